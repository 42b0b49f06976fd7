package com.telvebex.commonlib.route;

import com.telvebex.commonlib.R;
import com.telvebex.commonlib.net.http.IHttpResponseHandler;
import com.telvebex.commonlib.net.http.ResponseContext;
import com.telvebex.commonlib.utils.StringUtils;

import java.util.Locale;

class RouteClient$1 implements IHttpResponseHandler {

    public int code;
    public RouteHandler handler;
    public RouteClient owner;

    @Override
    public void onSuccess(String json, ResponseContext context) {
        // A blank body counts as failure: the empty-host text plus the code, e.g. "text(3)" for
        // code 3.
        if (!StringUtils.isBlank(json)) {
            handler.onSuccess(null, json, context);
        } else {
            handler.onFailure(null, String.format(Locale.CHINA, "%s(%d)", RouteClient.getContext(owner).getString(R.string.get_route_host_empty), code), context);
        }
    }

    @Override
    public void onFailure(String hint, Exception exp, ResponseContext context) {
        // Any transport failure gives the same message shape; the hint and exception are not
        // passed on.
        handler.onFailure(null, String.format(Locale.CHINA, "%s(%d)", RouteClient.getContext(owner).getString(R.string.get_route_host_err), code), context);
    }
}
