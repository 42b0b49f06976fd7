/*
 * Serializable response base that carries a message id and a callback id as strings.
 */
package com.telvebex.commonlib.net.socket.server.entity.message.base.impl;

import com.telvebex.commonlib.net.socket.server.entity.message.base.IResponse;

public class SuperResponse implements IResponse {
    private String msgId;
    /**
     * Both ids are null until set and are stored exactly as given; neither setter rejects null or
     * blank values.
     */
    private String callbackId;

    public String getMsgId() {
        return this.msgId;
    }

    public String getCallbackId() {
        return this.callbackId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }
}
