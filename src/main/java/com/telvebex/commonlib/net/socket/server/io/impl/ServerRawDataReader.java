/*
 * Reads bytes from a socket's input stream on a background thread and passes each chunk to an
 * IReceiveDataProcessor. On its first call start creates an executor and runs readTask, whose
 * readLoop repeats while the socket is connected, not closed and not stopped. Each readAvailable
 * pass reads into the shared buffer when bytes are waiting. It passes a copy of exactly the bytes
 * read to onData, and any IOException goes to onError.
 */
package com.telvebex.commonlib.net.socket.server.io.impl;

import com.telvebex.commonlib.net.socket.server.io.IReader;
import com.telvebex.commonlib.net.socket.server.io.IReceiveDataProcessor;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ServerRawDataReader implements IReader {

    /**
     * This buffer is reused for every read; onData gets a copy, so a later read cannot overwrite
     * data already handed over.
     */
    public final ByteBuffer buffer = ByteBuffer.allocate(20480);
    public final InputStream reader;
    public final IReceiveDataProcessor processor;
    public final Socket socket;
    public ExecutorService executor;
    public boolean stopped;
    public final Runnable readTask = new Runnable() {
        @Override
        public void run() {
            readLoop();
        }
    };

    public ServerRawDataReader(InputStream reader, Socket socket, IReceiveDataProcessor processor) {
        this.reader = reader;
        this.socket = socket;
        this.processor = processor;
    }

    @Override
    public void start() {
        this.stopped = false;
        if (executor == null) {
            executor = new ThreadPoolExecutor(0, 2,
                    30L, TimeUnit.SECONDS,
                    new SynchronousQueue());
            executor.execute(readTask);
        }
    }

    public final void readLoop() {
        while (socket.isConnected() && !stopped &&  !socket.isClosed()) {
            this.readAvailable();
        }
    }

    public void readAvailable() {
        try {
            // Returning here keeps read from blocking when no bytes are waiting; readLoop calls
            // again at once.
            if (reader.available() == 0) {
                return;
            }
            buffer.clear();
            // Fills from index 0 up to 20480 bytes and returns the count read, or -1 at end of
            // stream.
            int bytes = reader.read(buffer.array());
            if (bytes == -1) {
                return;
            }
            // Example: if 300 bytes arrive, onData gets a new 300-byte array, not the whole
            // 20480-byte buffer.
            this.processor.onData(Arrays.copyOf(buffer.array(), bytes));
        } catch (IOException ex) {
            this.processor.onError(ex);
        }
    }
}
