/*
 * Callback for an HTTP request that receives either the body text or an error message with its
 * exception, each together with a ResponseContext.
 */
package com.telvebex.commonlib.net.http;

public interface IHttpResponseHandler {
     void onSuccess(String rsltBody, ResponseContext ctx);

     void onFailure(String errorMessage,Exception ex,ResponseContext ctx);
}
