package com.telvebex.commonlib.pay;

import com.telvebex.commonlib.net.http.IHttpResponseHandler;
import com.telvebex.commonlib.net.http.ResponseContext;

/**
 * Captures requestKey when constructed, so later buildUrl calls on the shared client do not change
 * the key reported here.
 */
class PayClient$4 implements IHttpResponseHandler {
    public PayClient client;

    public String requestKey;

    public PayBaseHandler handler;

    PayClient$4(PayClient client, String requestKey, PayBaseHandler handler) {
        this.client = client;
        this.requestKey = requestKey;
        this.handler = handler;
    }

    @Override
    public void onSuccess(String output, ResponseContext responseContext) {
        // The trace tag is stored before the handler runs, even when the handler is null.
        if ( responseContext != null ) {
            client.serverTraceId = responseContext.serverTag;
        }

        if ( handler != null ) {
            // resp is never null, but resp.code and resp.data may be null.
            PayClientResponse resp = PayClientResponse.parse(output);
            handler.onSuccess(this.requestKey, resp.code, resp);
        }
    }

    @Override
    public void onFailure(String errorMsg, Exception errorExcept, ResponseContext responseContext) {
        if ( responseContext != null ) {
            client.serverTraceId = responseContext.serverTag;
        }

        if ( handler != null ) {
            handler.onFailure(this.requestKey, errorMsg, errorExcept);
        }
    }
}
