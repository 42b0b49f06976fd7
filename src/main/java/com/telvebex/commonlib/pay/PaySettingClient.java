package com.telvebex.commonlib.pay;

import android.content.Context;

public class PaySettingClient {

    public Context context;

    public String traceId;

    public PaySettingClient(Context context) {
        this.context = context;
    }

    /**
     * Lets response handlers reach the Context for string resources.
     */
    public static Context getContext(PaySettingClient client) {
        return client.context;
    }
}
