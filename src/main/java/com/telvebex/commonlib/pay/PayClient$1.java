package com.telvebex.commonlib.pay;

import com.telvebex.commonlib.net.http.IHttpResponseHandler;
import com.telvebex.commonlib.net.http.ResponseContext;
import com.telvebex.commonlib.utils.StringUtils;

/**
 * Reads the client's requestKey only when the response arrives. A buildUrl call made in between
 * changes the key reported here.
 */
class PayClient$1 implements IHttpResponseHandler {
    public PayClient client;

    public PayBaseHandler handler;
    PayClient$1(PayClient client, PayBaseHandler handler) {
        this.client = client;
        this.handler = handler;
    }

    @Override
    public void onSuccess(String output, ResponseContext responseContext) {
        // The server trace tag is stored before the handler runs, so the handler can read it from
        // the client.
        if ( responseContext != null ) {
            client.serverTraceId = responseContext.serverTag;
        }

        // A null handler still lets the trace tag be recorded.
        if ( handler != null ) {
            // parse never returns null, but code may be null, and resp.data may be null when the
            // body held no data.
            PayClientResponse resp = PayClientResponse.parse(output);
            handler.onSuccess(StringUtils.defaultIfBlank(PayClient.getRequestKey(client), StringUtils.emptyString()), resp.code, resp);
        }
    }

    @Override
    public void onFailure(String errorMsg, Exception errorExcept, ResponseContext responseContext) {
        if ( responseContext != null ) {
            client.serverTraceId = responseContext.serverTag;
        }

        // The failure path passes the original exception through unchanged.
        if ( handler != null ) {
            handler.onFailure(StringUtils.defaultIfBlank(PayClient.getRequestKey(client), StringUtils.emptyString()), errorMsg, errorExcept);
        }
    }
}
