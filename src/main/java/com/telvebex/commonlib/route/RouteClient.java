package com.telvebex.commonlib.route;

import android.content.Context;

import com.telvebex.commonlib.net.http.IHttpResponseHandler;
import com.telvebex.commonlib.net.http.OkHttpHelper;

/**
 * Holds the last host reported by the response handlers and the Context used to load their error
 * strings.
 */
public class RouteClient {

    public String host;
    public Context context;
    public OkHttpHelper okHttpHelper;

    public RouteClient(Context context) {
        this.context = context;
        this.okHttpHelper = new OkHttpHelper();
    }

    /**
     * Gives the response handlers access to the owner's Context for resource lookups.
     */
    public static Context getContext(RouteClient client) {
        return client.context;
    }

    /**
     * The reply body is the host as it is.
     */
    public void getHost(Object tag, String url, int code, boolean cacheEnabled, String cacheKey, long cacheExpiry, RouteHandler handler) {
        RouteClient$1 responseHandler = new RouteClient$1();
        responseHandler.code = code;
        responseHandler.handler = handler;
        responseHandler.owner = this;
        this.request(tag, url, cacheEnabled, cacheKey, cacheExpiry, responseHandler);
    }

    /**
     * The reply body is two tab-separated fields, the second being the host with or without an
     * http(s):// prefix; host names the lookup in error messages.
     */
    public void getHostFromTabText(Object tag, String url, String host, boolean cacheEnabled, String cacheKey, long cacheExpiry, RouteHandler handler) {
        RouteClient$2 responseHandler = new RouteClient$2();
        responseHandler.host = host;
        responseHandler.handler = handler;
        responseHandler.owner = this;
        this.request(tag, url, cacheEnabled, cacheKey, cacheExpiry, responseHandler);
    }

    /**
     * The reply body is the host with or without an http(s):// prefix.
     */
    public void getHostFromUrl(Object tag, String url, int code, boolean cacheEnabled, String cacheKey, long cacheExpiry, RouteHandler handler) {
        RouteClient$3 responseHandler = new RouteClient$3();
        responseHandler.code = code;
        responseHandler.handler = handler;
        responseHandler.owner = this;
        this.request(tag, url, cacheEnabled, cacheKey, cacheExpiry, responseHandler);
    }

    /**
     * The reply body is a JSON Rslt whose Message is the host.
     */
    public void getHostFromRslt(Object tag, String url, int code, boolean cacheEnabled, String cacheKey, long cacheExpiry, RouteHandler handler) {
        RouteClient$4 responseHandler = new RouteClient$4();
        responseHandler.code = code;
        responseHandler.handler = handler;
        this.request(tag, url, cacheEnabled, cacheKey, cacheExpiry, responseHandler);
    }

    /**
     * Gets url as text; with cacheEnabled a successful body is kept under cacheKey for
     * cacheExpiry ms.
     */
    public final void request(Object tag, String url, boolean cacheEnabled, String cacheKey, long cacheExpiry, IHttpResponseHandler delegate) {
        RouteClient$5 responseHandler = new RouteClient$5();
        responseHandler.owner = this;
        responseHandler.cacheEnabled = cacheEnabled;
        responseHandler.cacheKey = cacheKey;
        responseHandler.cacheExpiry = cacheExpiry;
        responseHandler.delegate = delegate;
        this.okHttpHelper.getText(tag, url, responseHandler, this.context);
    }
}
