/*
 * Holds a single eagerly created shared instance in the static instance field.
 */
package com.telvebex.commonlib.net.socket.server;

public class ServerConfig {
    public static ServerConfig instance = new ServerConfig();
}
