/*
 * Tests the payment clients against one MockWebServer that plays both the route service and the
 * payment host, since the route reply is the server's own host:port. postByRoute first fetches a
 * host from the route URL, formats it into the URL template and posts the form with the trace id
 * as a query parameter. post formats a caller-given key into the template directly.
 * PaySettingClient is checked for mapping a channel code, caching the raw reply, and failing on
 * unknown codes and unparsable bodies. Replies are enqueued in the exact order the requests are
 * made.
 */
package com.telvebex.commonlib.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import com.telvebex.commonlib.R;
import com.telvebex.commonlib.cache.CacheService;
import com.telvebex.commonlib.model.BaseRsltHandler;
import com.telvebex.commonlib.model.Rslt;
import com.telvebex.commonlib.net.http.OkHttpParams;
import com.telvebex.commonlib.route.RouteClient;
import java.net.InetAddress;
import java.util.Collections;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PayClientTest {

    private final MockWebServer server = new MockWebServer();
    private Context context;
    private String address;
    private OkHttpParams params;

    @Before
    public void setUp() throws Exception {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        context = RuntimeEnvironment.getApplication();
        // The route reply body; the client substitutes it for %s, so the payment POST comes back
        // to this same server.
        address = "127.0.0.1:" + server.getPort();
        params = new OkHttpParams();
        params.urlParamsMap.put("amount", Collections.singletonList("100"));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Turns either callback into a string in the future, so one assertion can compare the whole
     * outcome, including the request key.
     */
    static class Result extends PayBaseHandler<Object> {
        final CompletableFuture<String> done = new CompletableFuture<>();
        Object data;

        public void onSuccess(String requestKey, String resultCode, Object resultData) {
            data = resultData;
            done.complete("ok:" + requestKey + ":" + resultCode);
        }

        public void onFailure(String requestKey, String errMessage, Exception errExcept) {
            done.complete("fail:" + requestKey + ":" + errMessage);
        }

        String get() throws Exception {
            return done.get(10, TimeUnit.SECONDS);
        }
    }

    @Test
    public void postsThroughARouteLookupWithTheTraceIdAndParsesTheReply() throws Exception {
        server.enqueue(new MockResponse().setBody(address));
        server.enqueue(new MockResponse().setBody("{\"code\":\"0000\",\"data\":{}}").addHeader("X-SvrT", "pay2"));
        PayClient client = new PayClient(context);
        client.traceId = "trace-1";
        Result result = new Result();
        client.postByRoute(null, new RouteClient(context), server.url("/route").toString(), 1, "http://%s/pay/create", params, result);

        // For a routed post, the request key passed to onSuccess is the resolved host, and the
        // result code is the reply's code field, 0000.
        assertEquals("ok:" + address + ":0000", result.get());
        assertTrue(result.data instanceof PayClientResponse);
        // The reply's X-SvrT header is stored with the header name as a prefix.
        assertEquals("X-SvrT:pay2", client.serverTraceId);
        assertEquals("/route", server.takeRequest().getPath());
        RecordedRequest post = server.takeRequest();
        assertEquals("POST", post.getMethod());
        // The trace id is appended as the traceap query parameter, while the form parameters go in
        // the body.
        assertEquals("/pay/create?traceap=trace-1", post.getPath());
        assertEquals("amount=100", post.getBody().readUtf8());
    }

    @Test
    public void postsDirectlyAndReportsRouteFailures() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":\"1001\"}"));
        Result direct = new Result();
        // Here query fills %s, giving /pay/query, and also becomes the request key; a non-zero
        // code still arrives through onSuccess.
        new PayClient(context).post(null, "http://" + address + "/pay/%s", "query", params, direct);
        assertEquals("ok:query:1001", direct.get());
        assertEquals("/pay/query", server.takeRequest().getPath());

        server.enqueue(new MockResponse().setResponseCode(503));
        Result routed = new Result();
        new PayClient(context).postByRoute(null, new RouteClient(context), server.url("/route").toString(), 7, "http://%s/pay", params, routed);
        // A failed route lookup yields an empty request key and the route error text followed by
        // the route code, 7, in parentheses.
        assertEquals("fail::" + context.getString(R.string.get_route_host_err) + "(7)", routed.get());
    }

    @Test
    public void paySettingClientMapsTheChannelCodeAndCachesTheReply() throws Exception {
        String body = "{\"AccessCode\":1,\"BizCode\":1,\"Message\":\"ok\",\"Data\":\"L\"}";
        server.enqueue(new MockResponse().setBody(body));
        server.enqueue(new MockResponse().setBody("{\"BizCode\":1,\"Data\":\"Z\"}"));
        server.enqueue(new MockResponse().setBody("<html>"));
        PaySettingClient client = new PaySettingClient(context);
        String url = server.url("/paysetting").toString();

        // Data L maps to Saobei with Message passed as the message, and with caching on the raw
        // body is stored under payway.
        assertEquals("ok:Saobei:ok", channel(client, url, true));
        assertEquals(body, CacheService.items.get("payway").value);
        // An unknown channel code fails with not support followed by the code.
        assertEquals("fail:not support Z", channel(client, url, false));
        // A non-JSON body fails with the localized parse-failure text.
        assertEquals("fail:" + context.getString(R.string.gson_failed), channel(client, url, false));
        // The oldest recorded request is the first channel query, whose body carries the form
        // params.
        assertEquals("amount=100", server.takeRequest().getBody().readUtf8());
    }

    private String channel(PaySettingClient client, String url, boolean cache) throws Exception {
        CompletableFuture<String> done = new CompletableFuture<>();
        client.getOnlinePaywayChannel(null, url, params, cache, "payway", 60000, new BaseRsltHandler<Rslt<OnlinePaywayChannel>>() {
            public void onSuccess(Rslt<OnlinePaywayChannel> rslt, String message) { done.complete("ok:" + rslt.getData() + ":" + message); }
            public void onFailure(String error) { done.complete("fail:" + error); }
        });
        return done.get(10, TimeUnit.SECONDS);
    }
}
