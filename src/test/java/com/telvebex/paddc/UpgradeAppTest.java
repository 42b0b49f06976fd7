/*
 * Robolectric tests of the upgrade check that MainActivity runs when it starts. Each test starts a
 * local PosServer and either keeps the configuration that PadTestSupport.restart leaves or points
 * the saved AppConfig.UpgradeUrl at an edited list served by a MockWebServer. It then builds
 * MainActivity and inspects the dialogs, toasts, started intents and the APK file. The list's
 * UpdateBiz value selects the path: the unedited list gives an offer with an ignore button, 1
 * hides that button, and 3 opens a browser chooser. Fake handler activities are registered first
 * so that the installer and browser intents resolve.
 */
package com.telvebex.paddc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.telvebex.paddc.activity.MainActivity;
import com.telvebex.paddc.model.config.AppConfig;
import com.telvebex.paddc.model.config.AppConfigStorage;
import com.telvebex.posserver.PosServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * MainActivity checks the update list (AppConfig.UpgradeUrl, pointed at the POS stand-in) on start and
 * offers a newer VerCode by UpdateBiz; confirming downloads the APK, checks its MD5 and starts the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeAppTest {

    /**
     * Started for every test. It serves the default list at /update/AppUpdate.txt and the APK
     * address /update/paddc.apk that the browser test expects.
     */
    private PosServer server;
    /**
     * Only serveList creates this, so it stays null in tests that use the PosServer's own list,
     * and stop() checks for that before shutting it down.
     */
    private MockWebServer lists;
    /**
     * Where the download is expected to land. Its existence tells a kept download from one that
     * was rejected or deleted.
     */
    private File apk;

    @Before
    public void startTheStandIn() throws Exception {
        PadTestSupport.restart(RuntimeEnvironment.getApplication());
        server = PadTestSupport.startPosServer();
        apk = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "paddc.apk");
    }

    @After
    public void stop() throws Exception {
        server.stop();
        if (lists != null) {
            lists.shutdown();
        }
    }

    @Test
    public void optionalUpdateIsDownloadedCheckedAndInstalled() throws Exception {
        // Without a handler for ACTION_VIEW with the APK MIME type, the install intent would have
        // no activity to resolve to.
        handle(Intent.ACTION_VIEW, "installer", null, "application/vnd.android.package-archive");
        MainActivity home = startHome();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        // The version in the message comes from the list's VerCode 2; the last test lowers that
        // value to 1.
        assertEquals("新版本 2 可以安装", shadowOf(offer).getMessage().toString());
        assertEquals(home.getString(R.string.ignore), offer.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The installer starts only after the download completes, so the test polls. Peeking
        // leaves the intent in place for getNextStartedActivity below.
        HostPage.waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent install = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(apk.exists());
    }

    @Test
    public void forcedUpdateHasNoIgnoreAndAWrongMd5InstallsNothing() throws Exception {
        handle(Intent.ACTION_VIEW, "installer", null, "application/vnd.android.package-archive");
        // UpdateBiz 1 marks the update as forced, and the Md5 value is replaced, with \w+ covering
        // the whole old value, so that it no longer matches the served APK.
        serveList(standInList().replace("\"UpdateBiz\":0", "\"UpdateBiz\":1")
                .replaceAll("\"Md5\":\"\\w+\"", "\"Md5\":\"00000000000000000000000000000000\""));
        MainActivity home = startHome();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        // A forced offer still has a negative button, but it is hidden rather than removed.
        assertEquals(View.GONE, offer.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the click show loadingDialog2, which must be the newest
        // dialog while the download runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(home.loadingDialog2, ShadowDialog.getLatestDialog());
        // Once the loading dialog closes, the rejected file must be gone and no installer intent
        // recorded.
        HostPage.waitUntil(() -> !home.loadingDialog2.isShowing());
        assertFalse(apk.exists());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void browserUpdateOpensTheBrowserWithTheApkAddress() throws Exception {
        // The browser handler matches http VIEW intents and has no MIME type, which fits a plain
        // web address.
        handle(Intent.ACTION_VIEW, "browser", "http", null);
        serveList(standInList().replace("\"UpdateBiz\":0", "\"UpdateBiz\":3"));
        MainActivity home = startHome();
        // With UpdateBiz 3 no offer dialog appears. The activity starts a chooser whose
        // EXTRA_INTENT wraps the VIEW intent for the APK address.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(server.getBaseUrl() + "/update/paddc.apk", view.getDataString());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void notNewerDeletesTheStoredApkAndNoListGivesItsMessage() throws Exception {
        // A one-byte file at the APK path gives the check a stored download to delete when the
        // list's VerCode 1 counts as not newer.
        Files.write(apk.toPath(), new byte[]{1});
        serveList(standInList().replace("\"VerCode\":2", "\"VerCode\":1"));
        Robolectric.buildActivity(MainActivity.class).setup();
        HostPage.waitUntil(() -> !apk.exists());
        assertFalse(apk.exists());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        AppConfig config = AppConfigStorage.getInstance().loadConfig();
        // A second start against a path the PosServer does not serve shows the HTTP reason phrase
        // as a toast.
        config.UpgradeUrl = server.getBaseUrl() + "/update/none.txt";
        AppConfigStorage.getInstance().saveConfig(config);
        Robolectric.buildActivity(MainActivity.class).setup();
        HostPage.waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Not Found", ShadowToast.getTextOfLatestToast());
    }

    /** Starts the home and waits for its update check to show the offer (or open the browser). */
    private static MainActivity startHome() throws InterruptedException {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Either the offer dialog or, on the browser path, a started activity ends the wait.
        HostPage.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                || shadowOf(home).peekNextStartedActivity() != null);
        return home;
    }

    private String standInList() throws Exception {
        // The list is read as UTF-8 text so that tests can rewrite single fields by string
        // replacement before serving it.
        try (InputStream in = new URL(server.getBaseUrl() + "/update/AppUpdate.txt").openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Serves this update list on 127.0.0.1 and points AppConfig.UpgradeUrl at it. */
    private void serveList(String list) throws Exception {
        lists = new MockWebServer();
        // Only one response is queued, so the list can be fetched once. Port 0 makes the server
        // pick a free port on the loopback address.
        lists.enqueue(new MockResponse().setBody(list));
        lists.start(InetAddress.getByName("127.0.0.1"), 0);
        AppConfig config = AppConfigStorage.getInstance().loadConfig();
        config.UpgradeUrl = lists.url("/update/AppUpdate.txt").toString();
        AppConfigStorage.getInstance().saveConfig(config);
    }

    /** Installs an app on the device that handles these intents (the installer, a browser). */
    private static void handle(String action, String name, String scheme, String type) throws Exception {
        // Implicit activity intents carry CATEGORY_DEFAULT, so the filter needs it to match.
        // Scheme and type are each added only when given.
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (scheme != null) {
            filter.addDataScheme(scheme);
        }
        if (type != null) {
            filter.addDataType(type);
        }
        ComponentName component = new ComponentName(name, name + ".Main");
        // The component must be known to the package manager before a filter can be attached to
        // it, hence the order of these two calls.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(component, filter);
    }
}
