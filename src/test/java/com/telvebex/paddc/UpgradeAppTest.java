package com.telvebex.paddc;

import static org.junit.Assert.assertEquals;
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
import com.telvebex.paddc.presenter.update.UpgradeAppPresenter;
import com.telvebex.posserver.PosServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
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
        Activity activity = Robolectric.buildActivity(DisableBackKeyContainActivity.class).setup().get();
        PosServer server = PadTestSupport.startPosServer();
        IntentFilter installer = new IntentFilter(Intent.ACTION_VIEW);
        installer.addDataType("application/vnd.android.package-archive");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(new ComponentName("installer", "installer.Install"));
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(new ComponentName("installer", "installer.Install"), installer);
        List<String> seen = new ArrayList<>();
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
        try {
            presenter[0].checkUpdate(null);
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
}
