package com.telvebex.commonlib.net.http;

/**
 * serverTag stays null when a request fails before any response arrives.
 */
public class ResponseContext {

    /**
     * server tag, e.g. X-SvrT:node1 or NO_X-SvrT
     */
    public String serverTag;
}
