/*
 * Runs a ScaleService with the RL00 processor on a free local port, and plays a scale client that
 * sends a start frame, one data frame holding two PLU records, and an end frame. The test checks
 * the bytes the service replies with after each frame. It also checks each record it reports
 * through onTransportInfo. Latches make the client wait until the service is listening, and again
 * until the start frame has been handled.
 */
package com.telvebex.commonlib.hardware.scale.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telvebex.commonlib.hardware.scale.protocol.impl.TuoliduoRL00ScaleTransportDataProcessor;
import com.telvebex.commonlib.hardware.scale.protocol.model.ScaleTransportInfo;
import com.telvebex.commonlib.net.socket.server.io.IReceiveDataProcessor;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

public class ScaleServiceTest {

    static final byte[] START = {0x02, 0x0e, 0x00, 0x01, 0x00, 0x06, 0x00, 0x00, (byte) 0xee, 0x00, (byte) 0xff, 0x00, 0x01, 0x00, 0x01};
    static final byte[] END = {0x02, 0x0e, 0x00, 0x01, 0x00, 0x06, 0x00, 0x00, (byte) 0xee, 0x00, (byte) 0xf2, 0x0f, 0x00, 0x00, 0x00};

    /** One RL00 PLU record, 72 bytes apart; fields sit 15..80 bytes from the record start. */
    static void putRecord(ByteBuffer frame, int start, int plu, String barcode, String name, int cents, int tare, int mode, int days) {
        // The record's fields sit 15 bytes past its start. All offsets are absolute, and the
        // buffer is little-endian, so each number is written low byte first.
        frame.putInt(start + 15, plu);
        byte[] code = barcode.getBytes(Charset.forName("US-ASCII"));
        frame.position(start + 19);
        frame.put(code);
        frame.position(start + 32);
        frame.put(name.getBytes(Charset.forName("GB2312")));
        frame.putInt(start + 61, cents);
        frame.putInt(start + 69, tare);
        frame.put(start + 75, (byte) mode);
        frame.putShort(start + 79, (short) days);
    }

    @Test
    public void acknowledgesFramesAndReportsPluRecords() throws Exception {
        // A socket bound to port 0 gets a free port from the OS; it is closed at once so that the
        // service can bind that port.
        int port;
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        // The listener runs on the service's thread, so the list must be safe to add to from there
        // while this thread reads it.
        List<ScaleTransportInfo> records = new CopyOnWriteArrayList<>();
        CountDownLatch serving = new CountDownLatch(1);
        CountDownLatch started = new CountDownLatch(1);
        IReceiveDataProcessor.OnDataProcessorListener processorListener = new IReceiveDataProcessor.OnDataProcessorListener() {
            public void onTransportInfo(int id, ScaleTransportInfo info) { records.add(info); }
            public void onException(Exception error) { }
            public void onFinish() { started.countDown(); }
        };
        ScaleService.OnScaleServiceListener serviceListener = new ScaleService.OnScaleServiceListener() {
            public void onServing(int p) { serving.countDown(); }
            public void onServeError(int p, IOException e) { }
            public void onWorkError(IOException e) { }
        };
        ScaleService service = new ScaleService(new TuoliduoRL00ScaleTransportDataProcessor(), processorListener, serviceListener);
        service.start(port);
        assertTrue(serving.await(5, TimeUnit.SECONDS));

        ByteBuffer data = ByteBuffer.allocate(15 + 2 * 72).order(ByteOrder.LITTLE_ENDIAN);
        // A 15-byte header leads the frame; bytes 3 and 5 hold 2 and 72, matching two records 72
        // bytes apart.
        data.put(0, (byte) 0x02).put(3, (byte) 2).put(5, (byte) 72);
        // The second record starts 72 bytes in, and its fields begin 15 bytes later, at 87, past
        // where the first record's last field ends at 80.
        putRecord(data, 0, 101, "0000000012345", "红烧肉", 3850, 50, 0x21, 3);
        putRecord(data, 72, 0, "6901234567892", "苹果", 1299, 0, 0x20, 300);

        try (Socket client = new Socket("127.0.0.1", port)) {
            client.setSoTimeout(5000);
            OutputStream out = client.getOutputStream();
            DataInputStream in = new DataInputStream(client.getInputStream());

            out.write(START);
            out.flush();
            byte[] reply = new byte[16];
            in.readFully(reply);
            // The reply to a control frame is 0x66 followed by the same 15 bytes the client sent.
            assertEquals(0x66, reply[0]);
            assertArrayEquals(START, java.util.Arrays.copyOfRange(reply, 1, 16));
            // onFinish is expected once the start frame has been handled, before any data is sent.
            assertTrue(started.await(5, TimeUnit.SECONDS));

            out.write(data.array());
            out.flush();
            // A data frame gets a single 0x06 byte back instead of an echo.
            assertEquals(0x06, in.readByte());

            out.write(END);
            out.flush();
            in.readFully(reply);
            assertEquals(0x66, reply[0]);
            assertArrayEquals(END, java.util.Arrays.copyOfRange(reply, 1, 16));
            // Nothing beyond the end frame's reply may arrive.
            assertEquals(0, in.available());
        } finally {
            // Closing the accepted socket and the listening socket that ScaleService keeps per
            // port ends its threads, so the port is free for the next run.
            if (service.transportServer.socket != null) {
                service.transportServer.socket.close();
            }
            ((ServerSocket) service.sockets.get(port)).close();
        }

        assertEquals(2, records.size());
        ScaleTransportInfo first = records.get(0);
        // A nonzero PLU number becomes sign; the barcode loses its leading zeros in code; the name
        // goes to scaleState.
        assertEquals("101", first.sign);
        assertEquals("12345", first.code);
        assertEquals("红烧肉", first.scaleState);
        // Prices and tares are stored in cents: 3850 gives 38.5 and 50 gives 0.5.
        assertEquals(38.5, first.weight, 0.001);
        assertEquals(0.5, first.tare, 0.001);
        // The mode byte 0x21 maps to unit "1", and 0x20 maps to "0" below.
        assertEquals("1", first.unit);
        assertEquals(3, first.status);
        ScaleTransportInfo second = records.get(1);
        // With PLU 0, the full barcode is expected as sign instead.
        assertEquals("6901234567892", second.sign);
        assertEquals("苹果", second.scaleState);
        assertEquals(12.99, second.weight, 0.001);
        assertEquals("0", second.unit);
        // The days value of 300 goes through unchanged as status.
        assertEquals(300, second.status);
    }
}
