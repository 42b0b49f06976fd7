package com.telvebex.commonlib.route;

import com.telvebex.commonlib.model.Rslt;
import com.telvebex.commonlib.net.http.IHttpResponseHandler;
import com.telvebex.commonlib.net.http.ResponseContext;
import com.telvebex.commonlib.utils.GsonUtils;

import java.util.Locale;

class RouteClient$4 implements IHttpResponseHandler {

    public int code;
    public RouteHandler handler;

    @Override
    public void onSuccess(String json, ResponseContext context) {
        // The host comes from the result's message, and only when parsing succeeded and the
        // business status is the default success.
        Rslt result = GsonUtils.getDefaultInstance().fromJsonResult(json, String.class);
        if (result != null && result.isDefaultBizSuccess()) {
            handler.onSuccess(null, result.getMessage(), context);
        } else {
            // If the body could not be parsed, "op failed" is used in place of the server's
            // message. Either way the code is appended, e.g. "op failed(7)".
            handler.onFailure(null, String.format(Locale.CHINA, "%s(%d)",
                    result == null ? "op failed" : result.getMessage(), code), context);
        }

    }

    @Override
    public void onFailure(String hint, Exception exp, ResponseContext context) {
        // A null exception falls back to "op failed", so the message is never "null(code)".
        handler.onFailure(null, String.format(Locale.CHINA, "%s(%d)",
                exp == null ? "op failed" : exp.getMessage(), code), context);
    }
}
