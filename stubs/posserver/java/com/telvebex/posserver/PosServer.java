// Stand-in for the restaurant's POS server the pad talks to: XML commands over HTTP POST, the menu data package and the app update list (plain JDK HttpServer + sqlite-jdbc).
package com.telvebex.posserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import javax.xml.parsers.DocumentBuilderFactory;

public class PosServer {

    /** The pad reads replies with GB2312 (HttpUtils); they are sent ASCII-only, other characters as &#x..; references. */
    static final Charset REPLY_CHARSET = Charset.forName("GB2312");
    /** The 22 elements of the pad's ClientCommand (MenuCommand.toXmlString). */
    static final String[] FIELDS = {"DevSerial", "OutEncoding", "PosNo", "CashierID", "Command", "UserID", "UserPassword",
            "DeskNo", "CustCount", "WaiterMan", "SourceDeskNo", "DestDeskNo", "CatNo", "FoodNo", "FoodQty", "ReturnReason",
            "RoomNo", "ItemSeq", "OrdRemarkDef", "OrdRemarkManual", "UniqueFlowNo", "OrderDetail"};
    public static final String APP_NAME = "paddc";
    /** The installed app is versionCode 1 (AndroidManifest.xml): the list offers 2. */
    public static final int UPDATE_VER_CODE = 2;

    private final HttpServer http;
    private final PosBook book;
    private final Path workDir;
    private final String zipName;
    private final Path zip;
    private final Path apk;

    public PosServer(String host, int port) throws Exception {
        workDir = Files.createTempDirectory("posserver");
        String baseData = DataPackage.readScript("PadBaseData.sql");
        try (Connection conn = new org.sqlite.JDBC().connect("jdbc:sqlite::memory:", new java.util.Properties())) {
            DataPackage.runScript(conn, baseData);
            DataPackage.runScript(conn, DataPackage.readScript("PosServerData.sql"));
            book = new PosBook(conn, workDir.resolve("printer"));
        }
        // the name is the data version the pad keeps (CurrDataFileVersion): it changes with the data
        byte[] hash = MessageDigest.getInstance("SHA-1").digest(baseData.getBytes(StandardCharsets.UTF_8));
        zipName = String.format("PadData_%02x%02x%02x%02x.zip", hash[0], hash[1], hash[2], hash[3]);
        zip = DataPackage.buildZip(workDir, zipName, baseData);
        book.packageName = zipName;
        apk = DataPackage.buildApk(workDir, APP_NAME, UPDATE_VER_CODE);
        http = HttpServer.create(new InetSocketAddress(host, port), 0);
        http.createContext("/", this::serve);
        http.start();
        System.out.println("[posserver] listening on " + getBaseUrl() + ", data package " + zipName + ", files in " + workDir);
    }

    /** Starts one on a free port of 127.0.0.1, for in-process use by tests. */
    public static PosServer start() throws Exception {
        return new PosServer("127.0.0.1", 0);
    }

