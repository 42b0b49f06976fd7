package com.telvebex.commonlib.net.http;

/**
 * Only two body formats exist; each constant's comment names its media type.
 */
public enum PostDataFormat {

    /**
     *  {@code application/x-www-form}
     */
    Form,

    /**
     *  {@code application/json}
     */
    Json;
}
