package com.telvebex.commonlib.net.http;

import com.telvebex.commonlib.model.BaseXmlResult;

/**
 * 用于XML请求返回
 */
public interface XmlResponseHandler {
    /**
     *
     * @param responseBody the raw response body
     * @param resultObj    XML result object
     */
    void onSuccess(String responseBody, BaseXmlResult resultObj);


    /**
     * Receives a failure message together with the exception behind it.
     */
    void onFailure(String errorMessage, Exception exception);

}
