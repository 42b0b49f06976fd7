package com.telvebex.commonlib.pay;

import com.telvebex.commonlib.net.http.IHttpResponseHandler;
import com.telvebex.commonlib.net.http.OkHttpParams;
import com.telvebex.commonlib.net.http.ResponseContext;
import com.telvebex.commonlib.route.RouteHandler;

import okhttp3.Response;

/**
 * Same two-step flow as PayClient$2: resolve a route, then post params to the address it returned.
 */
class PayClient$3 extends RouteHandler {
    public PayClient client;
    public Object tag;
    public String path;
    public OkHttpParams params;
    public IHttpResponseHandler callback;

    PayClient$3(PayClient client, Object tag, String path, OkHttpParams params, IHttpResponseHandler callback) {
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

        // srvAddr becomes both the placeholder value in path and the client's requestKey.
        PayClient.getOkHttpHelper(client).postParams(tag, PayClient.resolveUrl(client, path, srvAddr), params, callback, PayClient.getContext(client));
    }

    @Override
    public void onFailure(Response output, String errorMsg, ResponseContext responseContext) {
        if ( responseContext != null ) {
            client.serverTraceId = responseContext.serverTag;
        }

        // callback must be non-null, because it is called without a check and with a null
        // exception.
        callback.onFailure(errorMsg, null, responseContext);
    }
}
