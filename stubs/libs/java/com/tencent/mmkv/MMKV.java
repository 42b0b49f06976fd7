// Stand-in for MMKV (com.tencent.mmkv): a string key-value store kept in a file under the app's files dir.
package com.tencent.mmkv;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class MMKV {

    private static final String DEFAULT_ID = "mmkv.default";

    private static File rootDir;
    private static MMKV defaultInstance;

    private final File file;
    private final Properties values = new Properties();

    private MMKV(File file) {
        this.file = file;
        load();
    }

    /**
     * Initialises the store under {@code <filesDir>/mmkv} and returns that folder. Calling it again
     * (a new process start) drops the loaded instances, so the next read comes from the file.
     */
    public static String l(Context context) {
        File dir = new File(context.getFilesDir(), "mmkv");
        dir.mkdirs();
        synchronized (MMKV.class) {
            rootDir = dir;
            defaultInstance = null;
        }
        return dir.getAbsolutePath();
    }

    /** The store shared by the whole app. Throws when {@link #l(Context)} has not run. */
    public static MMKV defaultMMKV() {
        synchronized (MMKV.class) {
            if (rootDir == null) {
                throw new IllegalStateException("You should Call MMKV.initialize() first.");
            }
            if (defaultInstance == null) {
                defaultInstance = new MMKV(new File(rootDir, DEFAULT_ID));
            }
            return defaultInstance;
        }
    }

    /** Stores value under key and writes the file at once; a null value removes the key. */
    public synchronized boolean j(String key, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.setProperty(key, value);
        }
        return save();
    }

    /** The string stored under key, or null. */
    public synchronized String decodeString(String key) {
        return values.getProperty(key);
    }

    private void load() {
        if (!file.isFile()) {
            return;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            values.load(reader);
        } catch (IOException e) {
            values.clear();
        }
    }

    private boolean save() {
        File temp = new File(file.getPath() + ".tmp");
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(temp), StandardCharsets.UTF_8)) {
            values.store(writer, null);
        } catch (IOException e) {
            return false;
        }
        return temp.renameTo(file);
    }
}
