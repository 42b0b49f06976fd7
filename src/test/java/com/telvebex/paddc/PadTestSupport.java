package com.telvebex.paddc;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.telvebex.paddc.model.config.AppConfig;
import com.telvebex.paddc.model.config.AppConfigStorage;
import com.telvebex.paddc.model.menu.DataPathInfo;
import com.telvebex.posserver.PosServer;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** The pad's side of a run against the POS stand-in: settings pointed at it, its data package in place. */
final class PadTestSupport {

    private PadTestSupport() {
    }

    /** Starts the POS stand-in on 127.0.0.1 and points the pad's settings (server, update list) at it. */
    static PosServer startPosServer() throws Exception {
        // each Robolectric sandbox loads the JDBC driver anew: registering it here lets the stand-in find it
        Class.forName("org.sqlite.JDBC");
        PosServer server = PosServer.start();
        AppConfig config = AppConfigStorage.getInstance().loadConfig();
        config.ServerIp = "127.0.0.1";
        config.ServerPort = String.valueOf(server.getPort());
        config.UpgradeUrl = server.getBaseUrl() + "/update/AppUpdate.txt";
        AppConfigStorage.getInstance().saveConfig(config);
        return server;
    }

    /** Puts the data package the stand-in serves where the pad reads it (DataPathInfo). */
    static void installDataPackage(Context context, PosServer server) throws Exception {
        DataPathInfo paths = new DataPathInfo();
        paths.init(context);
        try (InputStream in = new URL(server.getBaseUrl() + "/" + server.getZipName()).openStream();
             ZipInputStream zip = new ZipInputStream(in, Charset.forName("GB2312"))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                File file = new File(paths.DownloadDir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    file.getParentFile().mkdirs();
                    Files.copy(zip, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /**
     * A new start of the process: the settings are read again from storage, and FileProvider's
     * cached roots (kept by Robolectric from an earlier test's folders) are dropped.
     */
    static void restart(Context context) throws Exception {
        AppConfigStorage.getInstance().cachedConfig = null;
        MMKV.l(context);
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Runs the main looper until the background work it waits for has posted back. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
