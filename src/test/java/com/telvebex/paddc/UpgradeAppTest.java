package com.telvebex.paddc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

import com.telvebex.commonlib.model.update.AppUpdateInfo;
import com.telvebex.paddc.activity.DisableBackKeyContainActivity;
import com.telvebex.paddc.contract.upgrade.UpgradeAppContract;
import com.telvebex.paddc.model.config.AppConfig;
import com.telvebex.paddc.model.config.AppConfigStorage;
import com.telvebex.paddc.presenter.update.UpgradeAppPresenter;
import com.telvebex.posserver.PosServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * J3: the update list served by the stand-in names a newer VerCode; confirming downloads the APK,
 * checks its MD5 and hands it to the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeAppTest {

    @Test
    public void newerVersionIsOfferedDownloadedCheckedAndInstalled() throws Exception {
        // FileProvider keeps its roots in a static cache; an earlier test in this sandbox had another files dir
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        Activity activity = Robolectric.buildActivity(DisableBackKeyContainActivity.class).setup().get();
        PadTestSupport.restart(activity);
        PosServer server = PadTestSupport.startPosServer();
        IntentFilter installer = new IntentFilter(Intent.ACTION_VIEW);
        installer.addDataType("application/vnd.android.package-archive");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(new ComponentName("installer", "installer.Install"));
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(new ComponentName("installer", "installer.Install"), installer);
        List<String> seen = new ArrayList<>();
        UpgradeAppPresenter presenter = upgradeCheck(activity, seen);
        try {
            presenter.checkUpdate(null);
            for (int i = 0; i < 40 && !seen.contains("done"); i++) {
                PadTestSupport.settle();
            }
        } finally {
            server.stop();
        }
        assertEquals("[offer 2, done]", seen.toString());
        File apk = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "paddc.apk");
        assertTrue(apk.exists());
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void storedApkIsDeletedWhenTheListIsNotNewer() throws Exception {
        Activity activity = Robolectric.buildActivity(DisableBackKeyContainActivity.class).setup().get();
        PadTestSupport.restart(activity);
        File apk = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "paddc.apk");
        Files.write(apk.toPath(), new byte[]{1});
        MockWebServer list = new MockWebServer();
        list.enqueue(new MockResponse().setBody("[{\"AppName\":\"paddc\",\"VerCode\":1,\"Url\":\"http://127.0.0.1/x.apk\"}]"));
        list.start(InetAddress.getByName("127.0.0.1"), 0);
        AppConfig config = AppConfigStorage.getInstance().loadConfig();
        config.UpgradeUrl = list.url("/update/AppUpdate.txt").toString();
        AppConfigStorage.getInstance().saveConfig(config);
        List<String> seen = new ArrayList<>();
        try {
            upgradeCheck(activity, seen).checkUpdate(null);
            for (int i = 0; i < 40 && apk.exists(); i++) {
                PadTestSupport.settle();
            }
        } finally {
            list.shutdown();
        }
        assertFalse(apk.exists());
        assertEquals("[]", seen.toString());
    }

    /** The presenter with a view that records what MainActivity would show; its confirm is MainActivity's. */
    private static UpgradeAppPresenter upgradeCheck(Activity activity, List<String> seen) {
        UpgradeAppPresenter[] presenter = new UpgradeAppPresenter[1];
        presenter[0] = new UpgradeAppPresenter(new UpgradeAppContract.View() {
            public void runOnUi(Runnable runnable) { activity.runOnUiThread(runnable); }
            public void onNoUpdate() { seen.add("none"); }
            public boolean shouldUpgrade(AppUpdateInfo info) { return true; }
            public void showUpdateInfo(AppUpdateInfo info) {
                // the dialog's confirm, as in MainActivity.onUpdateConfirm
                seen.add("offer " + info.VerCode);
                presenter[0].isUpdateAvailable();
            }
            public void showProgress(String msg) { }
            public void hideProgress() { seen.add("done"); }
            public void onDownloadError(String error) { seen.add("error " + error); }
            public void showMessage(String msg) { seen.add("message " + msg); }
        }, activity);
        return presenter[0];
    }
}
