package com.telvebex.commonlib.pay;

import com.telvebex.commonlib.net.http.IHttpResponseHandler;
import com.telvebex.commonlib.net.http.OkHttpParams;
import com.telvebex.commonlib.net.http.ResponseContext;
import com.telvebex.commonlib.route.RouteHandler;

import okhttp3.Response;

/**
 * Route lookup callback: the second step posts params to the server address that the route
 * resolved.
 */
class PayClient$2 extends RouteHandler {
    public PayClient client;
    public Object tag;
    public String path;
    public OkHttpParams params;
    public IHttpResponseHandler callback;

    PayClient$2(PayClient client, Object tag, String path, OkHttpParams params, IHttpResponseHandler callback) {
        this.client = client;
        this.tag = tag;
        this.path = path;
        this.params = params;
        this.callback = callback;
    }

    /**
     * The trace tag is recorded before the post so that it comes from the route response, and the
     * post's response overwrites it later.
     */
    @Override
    public void onSuccess(Response output, String srvAddr, ResponseContext responseContext) {
        if ( responseContext != null ) {
            client.serverTraceId = responseContext.serverTag;
        }

        // srvAddr fills the placeholder in path and is also stored as client.requestKey through
        // buildUrl.
        PayClient.getOkHttpHelper(client).postParams(tag, PayClient.resolveUrl(client, path, srvAddr), params, callback, PayClient.getContext(client));
    }

    @Override
    public void onFailure(Response output, String errorMsg, ResponseContext responseContext) {
        if ( responseContext != null ) {
            client.serverTraceId = responseContext.serverTag;
        }

        // callback has no null check here, so it must be non-null. No exception is available, so
        // null is passed.
        callback.onFailure(errorMsg, null, responseContext);
    }
}