    /** Stops it and removes its files. */
    public void stop() throws IOException {
        http.stop(0);
        try (java.util.stream.Stream<Path> files = Files.walk(workDir)) {
            for (Path p : (Iterable<Path>) files.sorted(java.util.Comparator.reverseOrder())::iterator) Files.delete(p);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://" + http.getAddress().getHostString() + ":" + getPort();
    }

    public String getZipName() {
        return zipName;
    }

    /** Where the bills are printed (printer/) and the package is built. */
    public Path getWorkDir() {
        return workDir;
    }

    /** Usage: PosServer [host] [port] — defaults 127.0.0.1 8030. */
    public static void main(String[] args) throws Exception {
        new PosServer(args.length > 0 ? args[0] : "127.0.0.1", args.length > 1 ? Integer.parseInt(args[1]) : 8030);
        new CountDownLatch(1).await();
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("POST".equals(ex.getRequestMethod())) {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
                String xml = formField(body, "xmlFile");
                PosBook.Reply reply;
                if (xml == null) {
                    reply = new PosBook.Reply("9", "", "缺少 xmlFile", null);
                } else {
                    List<Map<String, String>> detail = new ArrayList<>();
                    Map<String, String> fields;
                    try {
                        fields = parseCommand(xml, detail);
                        reply = book.handle(fields, detail);
                    } catch (Exception e) {
                        fields = Map.of("Command", "?");
                        reply = new PosBook.Reply("9", "", "命令格式错误：" + e.getMessage(), null);
                    }
                    System.out.println("[posserver] " + fields.get("Command") + " desk=" + fields.get("DeskNo")
                            + " -> " + reply.code + " " + reply.msg);
                }
                send(ex, 200, "text/xml; charset=GB2312", toXml(reply).getBytes(REPLY_CHARSET));
            } else if (path.equals("/" + zipName)) {
                sendFile(ex, zip, "application/zip");
            } else if (path.equals("/update/AppUpdate.txt")) {
                send(ex, 200, "application/json; charset=utf-8", updateList(ex).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/update/" + APP_NAME + ".apk")) {
                sendFile(ex, apk, "application/vnd.android.package-archive");
            } else {
                send(ex, 404, "text/plain", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    /** A field of an application/x-www-form-urlencoded body, decoded as the pad encodes it (UTF-8). */
    static String formField(String body, String name) {
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    /** The ClientCommand's fields by element name (absent ones ""), and OrderDetail's Data lines into detail. */
    static Map<String, String> parseCommand(String xml, List<Map<String, String>> detail) throws Exception {
        // the declaration says gb2312, but the text is already decoded: parse the characters
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(xml))).getDocumentElement();
        if (!"ClientCommand".equals(root.getTagName())) throw new IllegalArgumentException("root " + root.getTagName());
        Map<String, String> fields = new HashMap<>();
        for (String name : FIELDS) fields.put(name, "");
        for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) fields.put(((Element) n).getTagName(), n.getTextContent().trim());
        }
        NodeList data = root.getElementsByTagName("Data");
        for (int i = 0; i < data.getLength(); i++) {
            NamedNodeMap attrs = data.item(i).getAttributes();
            Map<String, String> line = new HashMap<>();
            for (int k = 0; k < attrs.getLength(); k++) line.put(attrs.item(k).getNodeName(), attrs.item(k).getNodeValue());
            detail.add(line);
        }
        return fields;
    }

    /** One line (the pad joins the lines it reads), encoding="UTF8" as the pad's BaseXmlResult looks for. */
    static String toXml(PosBook.Reply reply) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF8\"?><ServerResult>");
        sb.append("<ReturnCode>").append(reply.code).append("</ReturnCode>");
        sb.append("<ReturnValue>").append(escape(reply.value)).append("</ReturnValue>");
        sb.append("<ReturnMsg>").append(escape(reply.msg)).append("</ReturnMsg>");
        if (reply.rows != null) {
            sb.append("<ReturnList><Data>");
            for (Map<String, String> row : reply.rows) {
                sb.append("<Row");
                for (Map.Entry<String, String> e : row.entrySet()) {
                    sb.append(' ').append(e.getKey()).append("=\"").append(escape(e.getValue())).append('"');
                }
                sb.append("/>");
            }
            sb.append("</Data></ReturnList>");
        }
        return sb.append("</ServerResult>").toString();
    }

    static String escape(String text) {
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c == '&') sb.append("&amp;");
            else if (c == '<') sb.append("&lt;");
            else if (c == '>') sb.append("&gt;");
            else if (c == '"') sb.append("&quot;");
            else if (c < 0x20 || c > 0x7e) sb.append("&#x").append(Integer.toHexString(c).toUpperCase()).append(';');
            else sb.append(c);
        }
        return sb.toString();
    }

    /** The update list as the pad's UpgradeService/AppUpdateInfo read it (Gson, field names as written). */
    private String updateList(HttpExchange ex) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host");
        String base = host == null ? getBaseUrl() : "http://" + host;
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("AppName", APP_NAME);
        info.put("Url", base + "/update/" + APP_NAME + ".apk");
        info.put("Md5", DataPackage.md5(apk));
        info.put("UpdateList", "1. 修正若干问题");
        info.put("Title", "发现新版本");
        info.put("Content", "新版本 " + UPDATE_VER_CODE + " 可以安装");
        info.put("VerCode", UPDATE_VER_CODE);
        info.put("CurrVerCode", UPDATE_VER_CODE - 1);
        info.put("UpdateBiz", 0);
        StringBuilder sb = new StringBuilder("[{");
        for (Map.Entry<String, Object> e : info.entrySet()) {
            if (sb.length() > 2) sb.append(',');
            sb.append('"').append(e.getKey()).append("\":");
            if (e.getValue() instanceof Integer) sb.append(e.getValue());
            else sb.append('"').append(e.getValue()).append('"');
        }
        return sb.append("}]").toString();
    }

    private static void sendFile(HttpExchange ex, Path file, String type) throws IOException {
        send(ex, 200, type, Files.readAllBytes(file));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
