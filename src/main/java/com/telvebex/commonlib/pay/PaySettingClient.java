/*
 * Looks up the configured online payment channel by posting to a given URL and mapping a
 * one-letter code in the reply to an OnlinePaywayChannel. Each reply first passes through
 * TracingCacheHandler, which stores the server's trace tag in traceId and can cache the raw body
 * in CacheService. It then forwards the reply to ChannelHandler, which parses the body as a
 * Rslt<String> and calls the BaseRsltHandler with either the channel or a failure message. Caching
 * happens before parsing, so a successful HTTP body is cached even when its code is unsupported or
 * it fails the business check.
 */
package com.telvebex.commonlib.pay;

import android.content.Context;

import com.telvebex.commonlib.R;
import com.telvebex.commonlib.cache.CacheService;
import com.telvebex.commonlib.model.BaseRsltHandler;
import com.telvebex.commonlib.model.Rslt;
import com.telvebex.commonlib.net.http.IHttpResponseHandler;
import com.telvebex.commonlib.net.http.OkHttpHelper;
import com.telvebex.commonlib.net.http.OkHttpParams;
import com.telvebex.commonlib.net.http.ResponseContext;
import com.telvebex.commonlib.utils.GsonUtils;

public class PaySettingClient {

    public Context context;

    /**
     * Replaced by the server's tag after each reply, success or failure, whenever a
     * ResponseContext is present.
     */
    public String traceId;

    public OkHttpHelper okHttpHelper;

    public PaySettingClient(Context context) {
        this.context = context;

        this.okHttpHelper = new OkHttpHelper();
    }

    /**
     * Posts params to url and hands handler the OnlinePaywayChannel named by the one-letter code in
     * the reply's Rslt; with cacheEnabled the reply body is kept under cacheKey for cacheTime ms.
     */
    public void getOnlinePaywayChannel(Object tag, String url, OkHttpParams params, boolean cacheEnabled, String cacheKey, long cacheTime, BaseRsltHandler handler) {
        // OkHttpHelper calls only the outer TracingCacheHandler, so trace capture and caching
        // always run before ChannelHandler parses the body.
        ChannelHandler callback = new ChannelHandler(this, handler);
        this.okHttpHelper.postParams(tag, url, params, new TracingCacheHandler(this, cacheEnabled, cacheKey, cacheTime, callback), this.context);
    }

    public static Context getContext(PaySettingClient client) {
        return client.context;
    }

    /**
     * Converts the raw reply into a Rslt<OnlinePaywayChannel>. handler must be non-null, because
     * every branch calls it.
     */
    static class ChannelHandler implements IHttpResponseHandler {
        public PaySettingClient client;

        public BaseRsltHandler handler;
        ChannelHandler(PaySettingClient client, BaseRsltHandler handler) {
            this.client = client;
            this.handler = handler;
        }

        @Override
        public void onSuccess(String output, ResponseContext responseContext) {
            // Parsing as Rslt<String> leaves the channel's code letter, such as "K", in data.
            Rslt<String> rslt = GsonUtils.getDefaultInstance().fromJsonResult(output, String.class);
            // Only a non-null Rslt that passes isDefaultBizSuccess reaches the mapping. Otherwise
            // the failure message is the Rslt's own message, or the gson_failed string resource
            // when parsing gave null.
            if ( rslt != null && rslt.isDefaultBizSuccess() ) {
                // The new result keeps the server's message, which is also passed as the second
                // argument to onSuccess.
                Rslt<OnlinePaywayChannel> realRslt = new Rslt<OnlinePaywayChannel>().bizSuccessRslt(rslt.getMessage());
                // Letters are matched case-sensitively, with the literal on the left, so a null
                // code falls through to the unsupported branch. For example, "T" gives Duolabao
                // and "K" gives Lakala; the letters do not follow the enum's integer order.
                if ( "G".equals(rslt.getData()) ) {
                    realRslt.setData(OnlinePaywayChannel.Official);
                } else if ( "L".equals(rslt.getData()) ) {
                    realRslt.setData(OnlinePaywayChannel.Saobei);
                } else if ( "S".equals(rslt.getData()) ) {
                    realRslt.setData(OnlinePaywayChannel.Leshua);
                } else if ( "T".equals(rslt.getData()) ) {
                    realRslt.setData(OnlinePaywayChannel.Duolabao);
                } else if ( "X".equals(rslt.getData()) ) {
                    realRslt.setData(OnlinePaywayChannel.Suixingfu);
                } else if ( "P".equals(rslt.getData()) ) {
                    realRslt.setData(OnlinePaywayChannel.Pangding);
                } else if ( "C".equals(rslt.getData()) ) {
                    realRslt.setData(OnlinePaywayChannel.CSRCBank);
                } else if ( "K".equals(rslt.getData()) ) {
                    realRslt.setData(OnlinePaywayChannel.Lakala);
                } else if ( "Y".equals(rslt.getData()) ) {
                    realRslt.setData(OnlinePaywayChannel.Yse);
                } else if ( "F".equals(rslt.getData()) ) {
                    realRslt.setData(OnlinePaywayChannel.Yufeng);
                } else {
                    // An unknown code produces a message such as "not support Z", or "not support
                    // null", and returns before onSuccess is called.
                    handler.onFailure("not support " + rslt.getData());
                    return;
                }

                handler.onSuccess(realRslt, realRslt.getMessage());
            } else {
                handler.onFailure(rslt != null ? rslt.getMessage() : PaySettingClient.getContext(client).getString(R.string.gson_failed));
            }
        }

        @Override
        public void onFailure(String errorMsg, Exception errorExcept, ResponseContext responseContext) {
            // Transport failures pass on only the message; the exception and context are dropped.
            handler.onFailure(errorMsg);
        }
    }

    /**
     * Runs first on every reply: it records the trace tag, stores the raw body under cacheKey for
     * cacheTime when caching is on, then forwards the reply unchanged to callback.
     */
    static class TracingCacheHandler implements IHttpResponseHandler {
        public PaySettingClient client;

        public boolean cacheEnabled;
        public String cacheKey;
        public long cacheTime;

        public IHttpResponseHandler callback;

        TracingCacheHandler(PaySettingClient client, boolean cacheEnabled, String cacheKey, long cacheTime, IHttpResponseHandler callback) {
            this.client = client;
            this.cacheEnabled = cacheEnabled;
            this.cacheKey = cacheKey;
            this.cacheTime = cacheTime;
            this.callback = callback;
        }

        @Override
        public void onSuccess(String output, ResponseContext responseContext) {
            if ( responseContext != null ) {
                client.traceId = responseContext.serverTag;
            }

            if ( cacheEnabled ) {
                // Only successful bodies are cached; onFailure never writes to the cache.
                CacheService.put(cacheKey, output, cacheTime);
            }

            if ( callback != null ) {
                callback.onSuccess(output, responseContext);
            }
        }

        @Override
        public void onFailure(String errorMsg, Exception errorExcept, ResponseContext responseContext) {
            if ( responseContext != null ) {
                client.traceId = responseContext.serverTag;
            }

            // With a null callback, a failure only updates traceId.
            if ( callback != null ) {
                callback.onFailure(errorMsg, errorExcept, responseContext);
            }
        }
    }
}
