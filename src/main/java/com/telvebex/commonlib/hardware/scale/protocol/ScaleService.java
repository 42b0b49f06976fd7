/*
 * Accepts TCP connections on a port and hands each one to the shared ScaleTransportServer, which
 * wires the socket to the configured data processor and its listener. start queues a ServeTask on
 * the cached thread pool, and that task calls serve. serve reuses or opens a ServerSocket for the
 * port, reports onServing, then accepts clients while stopped is false, queuing one WorkService
 * per socket on the same pool. Each WorkService locks the single transport server, so one
 * connection's setup, start and close calls finish before another task's begin. I/O failures reach
 * the listener as onServeError or onWorkError.
 */
package com.telvebex.commonlib.hardware.scale.protocol;

import com.telvebex.commonlib.hardware.scale.protocol.impl.ScaleTransportServer;
import com.telvebex.commonlib.net.socket.server.io.IReceiveDataProcessor;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ScaleService {
    /**
     * Server sockets keyed by port number, so a second serve on the same port reuses the open
     * ServerSocket instead of binding again.
     */
    public Map sockets;
    public OnScaleServiceListener listener;
    public boolean stopped;
    public ExecutorService executor;
    public IReceiveDataProcessor dataProcessor;
    public ScaleTransportServer transportServer;
    public IReceiveDataProcessor.OnDataProcessorListener processorListener;

    public ScaleService(IReceiveDataProcessor dataProcessor, IReceiveDataProcessor.OnDataProcessorListener processorListener, OnScaleServiceListener listener) {
        this.sockets = new ConcurrentHashMap();
        // Cached pool: the accept loop and each per-connection task take their own thread, created
        // as needed and reused once idle.
        this.executor = Executors.newCachedThreadPool();
        this.transportServer = new ScaleTransportServer();
        this.dataProcessor = dataProcessor;
        this.processorListener = processorListener;
        this.listener = listener;
    }

    /**
     * Runs the accept loop for port on the executor and returns at once.
     */
    public void start(int port) {
        ServeTask task = new ServeTask();
        task.service = this;
        task.port = port;
        this.executor.execute(task);
    }

    public static void startServing(ScaleService service, int port){
        service.serve(port);
    }

    public final void serve(int port){
        OnScaleServiceListener listener = this.listener;
        try{
            ServerSocket server = null;
            if(this.sockets.containsKey(port)){
                server = (ServerSocket) this.sockets.get(port);
            }
            if(server == null){
                server = new ServerSocket(port);
                this.sockets.put(port, server);
            }

            if(listener != null){
                listener.onServing(port);
            }

            // accept blocks until a client connects, so stopped is only checked again after the
            // next client arrives; an IOException from accept ends the loop and is reported as
            // onServeError.
            for (;!stopped;){
                this.executor.execute(new WorkService(server.accept()));
            }
        }catch (IOException e){
            if(listener != null){
                listener.onServeError(port, e);
            }
        }
    }

    public class WorkService implements Runnable{
        private final Socket socket;

        /**
         * Runs on the accepting thread and keeps the socket; setup on the shared transport server
         * happens when the task runs.
         */
        public WorkService(Socket socket) {
            this.socket = socket;
        }

        @Override
        public void run() {
            OnScaleServiceListener listener = ScaleService.this.listener;
            try{
                // One transportServer is shared by every connection, so this lock stops one task's
                // setup from replacing another's socket and processor between its setup and start.
                synchronized (ScaleService.this.transportServer) {
                    ScaleService.this.transportServer.setup(socket,ScaleService.this.dataProcessor);
                    ScaleService.this.transportServer.start(ScaleService.this.processorListener);
                    ScaleService.this.transportServer.close();
                }
            }catch ( IOException e ){
                if(listener != null){
                    listener.onWorkError(e);
                }
            }
        }
    }

    public interface OnScaleServiceListener{
        public void onServing(int port);
        public void onServeError(int port, IOException e);

        public void onWorkError(IOException e);
    }

    static class ServeTask
    implements Runnable {
        public ScaleService service;
        public int port;

        @Override
        public void run() {
            ScaleService.startServing(this.service, this.port);
        }
    }

    static class AcceptLoopTask
    implements Runnable {
        public ScaleService service;
        public int port;

        @Override
        public void run() {
            ScaleService.startServing(this.service, this.port);
        }
    }
}
