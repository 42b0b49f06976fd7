package com.telvebex.commonlib.pay;

import android.content.Context;

import com.telvebex.commonlib.net.http.OkHttpHelper;
import com.telvebex.commonlib.net.http.OkHttpParams;
import com.telvebex.commonlib.route.RouteClient;
import com.telvebex.commonlib.utils.StringUtils;
import com.telvebex.commonlib.utils.UrlUtils;

/**
 * Holds per-request state. url, requestKey and serverTraceId are overwritten by each call and
 * response, so one instance serves one request at a time.
 */
public class PayClient {
    // WEB服务地址
    public String url;

    // 链路追踪（客户端）
    public String traceId;

    // 链路追踪（服务器端）
    public String serverTraceId;

    public String requestKey;

    public Context context;

    public OkHttpHelper okHttpHelper;

    public PayClient(Context context) {
        this.context = context;

        this.okHttpHelper = new OkHttpHelper();
    }

    /**
     * act is a format string and requestKey fills its placeholder, for example "%s/pay" with "abc"
     * gives "abc/pay". A second placeholder throws MissingFormatArgumentException, and a null act
     * throws.
     */
    public final String buildUrl(String act, String requestKey) {
        // Stored before formatting so response handlers that read the client later report this
        // key.
        this.requestKey = requestKey;

        this.url = String.format(act, requestKey);

        // The client trace id is sent as query parameter traceap only when it is not blank.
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
        String url = this.buildUrl(act, requestKey);
        this.okHttpHelper.postParams(tag, url, params, new PayClient$4(this, requestKey, handler), this.context);
    }

    /**
     * Asks routeUrl for the server's address first, then posts params to path formatted with that
     * address; the reply goes to handler as a PayClientResponse.
     */
    public void postByRoute(Object tag, RouteClient routeClient, String routeUrl, int routeCode, String path, OkHttpParams params, PayBaseHandler handler) {
        PayClient$1 callback = new PayClient$1(this, handler);
        routeClient.getHost(tag, routeUrl, routeCode, false, null, 0, new PayClient$2(this, tag, path, params, callback));
    }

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
}
