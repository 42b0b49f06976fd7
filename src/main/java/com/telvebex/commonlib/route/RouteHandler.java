package com.telvebex.commonlib.route;

import com.telvebex.commonlib.net.http.ResponseContext;

import okhttp3.Response;

/**
 * Callback through which RouteClient's handlers deliver a resolved host or an error message; those
 * handlers always pass null as the Response.
 */
public abstract class RouteHandler {

    public abstract void onSuccess(Response response, String result, ResponseContext context);

    public abstract void onFailure(Response response, String message, ResponseContext context);
}
