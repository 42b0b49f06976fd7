/*
 * Looks up a route host by fetching a URL as text and turning the reply body into a host string or
 * an error message. Each public getHost variant builds a format-specific handler and passes it to
 * request, which wraps it in a RequestHandler and starts the fetch through the shared
 * OkHttpHelper. When the reply comes, RequestHandler first records the server tag into host and,
 * if asked, caches the raw body. Only then does it forward the reply to the format handler, which
 * strips prefixes or parses JSON and calls the caller's RouteHandler. Every error message ends
 * with the code or host name in parentheses.
 */
package com.telvebex.commonlib.route;

import android.content.Context;

import com.telvebex.commonlib.R;
import com.telvebex.commonlib.cache.CacheService;
import com.telvebex.commonlib.model.Rslt;
import com.telvebex.commonlib.net.http.IHttpResponseHandler;
import com.telvebex.commonlib.net.http.OkHttpHelper;
import com.telvebex.commonlib.net.http.ResponseContext;
import com.telvebex.commonlib.utils.GsonUtils;
import com.telvebex.commonlib.utils.StringUtils;

import java.util.Locale;

public class RouteClient {

    /**
     * Overwritten with ResponseContext.serverTag on every reply, successful or not, and left
     * unchanged when the reply carries no context.
     */
    public String host;
    public Context context;
    public OkHttpHelper okHttpHelper;

    public RouteClient(Context context) {
        this.context = context;
        this.okHttpHelper = new OkHttpHelper();
    }

    /**
     * Static accessor the nested handlers use to reach the Context for loading their error
     * strings.
     */
    public static Context getContext(RouteClient client) {
        return client.context;
    }

    /**
     * The reply body is the host as it is.
     */
    public void getHost(Object tag, String url, int code, boolean cacheEnabled, String cacheKey, long cacheExpiry, RouteHandler handler) {
        HostHandler responseHandler = new HostHandler();
        responseHandler.code = code;
        responseHandler.handler = handler;
        responseHandler.owner = this;
        // With code 3, an empty body fails with the get_route_host_empty text followed by "(3)",
        // and a transport error uses get_route_host_err in the same way.
        this.request(tag, url, cacheEnabled, cacheKey, cacheExpiry, responseHandler);
    }

    /**
     * The reply body is two tab-separated fields, the second being the host with or without an
     * http(s):// prefix; host names the lookup in error messages.
     */
    public void getHostFromTabText(Object tag, String url, String host, boolean cacheEnabled, String cacheKey, long cacheExpiry, RouteHandler handler) {
        TabTextHostHandler responseHandler = new TabTextHostHandler();
        responseHandler.host = host;
        responseHandler.handler = handler;
        responseHandler.owner = this;
        this.request(tag, url, cacheEnabled, cacheKey, cacheExpiry, responseHandler);
    }

    /**
     * The reply body is the host with or without an http(s):// prefix.
     */
    public void getHostFromUrl(Object tag, String url, int code, boolean cacheEnabled, String cacheKey, long cacheExpiry, RouteHandler handler) {
        UrlHostHandler responseHandler = new UrlHostHandler();
        responseHandler.code = code;
        responseHandler.handler = handler;
        responseHandler.owner = this;
        this.request(tag, url, cacheEnabled, cacheKey, cacheExpiry, responseHandler);
    }

    /**
     * The reply body is a JSON Rslt whose Message is the host.
     */
    public void getHostFromRslt(Object tag, String url, int code, boolean cacheEnabled, String cacheKey, long cacheExpiry, RouteHandler handler) {
        RsltHostHandler responseHandler = new RsltHostHandler();
        responseHandler.code = code;
        responseHandler.handler = handler;
        // No owner is set here, because this handler takes its error text from the reply or from
        // the literal "op failed" rather than from string resources.
        this.request(tag, url, cacheEnabled, cacheKey, cacheExpiry, responseHandler);
    }

    /**
     * Gets url as text; with cacheEnabled a successful body is kept under cacheKey for
     * cacheExpiry ms.
     */
    public final void request(Object tag, String url, boolean cacheEnabled, String cacheKey, long cacheExpiry, IHttpResponseHandler delegate) {
        RequestHandler responseHandler = new RequestHandler();
        responseHandler.owner = this;
        responseHandler.cacheEnabled = cacheEnabled;
        responseHandler.cacheKey = cacheKey;
        responseHandler.cacheExpiry = cacheExpiry;
        responseHandler.delegate = delegate;
        // Wrapping the delegate makes host recording and caching happen before any format-specific
        // parsing.
        this.okHttpHelper.getText(tag, url, responseHandler, this.context);
    }

