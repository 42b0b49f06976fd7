/*
 * Turns a server XML reply into return code, value and message fields, and reports success only
 * when the code is "0". parse picks the charset from the body, reads the three fields under the
 * ServerResult root, and then calls onParsed so that subclasses can read more nodes from the same
 * XmlUtils. If the body is blank or any exception is thrown, parse does not propagate it; it sets
 * code -1 with a localized message instead.
 */
package com.telvebex.commonlib.model;

import android.content.Context;

import com.telvebex.commonlib.R;
import com.telvebex.commonlib.utils.StringUtils;
import com.telvebex.commonlib.utils.XmlUtils;

import java.util.Hashtable;
import java.util.Locale;

public class BaseXmlResult {
    public XmlUtils getXmlUtils() {
        return xmlUtils;
    }
    public boolean isSuccess() {
        // A null code counts as failure, and so does any other code, including the -1 that fail
        // sets.
        boolean rslt = "0".equals(returnCode);
        return rslt;
    }
    public String returnCode;
    public String returnValue;
    public String returnMsg;
    public XmlUtils xmlUtils;


    public void fail(String usrMsg) {
        returnCode="-1";
        returnMsg=usrMsg;
    }



    public void parse(Context context, String body, Hashtable customMappings) {
        if (StringUtils.isBlank(body)) {
            fail(context.getString(R.string.parser_resp_empty));
        } else {
            try {

                xmlUtils = new XmlUtils();
                String p1 = "encoding=\"UTF8\"";
                // Only the exact text encoding="UTF8" selects UTF-8; every other body, including
                // one that declares "UTF-8", is parsed as GB2312.
                if (body.contains(p1)) {
                    xmlUtils.parseString(body, "utf-8");
                } else {
                    xmlUtils.parseString(body, "GB2312");
                }


                returnCode = xmlUtils.queryString("/ServerResult/ReturnCode");
                returnValue = xmlUtils.queryString("/ServerResult/ReturnValue");
                returnMsg = xmlUtils.queryString("/ServerResult/ReturnMsg");
                onParsed(xmlUtils);
            } catch (Exception e) {
                // The exception text is appended in brackets after the localized prefix, for
                // example "prefix(message)".
                String error = e.getLocalizedMessage();
                String format = "%s(%s)";
                String usrMsg = String.format(Locale.CHINA, format, context.getString(R.string.parser_resp_err), error);
                fail(usrMsg);
            }
        }
    }
    // 用于子类重写
    public void onParsed(XmlUtils xmlUtils){}

}
