/*
 * Sends queued byte arrays to a socket's output stream from a background thread. enqueue appends
 * arrays to an unbounded deque. On its first call start creates an executor and runs writeTask.
 * Its writeLoop takes arrays in FIFO order, blocking while the deque is empty, for as long as the
 * socket is connected, not closed and not stopped. writeData copies each array out in chunks of at
 * most 20480 bytes and flushes the stream afterwards, even after an error.
 */
package com.telvebex.commonlib.net.socket.server.io.impl;

import com.telvebex.commonlib.net.socket.server.io.IWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ServerRawDataWriter implements IWriter {

    public final OutputStream writer;
    public final Socket socket;
    public final LinkedBlockingDeque<byte[]> queue = new LinkedBlockingDeque<>();
    public ExecutorService executor;
    public boolean stopped;
    public final Runnable writeTask = new Runnable() {
        @Override
        public void run() {
            writeLoop();
        }
    };

    public ServerRawDataWriter(OutputStream writer, Socket socket) {
        this.writer = writer;
        this.socket = socket;
    }

    @Override
    public void start() {
        stopped = false;
        if (executor == null) {
            executor = new ThreadPoolExecutor(0, 2,
                    30L, TimeUnit.SECONDS,
                    new SynchronousQueue());
            executor.execute(writeTask);
        }
    }

    @Override
    public void enqueue(byte[] data) {
        // offer adds at the tail and take removes from the head, so arrays are written in the
        // order they were enqueued.
        queue.offer(data);
    }

    public final void writeLoop() {
        while (socket.isConnected() && !stopped && !socket.isClosed()) {
            try {
                byte[] lastWrite = queue.take();

                this.writeData(lastWrite);
            } catch (InterruptedException e) {
            }
        }
    }

    public void writeData(byte[] data) {
        // A null array is ignored without a flush; an empty array writes nothing but is still
        // flushed.
        if (data == null) return;
        try {
            final int len = data.length;

            final int maxLen = 20480;
            int currentLen = len;
            int written = 0;

            ByteBuffer buffer = ByteBuffer.allocate(20480);
            buffer.order(ByteOrder.BIG_ENDIAN);

            // 按缓冲区大小分块写出
            while (currentLen > 0) {
                // Example: a 50000-byte array goes out as chunks of 20480, 20480 and 9120 bytes,
                // with written advancing 0, 20480, 40960.
                int dataSize = StrictMath.min(maxLen, currentLen);
                buffer.clear();

                buffer.put(data, written, dataSize);
                buffer.flip();

                int loss = buffer.remaining();
                if (loss == 0) {
                    byte[] bs = buffer.array();
                    writer.write(bs);
                } else {
                    // Copies exactly dataSize bytes, so a short final chunk is not padded to the
                    // full buffer length.
                    byte[] bs = new byte[dataSize];
                    buffer.get(bs);

                    writer.write(bs);
                }
                currentLen -= dataSize;
                written += dataSize;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {//写流刷出缓冲
                writer.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
