package com.telvebex.commonlib.pay;

import com.telvebex.commonlib.cache.CacheService;
import com.telvebex.commonlib.net.http.IHttpResponseHandler;
import com.telvebex.commonlib.net.http.ResponseContext;

/**
 * Wraps a response callback: on success it records the trace tag and optionally caches the raw
 * body before forwarding.
 */
class PaySettingClient$2 implements IHttpResponseHandler {
    public PaySettingClient client;

    public boolean cacheEnabled;
    public String cacheKey;
    public long cacheTime;

    public IHttpResponseHandler callback;

    PaySettingClient$2(PaySettingClient client, boolean cacheEnabled, String cacheKey, long cacheTime, IHttpResponseHandler callback) {
        this.client = client;
        this.cacheEnabled = cacheEnabled;
        this.cacheKey = cacheKey;
        this.cacheTime = cacheTime;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String output, ResponseContext responseContext) {
        if ( responseContext != null ) {
            // The server tag is stored in the client's traceId, unlike PayClient, which keeps it
            // in serverTraceId.
            client.traceId = responseContext.serverTag;
        }

        // The raw output is cached before the callback runs, so a callback that throws still
        // leaves it cached. Failures are never cached.
        if ( cacheEnabled ) {
            CacheService.put(cacheKey, output, cacheTime);
        }

        // callback is optional, so the fetch can be used only to fill the cache.
        if ( callback != null ) {
            callback.onSuccess(output, responseContext);
        }
    }

    @Override
    public void onFailure(String errorMsg, Exception errorExcept, ResponseContext responseContext) {
        if ( responseContext != null ) {
            client.traceId = responseContext.serverTag;
        }

        if ( callback != null ) {
            callback.onFailure(errorMsg, errorExcept, responseContext);
        }
    }
}
