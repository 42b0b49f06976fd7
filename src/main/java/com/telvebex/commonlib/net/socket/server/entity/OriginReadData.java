/*
 * Holds one received message as separate header and body byte arrays. It can be serialized, and
 * the body can also be read as UTF-8 text.
 */
package com.telvebex.commonlib.net.socket.server.entity;

import java.io.Serializable;
import java.nio.charset.Charset;

public class OriginReadData implements Serializable {
    private byte[] headerData;
    private byte[] bodyData;

    public byte[] getBodyData() {
        return bodyData;
    }

    public String getBodyString() {
        // Throws NullPointerException if no body was set; byte sequences invalid in UTF-8 become
        // replacement characters.
        return new String(this.getBodyData(), Charset.forName("utf-8"));
    }

    public byte[] getHeaderData() {
        return headerData;
    }

    public void setBodyData(byte[] bodyData) {
        this.bodyData = bodyData;
    }

    public void setHeaderData(byte[] headerData) {
        this.headerData = headerData;
    }
}
