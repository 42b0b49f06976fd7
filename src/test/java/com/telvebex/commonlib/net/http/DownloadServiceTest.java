/*
 * Runs the download service end to end against a local MockWebServer. One test serves 102400 bytes
 * and checks that an existing file is overwritten and that both progress and the final result
 * reach the listener. The other test points at a refused port and checks the failure result. The
 * nested Listener gathers unfinished progress strings and the one finished callback, and its latch
 * lets the test thread wait for the asynchronous result before asserting.
 */
package com.telvebex.commonlib.net.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadServiceTest {

    /**
     * Callbacks are split by the finished flag: unfinished calls only append their percent string,
     * while the finished call stores the outcome and releases the latch. Fields read after await
     * therefore reflect that final call.
     */
    static class Listener implements DownloadService.DownloadListener {
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * A synchronized list, so appends from the callback and reads by the test thread do not
         * race.
         */
        final List<String> progress = Collections.synchronizedList(new ArrayList<>());
        boolean started;
        boolean success;
        String percent;
        String error;
        File file;

        public void onStart() {
            started = true;
        }

        public void onResult(boolean finished, boolean isSuccess, String percent, String error, File file) {
            if (!finished) {
                progress.add(percent);
                return;
            }
            this.success = isSuccess;
            this.percent = percent;
            this.error = error;
            this.file = file;
            done.countDown();
        }

        /**
         * Fails the test rather than hanging if no finished callback arrives within ten seconds.
         */
        void await() throws InterruptedException {
            assertTrue("no result", done.await(10, TimeUnit.SECONDS));
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void downloadSavesFileWithProgress() throws Exception {
        // 100 × 1024 = 102400 bytes, all set to 7, compared byte for byte with the saved file
        // afterwards.
        byte[] data = new byte[100 * 1024];
        Arrays.fill(data, (byte) 7);
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody(new Buffer().write(data)));
        // Port 0 lets the system pick a free port, and binding to loopback keeps the server local.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        try {
            File dir = DownloadService.getDownloadDir(context, "data");
            // Seeding the target with three bytes checks that the download replaces existing
            // content instead of appending to it or skipping it.
            File old = new File(dir, "tmp.zip");
            Files.write(old.toPath(), "old".getBytes());

            Listener listener = new Listener();
            DownloadService service = new DownloadService(context, listener);
            service.download(server.url("/data.zip").toString(), dir.getPath(), "tmp.zip");
            listener.await();

            assertTrue(listener.started);
            assertTrue(listener.success);
            // The final percent is the bare string 100, while progress entries carry a decimal and
            // a percent sign, as in 100.0%.
            assertEquals("100", listener.percent);
            // On success the error is an empty string, not null.
            assertEquals("", listener.error);
            assertEquals(old, listener.file);
            assertEquals(old, service.downloadedFile);
            assertTrue(Arrays.equals(data, Files.readAllBytes(old.toPath())));
            assertFalse(listener.progress.isEmpty());
            assertEquals("100.0%", listener.progress.get(listener.progress.size() - 1));
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void unreachableServerIsAFailure() throws Exception {
        // Opening a socket on port 0 and closing it at once yields a port with no listener, so the
        // download's connection is refused.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            closedPort = socket.getLocalPort();
        }
        Listener listener = new Listener();
        DownloadService service = new DownloadService(context, listener);
        service.download("http://127.0.0.1:" + closedPort + "/data.zip", context.getCacheDir().getPath(), "x.zip");
        listener.await();
        assertFalse(listener.success);
        // A failure reports percent 0, a non-empty error and no file, and downloadedFile stays
        // null.
        assertEquals("0", listener.percent);
        assertTrue(listener.error != null && !listener.error.isEmpty());
        assertNull(listener.file);
        assertNull(service.downloadedFile);
    }
}
