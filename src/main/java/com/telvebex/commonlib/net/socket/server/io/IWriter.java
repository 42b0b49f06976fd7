/*
 * Declares a writer that takes byte arrays through enqueue and is started by start.
 */
package com.telvebex.commonlib.net.socket.server.io;

public interface IWriter {
    public void enqueue(byte[] data);
    public void start();
}
