/*
 * Sends payment requests over HTTP in one of two ways: post goes straight to a formatted URL,
 * while postByRoute first asks a route service for a server address and then posts to a URL built
 * from it. Both ways build the URL through buildUrl, which stores requestKey and url on the client
 * and can append traceId as a query parameter. Both end in a handler that records the server's
 * trace tag in serverTraceId, parses the body with PayClientResponse.parse and calls the
 * PayBaseHandler. Since url, requestKey and serverTraceId are instance fields, one PayClient holds
 * only the values of the most recent request or reply.
 */
package com.telvebex.commonlib.pay;

import android.content.Context;

import com.telvebex.commonlib.net.http.IHttpResponseHandler;
import com.telvebex.commonlib.net.http.OkHttpHelper;
import com.telvebex.commonlib.net.http.OkHttpParams;
import com.telvebex.commonlib.net.http.ResponseContext;
import com.telvebex.commonlib.route.RouteClient;
import com.telvebex.commonlib.route.RouteHandler;
import com.telvebex.commonlib.utils.StringUtils;
import com.telvebex.commonlib.utils.UrlUtils;
import okhttp3.Response;

public class PayClient {
    // WEB服务地址
    public String url;

    // 链路追踪（客户端）
    public String traceId;

    // 链路追踪（服务器端）
    public String serverTraceId;

    /**
     * Written by every buildUrl call, including the one made during a routed post, where it
     * receives the server address rather than a caller's key.
     */
    public String requestKey;

    public Context context;

    public OkHttpHelper okHttpHelper;

    public PayClient(Context context) {
        this.context = context;

        this.okHttpHelper = new OkHttpHelper();
    }

    /**
     * act is a String.format pattern whose first %s takes requestKey. For example, act "%s/pay"
     * with requestKey "host:8080" gives "host:8080/pay", and with traceId "abc" set, UrlUtils then
     * appends traceap=abc. A pattern with two %s throws because only one argument is supplied.
     */
    public final String buildUrl(String act, String requestKey) {
        this.requestKey = requestKey;

        this.url = String.format(act, requestKey);

        // This class never assigns traceId, so it stays null unless set from outside, and while it
        // is blank no traceap parameter is added.
        if ( !StringUtils.isBlank(this.traceId) ) {
            url = UrlUtils.appendQueryParam(url, "traceap", traceId);
        }

        return url;
    }

    /**
     * Posts params to act formatted with requestKey; the reply goes to handler as a
     * PayClientResponse.
     */
    public void post(Object tag, String act, String requestKey, OkHttpParams params, PayBaseHandler handler) {
        // PostResponseHandler keeps its own copy of requestKey, so the handler receives this
        // call's key even if a later buildUrl changes the client's field.
        String url = this.buildUrl(act, requestKey);
        this.okHttpHelper.postParams(tag, url, params, new PostResponseHandler(this, requestKey, handler), this.context);
    }

    /**
     * Asks routeUrl for the server's address first, then posts params to path formatted with that
     * address; the reply goes to handler as a PayClientResponse.
     */
    public void postByRoute(Object tag, RouteClient routeClient, String routeUrl, int routeCode, String path, OkHttpParams params, PayBaseHandler handler) {
        // The route lookup must finish before the post, because its address fills path.
        // RoutePostHandler performs the post, and the post's reply goes to this
        // RouteResponseHandler.
        RouteResponseHandler callback = new RouteResponseHandler(this, handler);
        routeClient.getHost(tag, routeUrl, routeCode, false, null, 0, new RoutePostHandler(this, tag, path, params, callback));
    }

    /**
     * These static accessors let the nested handler classes reach the client's helper, context,
     * URL building and current requestKey.
     */
    public static OkHttpHelper getOkHttpHelper(PayClient client) {
        return client.okHttpHelper;
    }

    public static String resolveUrl(PayClient client, String act, String requestKey) {
        return client.buildUrl(act, requestKey);
    }

    public static Context getContext(PayClient client) {
        return client.context;
    }

    public static String getRequestKey(PayClient client) {
        return client.requestKey;
    }

    /**
     * Final stage of postByRoute. Unlike PostResponseHandler it holds no key of its own, so it
     * reports the client's current requestKey (the server address set by buildUrl) or an empty
     * string when that is blank.
     */
    static class RouteResponseHandler implements IHttpResponseHandler {
        public PayClient client;

        public PayBaseHandler handler;
        RouteResponseHandler(PayClient client, PayBaseHandler handler) {
            this.client = client;
            this.handler = handler;
        }

