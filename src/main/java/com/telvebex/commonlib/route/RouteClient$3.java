package com.telvebex.commonlib.route;

import com.telvebex.commonlib.R;
import com.telvebex.commonlib.net.http.IHttpResponseHandler;
import com.telvebex.commonlib.net.http.ResponseContext;
import com.telvebex.commonlib.utils.StringUtils;

import java.util.Locale;

class RouteClient$3 implements IHttpResponseHandler {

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
        // Same message shape as the empty case, but with the lookup-error text.
        handler.onFailure(null, String.format(Locale.CHINA, "%s(%d)", RouteClient.getContext(owner).getString(R.string.get_route_host_err), code), context);
    }
}
