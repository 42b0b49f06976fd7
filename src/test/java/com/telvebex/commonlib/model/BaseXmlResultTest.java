/*
 * Tests BaseXmlResult.parse, which reads a ServerResult XML reply into returnCode, returnValue and
 * returnMsg. After parsing, the document stays open to XPath queries through getXmlUtils.
 * isSuccess holds only when the code is "0". An empty or malformed body, or a throw from a
 * subclass's onParsed hook, is reported as a failure whose message comes from library string
 * resources.
 */
package com.telvebex.commonlib.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.telvebex.commonlib.R;
import com.telvebex.commonlib.utils.XmlUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseXmlResultTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static String reply(String encoding, String code, String value, String msg) {
        // The encoding is written into the XML declaration, so the same Chinese text can be tested
        // under two declared encodings.
        return "<?xml version=\"1.0\" encoding=\"" + encoding + "\"?><ServerResult><ReturnCode>" + code
                + "</ReturnCode><ReturnValue>" + value + "</ReturnValue><ReturnMsg>" + msg + "</ReturnMsg>"
                + "<ReturnList><Data><Row deskNo=\"A1\" deskName=\"大厅一\"/><Row deskNo=\"A2\"/></Data></ReturnList>"
                + "</ServerResult>";
    }

    @Test
    public void parsesReplyInGb2312AndUtf8() throws Exception {
        BaseXmlResult gb = new BaseXmlResult();
        gb.parse(context, reply("GB2312", "0", "12", "成功"), null);
        assertTrue(gb.isSuccess());
        assertEquals("12", gb.returnValue);
        assertEquals("成功", gb.returnMsg);
        // Both rows must be found; the second has no deskName attribute.
        NodeList rows = gb.getXmlUtils().queryNodes("/ServerResult/ReturnList/Data/Row");
        assertEquals(2, rows.getLength());
        assertEquals("大厅一", ((Element) rows.item(0)).getAttribute("deskName"));

        BaseXmlResult utf8 = new BaseXmlResult();
        // The declaration spells the name UTF8, without the hyphen.
        utf8.parse(context, reply("UTF8", "0", "", "已下单"), null);
        assertTrue(utf8.isSuccess());
        assertEquals("已下单", utf8.returnMsg);
    }

    @Test
    public void successOnlyOnCodeZero() {
        BaseXmlResult failed = new BaseXmlResult();
        failed.parse(context, reply("GB2312", "1", "", "桌台不存在"), null);
        assertFalse(failed.isSuccess());
        assertEquals("1", failed.returnCode);
        assertEquals("桌台不存在", failed.returnMsg);

        BaseXmlResult noCode = new BaseXmlResult();
        // With no ReturnCode element the result fails, but the message present is still read.
        noCode.parse(context, "<ServerResult><ReturnMsg>x</ReturnMsg></ServerResult>", null);
        assertFalse(noCode.isSuccess());
        assertEquals("x", noCode.returnMsg);
    }

    @Test
    public void emptyAndBrokenBodiesFailWithLibraryMessages() {
        BaseXmlResult empty = new BaseXmlResult();
        empty.parse(context, "  ", null);
        assertFalse(empty.isSuccess());
        // A body of whitespace only sets the code to "-1".
        assertEquals("-1", empty.returnCode);
        assertEquals(context.getString(R.string.parser_resp_empty), empty.returnMsg);

        BaseXmlResult broken = new BaseXmlResult();
        broken.parse(context, "<ServerResult><ReturnCode>0</Return", null);
        assertFalse(broken.isSuccess());
        // A parse error is reported as the error text followed by the detail in parentheses.
        assertTrue(broken.returnMsg, broken.returnMsg.startsWith(context.getString(R.string.parser_resp_err) + "("));
        assertTrue(broken.returnMsg.endsWith(")"));

        // a subclass's onParsed failure is reported the same way
        BaseXmlResult failingHook = new BaseXmlResult() {
            @Override
            public void onParsed(XmlUtils xmlUtils) {
                throw new IllegalStateException("bad row");
            }
        };
        failingHook.parse(context, reply("GB2312", "0", "", ""), null);
        assertFalse(failingHook.isSuccess());
        // An exception thrown from onParsed is wrapped the same way, with its message as the
        // detail.
        assertEquals(context.getString(R.string.parser_resp_err) + "(bad row)", failingHook.returnMsg);
    }
}