    static class HostHandler implements IHttpResponseHandler {

        public int code;
        public RouteHandler handler;
        public RouteClient owner;

        @Override
        public void onSuccess(String json, ResponseContext context) {
            // The body is used as the host unchanged; it is only rejected when blank.
            if (!StringUtils.isBlank(json)) {
                handler.onSuccess(null, json, context);
            } else {
                handler.onFailure(null, String.format(Locale.CHINA, "%s(%d)", RouteClient.getContext(owner).getString(R.string.get_route_host_empty), code), context);
            }
        }

        @Override
        public void onFailure(String hint, Exception exp, ResponseContext context) {
            handler.onFailure(null, String.format(Locale.CHINA, "%s(%d)", RouteClient.getContext(owner).getString(R.string.get_route_host_err), code), context);
        }
    }

    static class TabTextHostHandler implements IHttpResponseHandler {

        public String host;
        public RouteHandler handler;
        public RouteClient owner;

        @Override
        public void onSuccess(String json, ResponseContext context) {
            String[] parts = json.split("\t");
            if (parts.length == 2) {
                json = StringUtils.removePrefixIgnoreCase(parts[1], "http://");
                json = StringUtils.removePrefixIgnoreCase(json, "https://");
            }
            if (!StringUtils.isBlank(json)) {
                handler.onSuccess(null, json, context);
            } else {
                handler.onFailure(null, String.format(Locale.CHINA, "%s(%s)", RouteClient.getContext(owner).getString(R.string.get_route_host_empty), host), context);
            }
        }

        @Override
        public void onFailure(String hint, Exception exp, ResponseContext context) {
            handler.onFailure(null, String.format(Locale.CHINA, "%s(%s)", RouteClient.getContext(owner).getString(R.string.get_route_host_err), host), context);
        }
    }

    static class UrlHostHandler implements IHttpResponseHandler {

        public int code;
        public RouteHandler handler;
        public RouteClient owner;

        @Override
        public void onSuccess(String json, ResponseContext context) {
            json = StringUtils.removePrefixIgnoreCase(json, "http://");
            json = StringUtils.removePrefixIgnoreCase(json, "https://");
            if (!StringUtils.isBlank(json)) {
                handler.onSuccess(null, json, context);
            } else {
                handler.onFailure(null, String.format(Locale.CHINA, "%s(%d)", RouteClient.getContext(owner).getString(R.string.get_route_host_empty), code), context);
            }
        }

        @Override
        public void onFailure(String hint, Exception exp, ResponseContext context) {
            handler.onFailure(null, String.format(Locale.CHINA, "%s(%d)", RouteClient.getContext(owner).getString(R.string.get_route_host_err), code), context);
        }
    }

    static class RsltHostHandler implements IHttpResponseHandler {

        public int code;
        public RouteHandler handler;

        @Override
        public void onSuccess(String json, ResponseContext context) {
            // The body parses as a Rslt with a String payload; only a non-null result that passes
            // isDefaultBizSuccess counts as success, and its Message is passed on as the host.
            Rslt result = GsonUtils.getDefaultInstance().fromJsonResult(json, String.class);
            if (result != null && result.isDefaultBizSuccess()) {
                handler.onSuccess(null, result.getMessage(), context);
            } else {
                // When parsing yields null, the message becomes "op failed(code)"; otherwise the
                // Rslt's own Message is reported with the code.
                handler.onFailure(null, String.format(Locale.CHINA, "%s(%d)",
                        result == null ? "op failed" : result.getMessage(), code), context);
            }

        }

        @Override
        public void onFailure(String hint, Exception exp, ResponseContext context) {
            // A failure with no exception reports "op failed(code)"; otherwise the exception's
            // message is used.
            handler.onFailure(null, String.format(Locale.CHINA, "%s(%d)",
                    exp == null ? "op failed" : exp.getMessage(), code), context);
        }
    }

    /**
     * Shared first-stage handler for every request; it keeps the cache settings and the delegate
     * that will parse the body.
     */
    static class RequestHandler implements IHttpResponseHandler {

        public RouteClient owner;
        public long cacheExpiry;
        public boolean cacheEnabled;
        public String cacheKey;
        public IHttpResponseHandler delegate;

        @Override
        public void onSuccess(String json, ResponseContext context) {
            if (context != null) {
                owner.host = context.serverTag;
            }
            if (cacheEnabled) {
                // The raw body is cached before the delegate parses it, so the cached value is the
                // unparsed reply, whichever format handler follows.
                CacheService.put(cacheKey, json, cacheExpiry);
            }
            // Read into a local once so that the null check and the call see the same handler;
            // with no delegate, the reply is still recorded and cached.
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
}
