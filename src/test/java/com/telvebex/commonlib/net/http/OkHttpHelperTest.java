/*
 * Tests the OkHttp wrapper against a MockWebServer that is started fresh for every test. It covers
 * text GETs decoded by a header charset or a caller-given one; form, multipart and raw-body POSTs;
 * file downloads with progress; several kinds of failure; and cancelling by tag. The nested Result
 * implements both the response handler and the download handler, and its single latch counts down
 * on any success or failure. Each test enqueues a reply, issues a request, calls await and then
 * reads the recorded fields. MockWebServer answers requests in the order replies were enqueued.
 */
package com.telvebex.commonlib.net.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.telvebex.commonlib.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OkHttpHelperTest {

    /** Records the one result of a request. */
    static class Result implements IHttpResponseHandler, IHttpAsyncDownloadHandler {
        /**
         * Counted down by whichever terminal callback fires; onProgress never touches it.
         */
        final CountDownLatch done = new CountDownLatch(1);
        String text;
        String error;
        Exception exception;
        ResponseContext context;
        File file;
        final List<String> progress = Collections.synchronizedList(new ArrayList<>());

        public void onSuccess(String body, ResponseContext ctx) {
            text = body;
            context = ctx;
            done.countDown();
        }

        public void onFailure(String message, Exception ex, ResponseContext ctx) {
            error = message;
            exception = ex;
            context = ctx;
            done.countDown();
        }

        public void onSuccess(File downloaded) {
            file = downloaded;
            done.countDown();
        }

        /**
         * A download failure has no response context, so it delegates with null and the latch is
         * still counted down exactly once.
         */
        public void onFailure(String message, Exception ex) {
            onFailure(message, ex, null);
        }

        public void onProgress(long written, long total, float fraction, long speed, String percent) {
            progress.add(percent);
        }

        Result await() throws InterruptedException {
            assertTrue("no result", done.await(10, TimeUnit.SECONDS));
            return this;
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    private MockWebServer server;
    private OkHttpHelper helper;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // A new helper per test means the client replaced in failuresAreReported is discarded
        // afterwards.
        helper = new OkHttpHelper(10);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private String url(String path) {
        return server.url(path).toString();
    }

    @Test
    public void getTextDecodesByHeaderOrGivenCharset() throws Exception {
        // The charset comes from the Content-Type header. X-SvrT is sent twice to check that
        // repeated values are joined with commas into serverTag, giving X-SvrT:node1,node2.
        server.enqueue(new MockResponse().setHeader("Content-Type", "text/xml; charset=utf-8")
                .addHeader("X-SvrT", "node1").addHeader("X-SvrT", "node2").setBody("点菜"));
        Result utf8 = new Result();
        helper.getText("tag", url("/a"), utf8, context);
        assertEquals("点菜", utf8.await().text);
        assertEquals("X-SvrT:node1,node2", utf8.context.serverTag);

        // This reply has no charset header, so it decodes correctly only because GB2312 is passed
        // to getTextWithCharset. The missing X-SvrT header yields the fixed NO_X-SvrT marker.
        server.enqueue(new MockResponse().setBody(new Buffer().write("点菜".getBytes("GB2312"))));
        Result gb = new Result();
        helper.getTextWithCharset(null, url("/b"), "GB2312", gb, context);
        assertEquals("点菜", gb.await().text);
        assertEquals("NO_X-SvrT", gb.context.serverTag);
        // takeRequest returns the oldest recorded request, which is the GET to /a.
        assertEquals("GET", server.takeRequest().getMethod());
    }

    @Test
    public void postsFormMultipartAndBody() throws Exception {
        OkHttpParams form = new OkHttpParams();
        form.urlParamsMap.put("a", Arrays.asList("1", "2"));
        form.urlParamsMap.put("name", Collections.singletonList("米饭"));
        // A null value list is left out of the body entirely; the asserted body has no skipped
        // key.
        form.urlParamsMap.put("skipped", null);
        server.enqueue(new MockResponse().setBody("ok1"));
        Result formResult = new Result();
        helper.postParams("t", url("/form"), form, formResult, context);
        assertEquals("ok1", formResult.await().text);
        RecordedRequest formRequest = server.takeRequest();
        assertEquals("POST", formRequest.getMethod());
        assertTrue(formRequest.getHeader("Content-Type").startsWith("application/x-www-form-urlencoded"));
        // Repeated values become repeated pairs (a=1&a=2), and the non-ASCII value is
        // percent-encoded from its UTF-8 bytes.
        assertEquals("a=1&a=2&name=%E7%B1%B3%E9%A5%AD", formRequest.getBody().readUtf8());

        File upload = File.createTempFile("menu", ".txt");
        Files.write(upload.toPath(), "file-content".getBytes("UTF-8"));
        OkHttpParams.FileWrapper wrapper = new OkHttpParams.FileWrapper();
        wrapper.file = upload;
        wrapper.fileName = "menu.txt";
        wrapper.contentType = MediaType.parse("text/plain");
        // Adding a file entry switches postParams from a urlencoded form to multipart, which is
        // checked through the boundary prefix of the Content-Type.
        OkHttpParams multipart = new OkHttpParams();
        multipart.urlParamsMap.put("posNo", Collections.singletonList("101"));
        multipart.fileParamsMap.put("upload", Collections.singletonList(wrapper));
        server.enqueue(new MockResponse().setBody("ok2"));
        Result multipartResult = new Result();
        helper.postParams("t", url("/multipart"), multipart, multipartResult, context);
        assertEquals("ok2", multipartResult.await().text);
        RecordedRequest multipartRequest = server.takeRequest();
        assertTrue(multipartRequest.getHeader("Content-Type").startsWith("multipart/form-data; boundary="));
        String body = multipartRequest.getBody().readUtf8();
        assertTrue(body, body.contains("name=\"posNo\"") && body.contains("101"));
        assertTrue(body, body.contains("name=\"upload\"; filename=\"menu.txt\"") && body.contains("file-content"));

        // The reply is GB2312 bytes and postBody is given that charset to decode it, while the
        // JSON request body goes out unchanged.
        server.enqueue(new MockResponse().setBody(new Buffer().write("已收到".getBytes("GB2312"))));
        Result bodyResult = new Result();
        helper.postBody("t", url("/body"), RequestBody.create(MediaType.parse("application/json"), "{\"x\":1}"),
                "GB2312", bodyResult, context);
        assertEquals("已收到", bodyResult.await().text);
        RecordedRequest bodyRequest = server.takeRequest();
        assertEquals("POST", bodyRequest.getMethod());
        assertEquals("{\"x\":1}", bodyRequest.getBody().readUtf8());
    }

    @Test
    public void downloadFileWritesFileAndReportsProgress() throws Exception {
        byte[] data = new byte[64 * 1024];
        // The bytes cycle through all 256 values, so a misordered or truncated write fails the
        // array comparison.
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        server.enqueue(new MockResponse().setBody(new Buffer().write(data)));
        File dir = new File(context.getCacheDir(), "dl");
        Result result = new Result();
        helper.downloadFile(url("/f.zip"), dir.getPath(), "f.zip", result, context);
        result.await();
        assertNull(result.error);
        assertEquals(new File(dir, "f.zip"), result.file);
        assertTrue(Arrays.equals(data, Files.readAllBytes(result.file.toPath())));
        // At least one progress entry is required, and the last one must read 100.0%.
        assertTrue(result.progress.size() >= 1);
        assertEquals("100.0%", result.progress.get(result.progress.size() - 1));
    }

    @Test
    public void failuresAreReported() throws Exception {
        // a reply outside 2xx, with the server tag
        server.enqueue(new MockResponse().setResponseCode(404).setHeader("X-SvrT", "node1").setBody("missing"));
        Result notFound = new Result();
        helper.getText("t", url("/none"), notFound, context);
        notFound.await();
        assertNull(notFound.text);
        // A 404 maps to the text Client Error followed by the server tag in parentheses, and no
        // body text is delivered.
        assertEquals("Client Error(X-SvrT:node1)", notFound.error);

        // an unknown host, with the library's message
        helper.client = helper.client.newBuilder().dns(hostname -> {
            throw new UnknownHostException(hostname);
        }).build();
        Result unknown = new Result();
        helper.getText("t", "http://pos.invalid/x", unknown, context);
        unknown.await();
        assertTrue(unknown.exception instanceof UnknownHostException);
        // The message is the localized unknown-host text with the host name appended in
        // parentheses.
        assertEquals(context.getString(R.string.tip_nnknown_host_exception) + "(pos.invalid)", unknown.error);

        // a blank url fails at once
        Result blank = new Result();
        // A whitespace-only URL counts as blank and is rejected with url is empty. It still goes
        // through onFailure, so await returns.
        helper.getText("t", " ", blank, context);
        assertEquals("url is empty", blank.await().error);
    }

    @Test
    public void cancelCallsCancelsOnlyTheTaggedRequests() throws Exception {
        // The first reply holds its headers for two seconds, so the screen1 call is still in
        // flight when it is cancelled.
        server.enqueue(new MockResponse().setBody("slow").setHeadersDelay(2, TimeUnit.SECONDS));
        server.enqueue(new MockResponse().setBody("kept"));
        Result cancelled = new Result();
        Result kept = new Result();
        helper.getText("screen1", url("/slow"), cancelled, context);
        // Waiting until the server has received /slow ensures the call is active, not merely
        // queued, before cancelCalls runs.
        server.takeRequest(5, TimeUnit.SECONDS);
        helper.getText("screen2", url("/kept"), kept, context);
        // Only calls tagged screen1 are cancelled; the screen2 call must still complete with its
        // body.
        helper.cancelCalls("screen1");
        cancelled.await();
        assertNull(cancelled.text);
        // A cancelled call is reported through onFailure with an IOException and no text.
        assertTrue(cancelled.exception instanceof java.io.IOException);
        assertEquals("kept", kept.await().text);
    }
}
