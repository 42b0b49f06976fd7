/*
 * Tests the four route lookups, which read a host from a plain host:port body, a tab-separated
 * line, a URL, or a JSON result object, and report it or an error to a RouteHandler. The await
 * helper adapts the callback to a future, so each lookup reads as one expression returning ok: or
 * fail: followed by text. CacheService items are cleared before each test because that map is
 * static and the tests check which keys get written.
 */
package com.telvebex.commonlib.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import com.telvebex.commonlib.R;
import com.telvebex.commonlib.cache.CacheService;
import com.telvebex.commonlib.net.http.ResponseContext;
import java.net.InetAddress;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RouteClientTest {

    private final MockWebServer server = new MockWebServer();
    private Context context;
    private RouteClient client;
    private String url;

    @Before
    public void setUp() throws Exception {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        context = RuntimeEnvironment.getApplication();
        client = new RouteClient(context);
        url = server.url("/route?code=3").toString();
        CacheService.items.clear();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    interface Lookup {
        void run(RouteHandler handler);
    }

    /**
     * Completes on whichever callback fires and waits at most ten seconds.
     */
    static String await(Lookup lookup) throws Exception {
        CompletableFuture<String> result = new CompletableFuture<>();
        lookup.run(new RouteHandler() {
            public void onSuccess(Response response, String host, ResponseContext ctx) { result.complete("ok:" + host); }
            public void onFailure(Response response, String message, ResponseContext ctx) { result.complete("fail:" + message); }
        });
        return result.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void resolvesTheHostFromEachReplyFormAndCachesTheBody() throws Exception {
        server.enqueue(new MockResponse().setBody("127.0.0.1:9000").addHeader("X-SvrT", "node1"));
        assertEquals("ok:127.0.0.1:9000", await(h -> client.getHost(null, url, 3, true, "route:3", 60000, h)));
        // With caching on, the raw body is stored under the given key.
        assertEquals("127.0.0.1:9000", CacheService.items.get("route:3").value);
        // The client records the X-SvrT header as name:value in host.
        assertEquals("X-SvrT:node1", client.host);

        // The tab format is a code and then a URL; the scheme is dropped from the reported host.
        server.enqueue(new MockResponse().setBody("3\thttps://127.0.0.1:9001"));
        assertEquals("ok:127.0.0.1:9001", await(h -> client.getHostFromTabText(null, url, "pay", false, "route:tab", 0, h)));
        // With caching off, nothing is stored under the key.
        assertFalse(CacheService.items.containsKey("route:tab"));

        // An upper-case scheme is stripped as well.
        server.enqueue(new MockResponse().setBody("HTTP://127.0.0.1:9002"));
        assertEquals("ok:127.0.0.1:9002", await(h -> client.getHostFromUrl(null, url, 3, false, null, 0, h)));

        // A result whose AccessCode and BizCode are both 1 carries the host in Message.
        server.enqueue(new MockResponse().setBody("{\"AccessCode\":1,\"BizCode\":1,\"Message\":\"127.0.0.1:9003\"}"));
        assertEquals("ok:127.0.0.1:9003", await(h -> client.getHostFromRslt(null, url, 3, false, null, 0, h)));
        // The oldest recorded request keeps the query string of the lookup URL.
        assertEquals("/route?code=3", server.takeRequest().getPath());
    }

    @Test
    public void reportsEmptyAndFailedRepliesWithTheirErrorString() throws Exception {
        String empty = context.getString(R.string.get_route_host_empty);
        String err = context.getString(R.string.get_route_host_err);

        // A blank body is reported as the empty-host text followed by the route code; for the tab
        // format, the value shown is the name argument, pay.
        server.enqueue(new MockResponse().setBody("  "));
        assertEquals("fail:" + empty + "(3)", await(h -> client.getHost(null, url, 3, false, null, 0, h)));

        server.enqueue(new MockResponse().setBody("3\t  "));
        assertEquals("fail:" + empty + "(pay)", await(h -> client.getHostFromTabText(null, url, "pay", false, null, 0, h)));

        // A 500 reply fails with the error text, and nothing is cached even though caching is on.
        server.enqueue(new MockResponse().setResponseCode(500));
        assertEquals("fail:" + err + "(3)", await(h -> client.getHostFromUrl(null, url, 3, true, "route:err", 0, h)));
        assertFalse(CacheService.items.containsKey("route:err"));

        // A result with other codes fails with its own Message followed by the code.
        server.enqueue(new MockResponse().setBody("{\"AccessCode\":2,\"BizCode\":0,\"Message\":\"no route\"}"));
        assertEquals("fail:no route(4)", await(h -> client.getHostFromRslt(null, url, 4, false, null, 0, h)));

        // An unparsable body fails with op failed followed by the code.
        server.enqueue(new MockResponse().setBody("<html>"));
        assertEquals("fail:op failed(4)", await(h -> client.getHostFromRslt(null, url, 4, false, null, 0, h)));
    }
}
