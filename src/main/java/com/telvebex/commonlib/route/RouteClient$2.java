package com.telvebex.commonlib.route;

import com.telvebex.commonlib.R;
import com.telvebex.commonlib.net.http.IHttpResponseHandler;
import com.telvebex.commonlib.net.http.ResponseContext;
import com.telvebex.commonlib.utils.StringUtils;

import java.util.Locale;

class RouteClient$2 implements IHttpResponseHandler {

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
        // With any other field count the whole body is kept and no prefix is removed.
        if (!StringUtils.isBlank(json)) {
            handler.onSuccess(null, json, context);
        } else {
            handler.onFailure(null, String.format(Locale.CHINA, "%s(%s)", RouteClient.getContext(owner).getString(R.string.get_route_host_empty), host), context);
        }
    }

    @Override
    public void onFailure(String hint, Exception exp, ResponseContext context) {
        // The failure message carries the host that was queried rather than a code.
        handler.onFailure(null, String.format(Locale.CHINA, "%s(%s)", RouteClient.getContext(owner).getString(R.string.get_route_host_err), host), context);
    }
}
