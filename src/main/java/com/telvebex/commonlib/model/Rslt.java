/*
 * Generic result envelope holding an access code, a business code, data and a message. The
 * bizErrorRslt and bizSuccessRslt builders fill these fields on the same instance and return it
 * for chaining. Errors use access code 2 with business code 0, and successes use access code 1
 * with business code 1.
 */
package com.telvebex.commonlib.model;

public class Rslt<T> {
    private int AccessCode;
    private int BizCode;
    private T Data; // 数据
    private String Message; // 消息

    public Rslt() {
    }
    /**
     * Leaves Data unchanged, whereas bizSuccessRslt(String) clears it to null.
     */
    public Rslt<T> bizErrorRslt(String message)
    {

        AccessCode= RsltAccessCode.Error.getValue();
        BizCode=0;
        Message=message;
        return this;
    }

    public Rslt<T> bizErrorRslt(String message,T data)
    {

        AccessCode= RsltAccessCode.Error.getValue();
        BizCode=0;
        Message=message;
        Data=data;
        return this;
    }


    public Rslt<T> bizSuccessRslt(String message)
    {
        AccessCode= RsltAccessCode.Success.getValue();
        BizCode=1;
        Message=message;
        Data=null;
        return this;
    }

    public Rslt<T> bizSuccessRslt(String message,T data)
    {
        AccessCode= RsltAccessCode.Success.getValue();
        BizCode=1;
        Message=message;
        Data=data;
        return this;
    }


    public int getAccessCode() {
        return AccessCode;
    }


    public int getBizCode() {
        return BizCode;
    }


    public T getData() {
        return Data;
    }


    public String getMessage() {
        return Message;
    }

    /**
     * Checks only BizCode, so a result whose code was set to 1 through setBizCode counts as
     * successful whatever its access code.
     */
    public boolean isDefaultBizSuccess()
    {
        boolean r=BizCode==1;
        return r;
    }
    public void setAccessCode(RsltAccessCode accessCode) {
        this.AccessCode = accessCode.getValue();
    }


    public void setBizCode(int bizCode) {
        this.BizCode = bizCode;
    }


    public void setData(T data) {
        this.Data = data;
    }


    public void setMessage(String message) {
        this.Message = message;
    }


}
