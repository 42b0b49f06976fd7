/*
 * Runs a TCP accept loop on a background thread. start gives a ListenTask to a new thread, which
 * calls startServer with port 3001, which calls listen. listen binds a ServerSocket, calls
 * onServerStart, then loops accepting sockets. It adds each socket to the shared clients list and
 * submits a Service for it to the cached pool. Only an exception ends the loop, after which
 * finally closes the server socket.
 */
package com.telvebex.commonlib.net.socket.server;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MainClass {

    public ExecutorService executor;  //线程池
    public List clients;

    public MainClass() {
        this.executor = Executors.newCachedThreadPool();
        // The list is synchronized so that adds from the listening thread are guarded against
        // concurrent access through it.
        this.clients = Collections.synchronizedList(new ArrayList());
    }

    /**
     * Starts listening on port 3001 in a new thread and returns at once.
     */
    public void start() {
        ListenTask task = new ListenTask();
        // ListenTask is static, so it must get its server before the thread starts; a null server
        // makes startServer throw.
        task.server = this;
        new Thread(task).start();
    }

    public static void startServer(MainClass server, int port) {
        //在指定端口启动服务
        server.listen(port);
    }

    /**
     * One is built per accepted socket; its constructor runs on the listening thread and logs the
     * peer's address.
     */
    public class Service implements Runnable {
        public Socket socket;
        public Service(Socket socket) {
            this.socket = socket;

            System.out.println("connect server sucessful: " + socket.getInetAddress().getHostAddress());
        }

        @Override
        public void run() {
        }
    }

    public final void listen(int port) {
        ServerSocket ss = null;
        Socket socket = null;

        try {
            ss = new ServerSocket(port);	//1>启动server的监听端口

            onServerStart();

            System.out.println("端口" + port + "server is running");	//log
            while (true) {
                socket = ss.accept();   //2>接受新的连接
                clients.add(socket);    //3>把客户的socket添加到clients集合中
                executor.execute(new Service(socket));  //4>为新的socket提供服务
            }


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (ss != null) {
                try {
                    ss.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public final void onServerStart(){
    }

    static class ListenTask implements Runnable {
        public MainClass server;
        @Override
        public void run() {
            MainClass.startServer(server, 3001);  //在新的线程中启动我们建立的服务
        }
    }
}
