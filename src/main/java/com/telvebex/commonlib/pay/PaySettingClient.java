package com.telvebex.commonlib.pay;

import android.content.Context;

import com.telvebex.commonlib.model.BaseRsltHandler;
import com.telvebex.commonlib.net.http.OkHttpHelper;
import com.telvebex.commonlib.net.http.OkHttpParams;

public class PaySettingClient {

    public Context context;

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
        PaySettingClient$1 callback = new PaySettingClient$1(this, handler);
        this.okHttpHelper.postParams(tag, url, params, new PaySettingClient$2(this, cacheEnabled, cacheKey, cacheTime, callback), this.context);
    }

    /**
     * Lets response handlers reach the Context for string resources.
     */
    public static Context getContext(PaySettingClient client) {
        return client.context;
    }
}
