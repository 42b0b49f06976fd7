/*
 * Holds a reply's code and data. parse builds one from a JSON string via GsonUtils and, when that
 * yields null, returns an empty response whose data is non-null and code is null.
 */
package com.telvebex.commonlib.pay;

import com.telvebex.commonlib.utils.GsonUtils;

public class PayClientResponse {
    public String code;
    public PayClientResponseVal data;

    public PayClientResponse() {

    }

    public static PayClientResponse parse(String output) {
        PayClientResponse resp = GsonUtils.getDefaultInstance().fromJson(output, PayClientResponse.class);
        if ( resp == null ) {
            resp = new PayClientResponse();
            resp.data = new PayClientResponseVal();
        }

        return resp;
    }
}
