/*
 * Runs a PosServer that setUp starts before each test and tearDown stops after it, and checks the
 * server's command rules over HTTP. send builds a ClientCommand from default login fields plus
 * field/value pairs, posts it as the form field xmlFile, decodes the reply as GB2312 and wraps the
 * parsed document in a Result, which get, ok and row read by XPath. order and line wrap send for
 * OrderPack bodies, and get downloads raw files. Inside each test, later steps depend on the
 * desks, lines, stock and passwords that earlier calls changed, so the order of calls matters.
 */
package com.telvebex.posserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

/** The stand-in's command rules, over HTTP as the pad sends and reads them. */
public class PosServerTest {

    /**
     * Holds the server for one test; send and get take their base URL from it, and the bill check
     * reads its work directory.
     */
    private PosServer server;

    @Before
    public void setUp() throws Exception {
        server = PosServer.start();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /** A reply read as the pad reads it: GB2312 text, lines joined, XPath on /ServerResult. */
    static class Result {
        /**
         * Set by send after parsing; Result has no constructor of its own.
         */
        Document doc;

        String get(String name) throws Exception {
            // XPath string evaluation gives an empty string, not null, when the element is
            // missing, so ok() is false for a reply without ReturnCode.
            return XPathFactory.newInstance().newXPath().evaluate("/ServerResult/" + name, doc);
        }

        boolean ok() throws Exception {
            // Only "0" counts as success; tests that expect a particular failure code, such as "1"
            // for a wrong password or "9" for an unknown command, read ReturnCode through get
            // instead.
            return "0".equals(get("ReturnCode"));
        }

        /** The Row of the list whose attribute key has the value. */
        Element row(String key, String value) throws Exception {
            NodeList rows = (NodeList) XPathFactory.newInstance().newXPath()
                    .evaluate("/ServerResult/ReturnList/Data/Row", doc, XPathConstants.NODESET);
            for (int i = 0; i < rows.getLength(); i++) {
                Element row = (Element) rows.item(i);
                // Returns the first matching Row only; the null result lets tests assert that an
                // item is absent from a list.
                if (value.equals(row.getAttribute(key))) return row;
            }
            return null;
        }
    }

    /**
     * The element order written by send follows this array. The lookup trims each name, so
     * "CustCount " finds the value stored under CustCount, while the space stays in the tags,
     * where XML allows it before '>'.
     */
    private static final String[] FIELDS = {"DevSerial", "OutEncoding", "PosNo", "CashierID", "Command", "UserID",
            "UserPassword", "DeskNo", "CustCount ", "WaiterMan", "SourceDeskNo", "DestDeskNo", "CatNo", "FoodNo", "FoodQty",
            "ReturnReason", "RoomNo", "ItemSeq", "OrdRemarkDef", "OrdRemarkManual", "UniqueFlowNo"};

    /** Posts a ClientCommand written as the pad's MenuCommand writes it; pairs are field, value. */
    private Result send(String command, String... pairs) throws Exception {
        Map<String, String> values = new HashMap<>();
        values.put("DevSerial", "DEV01");
        values.put("OutEncoding", "UTF8");
        values.put("PosNo", "101");
        values.put("UserID", "1001");
        values.put("UserPassword", "123");
        values.put("Command", command);
        // Pairs are put after the defaults and replace them, so send("LogIn", "UserPassword",
        // "999") logs in user 1001 with 999 instead of 123. An odd number of arguments throws
        // ArrayIndexOutOfBoundsException at pairs[i + 1].
        for (int i = 0; i < pairs.length; i += 2) values.put(pairs[i], pairs[i + 1]);
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"gb2312\"?><ClientCommand>");
        for (String name : FIELDS) {
            String v = values.get(name.trim());
            // An absent or empty value is written as an empty element. Values are appended without
            // escaping, so callers must pass text that is already valid XML.
            if (v == null || v.isEmpty()) xml.append('<').append(name).append("/>");
            else xml.append('<').append(name).append('>').append(v).append("</").append(name).append('>');
        }
        // OrderDetail is not in FIELDS, so it goes after all of them, and its value is inserted
        // raw so that the Data lines built by line() become child elements.
        String detail = values.get("OrderDetail");
        xml.append(detail == null ? "<OrderDetail/>" : "<OrderDetail>" + detail + "</OrderDetail>").append("</ClientCommand>");
        // The whole XML travels percent-encoded from UTF-8 as the xmlFile form parameter, whatever
        // encoding the XML declaration names.
        byte[] body = ("xmlFile=" + URLEncoder.encode(xml.toString(), "utf-8")).getBytes(StandardCharsets.UTF_8);
        HttpURLConnection conn = (HttpURLConnection) new URL(server.getBaseUrl()).openConnection();
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body);
        }
        // A non-200 status fails the test before the body is read.
        assertEquals(200, conn.getResponseCode());
        // Parsing from a StringReader hands the parser characters, so the encoding declaration in
        // the reply does not change how the text is decoded.
        String text = new String(conn.getInputStream().readAllBytes(), Charset.forName("GB2312")).replace("\n", "");
        // The reply's declaration echoes the OutEncoding value UTF8 that send puts in every
        // request.
        assertTrue(text.contains("encoding=\"UTF8\""));
        Result r = new Result();
        r.doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(text)));
        return r;
    }

    /** An OrderDetail Data line as the pad's ProductInfo.buildSendData writes it. */
    private static String line(int seq, String foodNo, String name, String type, String qty, String price, int suitIndex,
                               String printState, String sellWay, String authId) {
        // SuitNo becomes T001 only when suitIndex > 0, which marks a line as a part of set T001;
        // for example, F002 in the order test is sent with suitIndex 1. Attribute values are not
        // escaped, which is why the fish name is passed as "Fish &amp; &quot;Chips&quot;".
        return "<Data ItemSeq=\"" + seq + "\" foodNo=\"" + foodNo + "\" foodName=\"" + name + "\" FoodType=\"" + type
                + "\" ItemSize=\"\" SaleQty=\"" + qty + "\" SalePrice=\"" + price + "\" SuitNo=\"" + (suitIndex > 0 ? "T001" : "")
                + "\" OrgFoodNo=\"\" SuitIndex=\"" + suitIndex + "\" TasteDef=\"\" TasteManual=\"\" PrintState=\"" + printState
                + "\" TempFoodFlag=\"N\" CurrpriceFlag=\"N\" SellWay=\"" + sellWay + "\" AuthID=\"" + authId + "\"/>";
    }

    /**
     * Orders are placed for cashier 1001 and waiter 1002 with 4 guests. flowNo goes in
     * UniqueFlowNo, which lets the server book a re-sent order only once.
     */
    private Result order(String desk, String flowNo, String detail) throws Exception {
        return send("OrderPack", "CashierID", "1001", "WaiterMan", "1002", "DeskNo", desk, "CustCount", "4",
                "UniqueFlowNo", flowNo, "OrderDetail", detail);
    }

    /**
     * Used to download the package named by GetUpFileName and the update files; any status other
     * than 200 fails the test.
     */
    private byte[] get(String path) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
        assertEquals(200, conn.getResponseCode());
        try (InputStream in = conn.getInputStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void logInAndEachCommandCheckThePasswordThatChangePasswordSets() throws Exception {
        assertTrue(send("LogIn").ok());
        Result wrong = send("LogIn", "UserPassword", "999");
        assertEquals("1", wrong.get("ReturnCode"));
        assertFalse(wrong.get("ReturnMsg").isEmpty());
        // An unknown user is refused even with the default password.
        assertFalse(send("LogIn", "UserID", "4711").ok());

        assertTrue(send("ChangePassword", "UserPassword", "secret").ok());
        assertFalse(send("LogIn").ok());
        assertTrue(send("LogIn", "UserPassword", "secret").ok());
        // Every command checks the password, not only LogIn, so the old default 123 now fails for
        // GetRoomDeskState too.
        assertFalse(send("GetRoomDeskState").ok());
        assertTrue(send("GetRoomDeskState", "UserPassword", "secret").ok());
        // ChangePassword for an unknown user is refused.
        assertFalse(send("ChangePassword", "UserID", "4711", "UserPassword", "x").ok());
    }

    @Test
    public void kaiTaiEditChangeMergeAndCancelFollowTheDeskState() throws Exception {
        assertTrue(send("KaiTai", "DeskNo", "1", "CustCount", "3", "WaiterMan", "1002").ok());
        assertFalse("used desk", send("KaiTai", "DeskNo", "1", "CustCount", "2", "WaiterMan", "1002").ok());
        assertFalse("unknown desk", send("KaiTai", "DeskNo", "99", "CustCount", "2", "WaiterMan", "1002").ok());
        assertFalse("unknown waiter", send("KaiTai", "DeskNo", "2", "CustCount", "2", "WaiterMan", "7").ok());
        assertFalse("free desk", send("EditDesk", "DeskNo", "2", "CustCount", "5", "WaiterMan", "1002").ok());
        assertTrue(send("EditDesk", "DeskNo", "1", "CustCount", "5", "WaiterMan", "1003").ok());
        Element desk1 = send("GetRoomDeskState").row("deskNo", "1");
        assertEquals("1", desk1.getAttribute("useIndex"));
        assertEquals("5", desk1.getAttribute("custNumber"));
        assertEquals("1003", desk1.getAttribute("WaiterMan"));
        assertEquals("0", send("GetRoomDeskState").row("deskNo", "2").getAttribute("useIndex"));

        assertTrue(send("KaiTai", "DeskNo", "2", "CustCount", "2", "WaiterMan", "1002").ok());
        assertFalse("onto a used desk", send("ChangeDesk", "SourceDeskNo", "1", "DestDeskNo", "2").ok());
        assertFalse("from a free desk", send("ChangeDesk", "SourceDeskNo", "3", "DestDeskNo", "4").ok());
        // Desk 11 is free, so the move succeeds and desk 1 becomes free with its 5 guests now on
        // desk 11.
        assertTrue(send("ChangeDesk", "SourceDeskNo", "1", "DestDeskNo", "11").ok());
        Result states = send("GetRoomDeskState");
        assertEquals("0", states.row("deskNo", "1").getAttribute("useIndex"));
        assertEquals("5", states.row("deskNo", "11").getAttribute("custNumber"));

        assertFalse("into a free desk", send("MergeDesk", "SourceDeskNo", "2", "DestDeskNo", "3").ok());
        // Desk 2 gets 2 rice at 2.00 each before the merge, so its amount moves with it.
        assertTrue(order("2", "M1", line(1, "F010", "米饭", "", "2", "2.00", 0, "0", "A", "")).ok());
        assertTrue(send("MergeDesk", "SourceDeskNo", "2", "DestDeskNo", "11").ok());
        states = send("GetRoomDeskState");
        assertEquals("0", states.row("deskNo", "2").getAttribute("useIndex"));
        // 5 guests from desk 11 plus 2 from desk 2 gives 7, and 2 × 2.00 gives a TotalAmt of 4.00.
        assertEquals("7", states.row("deskNo", "11").getAttribute("custNumber"));
        assertEquals("4.00", states.row("deskNo", "11").getAttribute("TotalAmt"));

        // A desk with booked food cannot be cancelled; returning both rice portions with reason 02
        // clears it, and a second cancel fails because the desk is free again.
        assertFalse("desk with food", send("CancelDesk", "DeskNo", "11").ok());
        assertTrue(send("ReturnFood", "DeskNo", "11", "FoodNo", "F010", "FoodQty", "2", "ReturnReason", "02", "ItemSeq", "1").ok());
        assertTrue(send("CancelDesk", "DeskNo", "11").ok());
        assertFalse(send("CancelDesk", "DeskNo", "11").ok());
        assertEquals("0", send("GetRoomDeskState").row("deskNo", "11").getAttribute("useIndex"));
    }

    @Test
    public void orderPackBooksLinesOnceAndLowersTheSoldOutStock() throws Exception {
        // A set line T001 at 58.00, its part F002 at 0.00 (suitIndex 1), 2 fish already marked
        // printed (printState 1), and 1.5 of the weighed food F004 at 98.00.
        String set = line(1, "T001", "午市套餐A", "T", "1", "58.00", 0, "0", "A", "")
                + line(2, "F002", "麻婆豆腐", "M", "1", "0.00", 1, "0", "A", "")
                + line(3, "F003", "Fish &amp; &quot;Chips&quot;", "", "2", "68.00", 0, "1", "A", "")
                + line(4, "F004", "清蒸石斑鱼", "", "1.5", "98.00", 0, "0", "A", "");
        Result r = order("5", "ORD1", set);
        assertTrue(r.get("ReturnMsg"), r.ok());
        // Re-sending under the same UniqueFlowNo ORD1 still succeeds, and the count of 4 rows
        // below proves that nothing was booked twice.
        assertTrue("a re-sent order is booked once", order("5", "ORD1", set).ok());

        Result list = send("GetDeskSaleList", "DeskNo", "5");
        assertEquals(4, ((NodeList) XPathFactory.newInstance().newXPath()
                .evaluate("/ServerResult/ReturnList/Data/Row", list.doc, XPathConstants.NODESET)).getLength());
        Element part = list.row("pluno", "F002");
        assertEquals("M", part.getAttribute("FoodType"));
        assertEquals("0101", part.getAttribute("scatno"));
        Element fish = list.row("pluno", "F003");
        assertEquals("3", fish.getAttribute("itemseq"));
        assertEquals("01", fish.getAttribute("bcatno"));
        assertEquals("2", fish.getAttribute("saleQty"));
        assertEquals("1", fish.getAttribute("havePrtFlag"));
        // The entities escaped in the request come back decoded in the attribute.
        assertEquals("Fish & \"Chips\"", fish.getAttribute("pluName"));
        // The second FlagGroup character is Y for the weighed food F004, whose weight is still to
        // be confirmed, and N for the fish; ConfirmQty clears it in the next test.
        assertEquals('Y', list.row("pluno", "F004").getAttribute("FlagGroup").charAt(1));
        assertEquals('N', fish.getAttribute("FlagGroup").charAt(1));
        // 58.00 + 0.00 + 2 × 68.00 + 1.5 × 98.00 = 58 + 136 + 147 = 341.00.
        assertEquals("341.00", send("GetRoomDeskState").row("deskNo", "5").getAttribute("TotalAmt"));
        assertEquals("1", send("GetRoomDeskState").row("deskNo", "5").getAttribute("useIndex"));

        Result gq = send("GetGqFoodList");
        assertEquals("1", gq.row("foodno", "F003").getAttribute("leftQty"));
        assertEquals("0", gq.row("foodno", "F007").getAttribute("leftQty"));
        // GetGqFoodList lists only low-stock foods, so F001 has no row.
        assertEquals("not low yet", null, gq.row("foodno", "F001"));

        // Asking for 2 fish when only 1 is left is refused, and the refusal leaves desk 6 free.
        Result tooMany = order("6", "ORD2", line(1, "F003", "水煮鱼", "", "2", "68.00", 0, "0", "A", ""));
        assertFalse(tooMany.ok());
        assertTrue(tooMany.get("ReturnMsg").contains("沽清"));
        assertEquals("refused order opens no desk", "0", send("GetRoomDeskState").row("deskNo", "6").getAttribute("useIndex"));
        // Ordering exactly the last portion succeeds, but the reply still carries the sold-out
        // warning and leftQty drops to 0.
        Result last = order("6", "ORD3", line(1, "F003", "水煮鱼", "", "1", "68.00", 0, "0", "A", ""));
        assertTrue(last.ok());
        assertTrue(last.get("ReturnMsg").contains("沽清"));
        assertEquals("0", send("GetGqFoodList").row("foodno", "F003").getAttribute("leftQty"));

        // SellWay C with AuthID 1002 is refused and with 1001 is accepted; the package test checks
        // that CashierInfo holds waiters both with and without this right.
        assertFalse("gift by a waiter without the right",
                order("6", "ORD4", line(1, "F010", "米饭", "", "1", "2.00", 0, "0", "C", "1002")).ok());
        assertTrue(order("6", "ORD5", line(1, "F010", "米饭", "", "1", "2.00", 0, "0", "C", "1001")).ok());
    }

    @Test
    public void returnConfirmHurryWakeAndPrintChangeTheLines() throws Exception {
        // F001 is 2 × 38.00 with printState 1, and F004 is 1 × 98.00, weighed.
        assertTrue(order("3", "O1", line(1, "F001", "宫保鸡丁", "", "2", "38.00", 0, "1", "A", "")
                + line(2, "F004", "清蒸石斑鱼", "", "1", "98.00", 0, "0", "A", "")).ok());

        assertFalse("unknown reason", send("ReturnFood", "DeskNo", "3", "FoodNo", "F001", "FoodQty", "1", "ReturnReason", "77", "ItemSeq", "1").ok());
        assertFalse("more than ordered", send("ReturnFood", "DeskNo", "3", "FoodNo", "F001", "FoodQty", "3", "ReturnReason", "01", "ItemSeq", "1").ok());
        // After the wrong reason and the too-large quantity are refused, returning 1 of the 2
        // leaves a saleQty of 1.
        assertTrue(send("ReturnFood", "DeskNo", "3", "FoodNo", "F001", "FoodQty", "1", "ReturnReason", "01", "ItemSeq", "1").ok());
        assertEquals("1", send("GetDeskSaleList", "DeskNo", "3").row("pluno", "F001").getAttribute("saleQty"));

        assertFalse("not a weighed food", send("ConfirmQty", "DeskNo", "3", "FoodNo", "F001", "FoodQty", "2", "ItemSeq", "1").ok());
        assertFalse("not a number", send("ConfirmQty", "DeskNo", "3", "FoodNo", "F004", "FoodQty", "abc", "ItemSeq", "2").ok());
        // Only weighed foods accept ConfirmQty, and only with a numeric quantity; 1.8 replaces the
        // ordered 1 and clears the weight flag.
        assertTrue(send("ConfirmQty", "DeskNo", "3", "FoodNo", "F004", "FoodQty", "1.8", "ItemSeq", "2").ok());
        Element fish = send("GetDeskSaleList", "DeskNo", "3").row("pluno", "F004");
        assertEquals("1.8", fish.getAttribute("saleQty"));
        assertEquals('N', fish.getAttribute("FlagGroup").charAt(1));

        assertFalse("nothing waits in that category", send("CatWakeUp", "DeskNo", "3", "CatNo", "0102").ok());
        // Waking F001 turns its havePrtFlag from 1 to 0, so a DeskWakeUp afterwards finds nothing
        // waiting and fails.
        assertTrue("ItemSeq may carry the display text", send("FoodWakeUp", "DeskNo", "3", "FoodNo", "F001", "ItemSeq", "宫保鸡丁 x 1").ok());
        assertEquals("0", send("GetDeskSaleList", "DeskNo", "3").row("pluno", "F001").getAttribute("havePrtFlag"));
        assertFalse("already woken", send("DeskWakeUp", "DeskNo", "3").ok());
        // Hurrying category 01 sets the third FlagGroup character of F001 to Y.
        assertTrue(send("CatHurry", "DeskNo", "3", "CatNo", "01").ok());
        assertEquals('Y', send("GetDeskSaleList", "DeskNo", "3").row("pluno", "F001").getAttribute("FlagGroup").charAt(2));
        assertFalse("free desk", send("DeskHurry", "DeskNo", "4").ok());

        assertFalse(send("PrintDeskBill", "DeskNo", "4").ok());
        assertTrue(send("PrintDeskBill", "DeskNo", "3").ok());
        // This test prints only one bill, so findFirst picks it regardless of the listing order.
        try (Stream<Path> bills = Files.list(server.getWorkDir().resolve("printer"))) {
            String bill = Files.readString(bills.findFirst().get());
            // 1 × 38.00 for the remaining F001 plus 1.8 × 98.00 for the confirmed fish gives
            // 214.40.
            assertTrue(bill, bill.contains("宫保鸡丁") && bill.contains("214.40"));
        }
        assertTrue(send("CheckServerStatus").ok());
        assertEquals("9", send("NoSuchCommand").get("ReturnCode"));
    }

    @Test
    public void packageAndUpdateAreServedByName() throws Exception {
        Result name = send("GetUpFileName", "CashierID", "1001");
        assertTrue(name.ok());
        // ReturnValue is a file name served at the root of the base URL.
        byte[] zip = get("/" + name.get("ReturnValue"));
        Set<String> entries = new HashSet<>();
        Path db = Files.createTempFile("PadBaseData", ".db");
        // Entry names are decoded as GB2312, which the Chinese picture, video and music names
        // require.
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip), Charset.forName("gb2312"))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                entries.add(e.getName());
                if (e.getName().equals("PadBaseData.db")) Files.write(db, in.readAllBytes());
            }
        }
        assertTrue(entries.toString(), entries.containsAll(Set.of("PadBaseData.db", "MainBg.jpg", "AdPicture/招牌菜.png",
                "AdVideo/新品推荐.avi", "BgMusic/轻音乐.wav", "foodPicBig/F001.jpg")));
        // Reads the extracted database through the SQLite JDBC driver, which must be on the test
        // classpath.
        try (Connection conn = DriverManager.getConnection("jdbc:sqlite:" + db)) {
            ResultSet rs = conn.createStatement().executeQuery("SELECT count(*) FROM sqlite_master WHERE type = 'table' AND name IN"
                    + " ('StoreInfo','CashierInfo','RoomInfo','DeskInfo','RtnReasonInfo','FoodBigCatInfo','FoodSmallCatInfo','FoodInfo',"
                    + "'FoodItemSize','TasteCatInfo','TasteInfo','FoodTasteInfo','SuitFoodInfo','SuitFoodChange')");
            assertEquals(14, rs.getInt(1));
            // SQLite's substr is 1-based, so this reads the 20th character of UserAuth, and two
            // distinct values mean both kinds of waiter exist.
            rs = conn.createStatement().executeQuery("SELECT count(DISTINCT substr(UserAuth, 20, 1)) FROM CashierInfo");
            assertEquals("waiters with and without the gift right", 2, rs.getInt(1));
        } finally {
            Files.delete(db);
        }

        String list = new String(get("/update/AppUpdate.txt"), StandardCharsets.UTF_8);
        byte[] apk = get("/update/paddc.apk");
        Path apkFile = Files.createTempFile("paddc", ".apk");
        Files.write(apkFile, apk);
        // The Md5 in AppUpdate.txt must match the MD5 of the APK as downloaded, computed with
        // DataPackage.md5.
        assertTrue(list, list.contains("\"Md5\":\"" + DataPackage.md5(apkFile) + "\""));
        // The Url is absolute, built from the running server's base URL.
        assertTrue(list, list.contains("\"Url\":\"" + server.getBaseUrl() + "/update/paddc.apk\""));
        Files.delete(apkFile);
    }
}
