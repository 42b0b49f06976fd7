/*
 * Abstract callback that receives a typed result and a message on success, or an error string on
 * failure.
 */
package com.telvebex.commonlib.model;

public abstract class BaseRsltHandler<T> {

    public abstract void onSuccess(T rslt, String message);

    public abstract void onFailure(String error);
}
