package com.telvebex.commonlib.pay;

import com.telvebex.commonlib.R;
import com.telvebex.commonlib.model.BaseRsltHandler;
import com.telvebex.commonlib.model.Rslt;
import com.telvebex.commonlib.net.http.IHttpResponseHandler;
import com.telvebex.commonlib.net.http.ResponseContext;
import com.telvebex.commonlib.utils.GsonUtils;

/**
 * Turns the server's one-letter channel code into an OnlinePaywayChannel. The letters do not
 * follow the enum's integer values, for example "L" maps to Saobei and "T" to Duolabao.
 */
class PaySettingClient$1 implements IHttpResponseHandler {
    public PaySettingClient client;

    public BaseRsltHandler handler;
    PaySettingClient$1(PaySettingClient client, BaseRsltHandler handler) {
        this.client = client;
        this.handler = handler;
    }

    @Override
    public void onSuccess(String output, ResponseContext responseContext) {
        // The channel code is read as a plain String from the result's data field.
        Rslt<String> rslt = GsonUtils.getDefaultInstance().fromJsonResult(output, String.class);
        if ( rslt != null && rslt.isDefaultBizSuccess() ) {
            // The server's message is carried over to the new result, and data is set below.
            Rslt<OnlinePaywayChannel> realRslt = new Rslt<OnlinePaywayChannel>().bizSuccessRslt(rslt.getMessage());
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
                // An unknown or null code reports failure, and onSuccess is not called.
                handler.onFailure("not support " + rslt.getData());
                return;
            }

            // Reached only after one of the letters matched.
            handler.onSuccess(realRslt, realRslt.getMessage());
        } else {
            // A result that is present but unsuccessful reports the server's message. When parsing
            // gave no result, a localized parse-failure string is used, which needs the client's
            // Context.
            handler.onFailure(rslt != null ? rslt.getMessage() : PaySettingClient.getContext(client).getString(R.string.gson_failed));
        }
    }

    @Override
    public void onFailure(String errorMsg, Exception errorExcept, ResponseContext responseContext) {
        // The exception is dropped, and handler must be non-null because there is no check.
        handler.onFailure(errorMsg);
    }
}
