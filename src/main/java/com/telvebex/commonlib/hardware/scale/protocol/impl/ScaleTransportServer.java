/*
 * Holds one connection's reader, writer and data processor, filled in a fixed order. setup stores
 * the socket and processor. start builds the writer, attaches it to the processor with the
 * listener, then builds the reader over the socket input. close starts the reader and then the
 * writer.
 */
package com.telvebex.commonlib.hardware.scale.protocol.impl;

import com.telvebex.commonlib.net.socket.server.io.IReader;
import com.telvebex.commonlib.net.socket.server.io.IReceiveDataProcessor;
import com.telvebex.commonlib.net.socket.server.io.IServerManager;
import com.telvebex.commonlib.net.socket.server.io.IWriter;
import com.telvebex.commonlib.net.socket.server.io.impl.ServerRawDataReader;
import com.telvebex.commonlib.net.socket.server.io.impl.ServerRawDataWriter;

import java.io.IOException;
import java.net.Socket;

public class ScaleTransportServer implements IServerManager {
    public IReader reader;
    public IWriter writer;
    public Socket socket;
    public IReceiveDataProcessor dataProcessor;

    public void start(IReceiveDataProcessor.OnDataProcessorListener dataTransportListener) throws IOException {
        // If either socket stream can't be obtained, start throws and the writer and reader fields
        // keep whatever the previous connection left.
        this.writer = new ServerRawDataWriter(this.socket.getOutputStream(),this.socket);
        this.dataProcessor.attachWriter(this.writer,dataTransportListener);
        this.reader = new ServerRawDataReader(this.socket.getInputStream(),this.socket,this.dataProcessor);
    }

    /**
     * Each of the reader and writer is skipped only while still null, which is the case before the
     * first successful start.
     */
    public void close() {
        if(this.reader!= null){
            this.reader.start();
        }
        if(this.writer != null){
            this.writer.start();
        }
    }

    public void setup(Socket socket,IReceiveDataProcessor receiveDataProcessor){
        this.socket = socket;
        this.dataProcessor = receiveDataProcessor;
    }
}
