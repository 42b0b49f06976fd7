/*
 * Starts the socket server on a daemon thread, connects two clients, and checks both the client
 * list and the console output. Output is captured by swapping System.out for a UTF-8 buffer, which
 * is restored in finally. Connections and output are polled against five-second deadlines because
 * the server runs on its own thread with no other completion signal.
 */
package com.telvebex.commonlib.net.socket.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import org.junit.Test;

public class MainClassTest {

    @Test
    public void listenAcceptsClientsAndPrintsALinePerConnection() throws Exception {
        int port;
        // Binding to port 0 and closing again finds a free port to hand to the server.
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream original = System.out;
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            MainClass server = new MainClass();
            Thread listener = new Thread(() -> MainClass.startServer(server, port));
            // Daemon, so the blocking server thread cannot keep the test JVM alive.
            listener.setDaemon(true);
            listener.start();
            Socket first = connect(port);
            Socket second = connect(port);
            long end = System.currentTimeMillis() + 5000;
            while (count(out.toString("UTF-8")) < 2 && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            first.close();
            second.close();
            assertEquals(2, server.clients.size());
        } finally {
            System.setOut(original);
        }
        String printed = out.toString("UTF-8");
        assertTrue(printed.contains(port + "server is running"));
        assertEquals(2, count(printed));
    }

    private static int count(String printed) {
        // With limit -1, trailing empty pieces are kept, so the number of pieces minus one equals
        // the number of occurrences; two matches give three pieces and a count of 2.
        return printed.split("connect server sucessful: 127.0.0.1", -1).length - 1;
    }

    /**
     * Retries refused connections every 20 ms for up to five seconds, because the server thread
     * may not be listening yet.
     */
    private static Socket connect(int port) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            try {
                return new Socket("127.0.0.1", port);
            } catch (java.net.ConnectException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                Thread.sleep(20);
            }
        }
    }
}
