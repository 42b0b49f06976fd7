/*
 * Declares a reader whose work begins on start; ServerRawDataReader implements it.
 */
package com.telvebex.commonlib.net.socket.server.io;

public interface IReader {
    public void start();
}