        @Override
        public void onSuccess(String output, ResponseContext responseContext) {
            // The server tag is stored before the handler runs, so the handler can already read
            // client.serverTraceId.
            if ( responseContext != null ) {
                client.serverTraceId = responseContext.serverTag;
            }

            // With a null handler the reply is dropped without being parsed.
            if ( handler != null ) {
                // parse substitutes an empty response when the parser yields null, so resp is
                // never null at this point.
                PayClientResponse resp = PayClientResponse.parse(output);
                handler.onSuccess(StringUtils.defaultIfBlank(PayClient.getRequestKey(client), StringUtils.emptyString()), resp.code, resp);
            }
        }

        @Override
        public void onFailure(String errorMsg, Exception errorExcept, ResponseContext responseContext) {
            // If the route lookup failed, no buildUrl ran for this request, so the reported key is
            // whatever an earlier call left, or empty.
            if ( responseContext != null ) {
                client.serverTraceId = responseContext.serverTag;
            }

            if ( handler != null ) {
                handler.onFailure(StringUtils.defaultIfBlank(PayClient.getRequestKey(client), StringUtils.emptyString()), errorMsg, errorExcept);
            }
        }
    }

    /**
     * Middle stage of postByRoute. On route success it formats path with srvAddr through buildUrl,
     * which also stores srvAddr as the client's requestKey, then posts params with callback. On
     * route failure it skips the post entirely.
     */
    static class RoutePostHandler extends RouteHandler {
        public PayClient client;
        public Object tag;
        public String path;
        public OkHttpParams params;
        public IHttpResponseHandler callback;

        RoutePostHandler(PayClient client, Object tag, String path, OkHttpParams params, IHttpResponseHandler callback) {
            this.client = client;
            this.tag = tag;
            this.path = path;
            this.params = params;
            this.callback = callback;
        }

        @Override
        public void onSuccess(Response output, String srvAddr, ResponseContext responseContext) {
            if ( responseContext != null ) {
                client.serverTraceId = responseContext.serverTag;
            }

            PayClient.getOkHttpHelper(client).postParams(tag, PayClient.resolveUrl(client, path, srvAddr), params, callback, PayClient.getContext(client));
        }

        @Override
        public void onFailure(Response output, String errorMsg, ResponseContext responseContext) {
            if ( responseContext != null ) {
                client.serverTraceId = responseContext.serverTag;
            }

            // The route failure carries only a message, so the final handler receives a null
            // exception.
            callback.onFailure(errorMsg, null, responseContext);
        }
    }

    /**
     * Same two-step flow as RoutePostHandler: resolve a route, then post params to the address it returned.
     */
    static class RouteThenPostHandler extends RouteHandler {
        public PayClient client;
        public Object tag;
        public String path;
        public OkHttpParams params;
        public IHttpResponseHandler callback;

        RouteThenPostHandler(PayClient client, Object tag, String path, OkHttpParams params, IHttpResponseHandler callback) {
            this.client = client;
            this.tag = tag;
            this.path = path;
            this.params = params;
            this.callback = callback;
        }

        @Override
        public void onSuccess(Response output, String srvAddr, ResponseContext responseContext) {
            if ( responseContext != null ) {
                client.serverTraceId = responseContext.serverTag;
            }

            PayClient.getOkHttpHelper(client).postParams(tag, PayClient.resolveUrl(client, path, srvAddr), params, callback, PayClient.getContext(client));
        }

        @Override
        public void onFailure(Response output, String errorMsg, ResponseContext responseContext) {
            if ( responseContext != null ) {
                client.serverTraceId = responseContext.serverTag;
            }

            callback.onFailure(errorMsg, null, responseContext);
        }
    }

    /**
     * Final stage of post. It reports the requestKey captured at construction rather than the
     * client field, so each handler sees the key of its own request.
     */
    static class PostResponseHandler implements IHttpResponseHandler {
        public PayClient client;

        public String requestKey;

        public PayBaseHandler handler;

        PostResponseHandler(PayClient client, String requestKey, PayBaseHandler handler) {
            this.client = client;
            this.requestKey = requestKey;
            this.handler = handler;
        }

        @Override
        public void onSuccess(String output, ResponseContext responseContext) {
            if ( responseContext != null ) {
                client.serverTraceId = responseContext.serverTag;
            }

            if ( handler != null ) {
                PayClientResponse resp = PayClientResponse.parse(output);
                handler.onSuccess(this.requestKey, resp.code, resp);
            }
        }

        @Override
        public void onFailure(String errorMsg, Exception errorExcept, ResponseContext responseContext) {
            if ( responseContext != null ) {
                client.serverTraceId = responseContext.serverTag;
            }

            // A null handler means both outcomes are ignored after the trace tag is recorded.
            if ( handler != null ) {
                handler.onFailure(this.requestKey, errorMsg, errorExcept);
            }
        }
    }
}
