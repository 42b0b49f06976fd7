// Stand-in for the restaurant POS server's data export: builds the pad's menu data package (zip) and the upgrade APK.
package com.telvebex.posserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class DataPackage {

    /** The pad unzips with zip4j set to gb2312 (DataUpdatePresenter), so entry names are written in it. */
    public static final Charset ZIP_NAME_CHARSET = Charset.forName("GB2312");

    /** Reads an SQL script shipped in stubs/posserver/resources/posserver. */
    public static String readScript(String name) throws IOException {
        try (InputStream in = DataPackage.class.getResourceAsStream("/posserver/" + name)) {
            if (in == null) throw new IOException("missing resource posserver/" + name);
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Runs a script of ';'-ended statements; lines starting with "--" are comments. */
    public static void runScript(Connection conn, String script) throws SQLException {
        StringBuilder sql = new StringBuilder();
        for (String line : script.split("\n")) {
            if (!line.trim().startsWith("--")) sql.append(line).append('\n');
        }
        try (Statement st = conn.createStatement()) {
            for (String one : sql.toString().split(";")) {
                if (!one.trim().isEmpty()) st.executeUpdate(one);
            }
        }
    }

    /** Builds PadBaseData.db from the script, then the zip around it; returns the zip's path. */
    public static Path buildZip(Path dir, String zipName, String baseDataScript) throws IOException, SQLException {
        Path db = dir.resolve("PadBaseData.db");
        Files.deleteIfExists(db);
        try (Connection conn = new org.sqlite.JDBC().connect("jdbc:sqlite:" + db, new java.util.Properties())) {
            runScript(conn, baseDataScript);
        }
        Path zip = dir.resolve(zipName);
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip), ZIP_NAME_CHARSET)) {
            put(out, "PadBaseData.db", Files.readAllBytes(db));
            put(out, "MainBg.jpg", image(1280, 800, new Color(0x8B, 0x1A, 0x1A), "jpg"));
            put(out, "AdPicture/ad1.jpg", image(1024, 600, new Color(0xE0, 0x9A, 0x2B), "jpg"));
            put(out, "AdPicture/招牌菜.png", image(1024, 600, new Color(0x2E, 0x7D, 0x32), "png"));
            put(out, "AdVideo/welcome.avi", video(160, 120, new Color(0x15, 0x65, 0xC0), 10));
            put(out, "AdVideo/新品推荐.avi", video(160, 120, new Color(0xC6, 0x28, 0x28), 10));
            put(out, "BgMusic/轻音乐.wav", sound(8000, 440, 1));
            put(out, "foodPicBig/F001.jpg", image(640, 480, new Color(0xD8, 0x43, 0x15), "jpg"));
            put(out, "foodPicBig/F002.jpg", image(640, 480, new Color(0xF9, 0xA8, 0x25), "jpg"));
            put(out, "foodPicBig/F005.png", image(640, 480, new Color(0xFF, 0xF8, 0xE1), "png"));
            put(out, "foodPicBig/T001.jpg", image(640, 480, new Color(0x6D, 0x4C, 0x41), "jpg"));
        }
        return zip;
    }

    /** The upgrade package: a zip (an APK is one) that carries its version. */
    public static Path buildApk(Path dir, String appName, int verCode) throws IOException {
        Path apk = dir.resolve(appName + ".apk");
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(apk))) {
            put(out, "assets/version.txt", ("AppName=" + appName + "\nVerCode=" + verCode + "\n").getBytes(StandardCharsets.UTF_8));
        }
        return apk;
    }

    /** MD5 as the pad's HashUtils.fileMd5 writes it: 32 lower-case hex digits. */
    public static String md5(Path file) throws IOException {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return String.format("%032x", new BigInteger(1, md.digest(Files.readAllBytes(file))));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    private static void put(ZipOutputStream out, String name, byte[] data) throws IOException {
        out.putNextEntry(new ZipEntry(name));
        out.write(data);
        out.closeEntry();
    }

    /** A plain solid picture. */
    static byte[] image(int width, int height, Color color, String format) throws IOException {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        return out.toByteArray();
    }

    /** A mono 8-bit PCM WAV with a sine tone. */
    static byte[] sound(int sampleRate, int frequency, int seconds) {
        int n = sampleRate * seconds;
        ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
        b.put(ascii("RIFF")).putInt(36 + n).put(ascii("WAVE"));
        b.put(ascii("fmt ")).putInt(16).putShort((short) 1).putShort((short) 1).putInt(sampleRate).putInt(sampleRate)
                .putShort((short) 1).putShort((short) 8);
        b.put(ascii("data")).putInt(n);
        for (int i = 0; i < n; i++) {
            b.put((byte) (128 + 60 * Math.sin(2 * Math.PI * frequency * i / sampleRate)));
        }
        return b.array();
    }

    /** A Motion-JPEG AVI of solid frames at 10 frames a second. */
    static byte[] video(int width, int height, Color color, int frames) throws IOException {
        byte[] jpg = image(width, height, color, "jpg");
        int frameChunk = 8 + jpg.length + (jpg.length & 1);
        int moviSize = 4 + frames * frameChunk;
        int hdrlSize = 4 + (8 + 56) + 8 + (4 + (8 + 56) + (8 + 40));
        ByteBuffer b = ByteBuffer.allocate(12 + 8 + hdrlSize + 8 + moviSize + 8 + 16 * frames).order(ByteOrder.LITTLE_ENDIAN);
        b.put(ascii("RIFF")).putInt(b.capacity() - 8).put(ascii("AVI "));
        b.put(ascii("LIST")).putInt(hdrlSize).put(ascii("hdrl"));
        b.put(ascii("avih")).putInt(56).putInt(100000).putInt(jpg.length * 10).putInt(0).putInt(0x10).putInt(frames)
                .putInt(0).putInt(1).putInt(jpg.length + 8).putInt(width).putInt(height).putInt(0).putInt(0).putInt(0).putInt(0);
        b.put(ascii("LIST")).putInt(4 + (8 + 56) + (8 + 40)).put(ascii("strl"));
        b.put(ascii("strh")).putInt(56).put(ascii("vids")).put(ascii("MJPG")).putInt(0).putShort((short) 0).putShort((short) 0)
                .putInt(0).putInt(1).putInt(10).putInt(0).putInt(frames).putInt(jpg.length + 8).putInt(-1).putInt(0)
                .putShort((short) 0).putShort((short) 0).putShort((short) width).putShort((short) height);
        b.put(ascii("strf")).putInt(40).putInt(40).putInt(width).putInt(height).putShort((short) 1).putShort((short) 24)
                .put(ascii("MJPG")).putInt(width * height * 3).putInt(0).putInt(0).putInt(0).putInt(0);
        b.put(ascii("LIST")).putInt(moviSize).put(ascii("movi"));
        for (int i = 0; i < frames; i++) {
            b.put(ascii("00dc")).putInt(jpg.length).put(jpg);
            if ((jpg.length & 1) == 1) b.put((byte) 0);
        }
        b.put(ascii("idx1")).putInt(16 * frames);
        for (int i = 0; i < frames; i++) {
            b.put(ascii("00dc")).putInt(0x10).putInt(4 + i * frameChunk).putInt(jpg.length);
        }
        return b.array();
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }
}
