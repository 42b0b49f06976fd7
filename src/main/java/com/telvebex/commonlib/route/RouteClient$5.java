package com.telvebex.commonlib.route;

import com.telvebex.commonlib.cache.CacheService;
import com.telvebex.commonlib.net.http.IHttpResponseHandler;
import com.telvebex.commonlib.net.http.ResponseContext;

/**
 * Wraps a delegate and records which server answered, on success and on failure alike.
 */
class RouteClient$5 implements IHttpResponseHandler {

    public RouteClient owner;
    public long cacheExpiry;
    public boolean cacheEnabled;
    public String cacheKey;
    public IHttpResponseHandler delegate;

    @Override
    public void onSuccess(String json, ResponseContext context) {
        // The owner's host is updated before the delegate runs, so the delegate already sees the
        // server that answered.
        if (context != null) {
            owner.host = context.serverTag;
        }
        if (cacheEnabled) {
            // Only successful bodies are cached, and only when caching is enabled. Failures never
            // touch the cache.
            CacheService.put(cacheKey, json, cacheExpiry);
        }
        // The delegate is read once into a local, and a null delegate is ignored.
        IHttpResponseHandler delegate = this.delegate;
        if (delegate != null) {
            delegate.onSuccess(json, context);
        }
    }

    @Override
    public void onFailure(String hint, Exception exp, ResponseContext context) {
        if (context != null) {
            owner.host = context.serverTag;
        }
        IHttpResponseHandler delegate = this.delegate;
        if (delegate != null) {
            delegate.onFailure(hint, exp, context);
        }
    }
}
