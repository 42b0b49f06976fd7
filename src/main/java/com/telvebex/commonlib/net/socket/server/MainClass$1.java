package com.telvebex.commonlib.net.socket.server;

class MainClass$1 implements Runnable {
    public MainClass server;
    @Override
    public void run() {
        MainClass.startServer(server, 3001);  //在新的线程中启动我们建立的服务
    }
}
