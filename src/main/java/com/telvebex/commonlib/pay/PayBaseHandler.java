/*
 * Abstract callback for a request's outcome: onSuccess gets the key, result code and data, and
 * onFailure gets the key, message and exception.
 */
package com.telvebex.commonlib.pay;

public abstract class PayBaseHandler<T> {
    public PayBaseHandler() {

    }

    public abstract void onSuccess(String requestKey, String resultCode, Object resultData);
    public abstract void onFailure(String requestKey, String errMessage, Exception errExcept);
}
