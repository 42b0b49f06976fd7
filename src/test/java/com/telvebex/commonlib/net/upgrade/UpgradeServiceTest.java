/*
 * Tests the upgrade service against a MockWebServer. It checks choosing this app's entry from the
 * update list, an empty list and a server error, and downloading the APK with an MD5 check. It
 * also checks reusing a matching file on disk, launching the installer, deleting the file and
 * cancelling a pending request. The service helper points updateUrl at the mock server, and info
 * builds an entry whose download URL is the server's /paddc.apk. Every outcome (no update, an
 * available update, a finished download or an error) counts the Listener's single latch down, so
 * each service instance is awaited once.
 */
package com.telvebex.commonlib.net.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvebex.commonlib.model.update.AppUpdateInfo;
import com.telvebex.commonlib.utils.HashUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpgradeServiceTest {

    /**
     * Only a finished onProgress call records fields and releases the latch; intermediate progress
     * is ignored.
     */
    static class Listener implements UpgradeService.UpgradeListener {
        final CountDownLatch done = new CountDownLatch(1);
        AppUpdateInfo update;
        /**
         * Starts at -1 so an untouched field differs from the version code the test expects.
         */
        int versionCode = -1;
        boolean noUpdate;
        String error;
        boolean success;
        String percent;
        File file;

        public void onNoUpdate() {
            noUpdate = true;
            done.countDown();
        }

        public void onUpdateAvailable(AppUpdateInfo update, int appVersionCode) {
            this.update = update;
            this.versionCode = appVersionCode;
            done.countDown();
        }

        /**
         * The service hands parsing to the listener, which here reads the text with Gson as a JSON
         * array of AppUpdateInfo.
         */
        public ArrayList<AppUpdateInfo> parseUpdates(String appInfo) {
            return new Gson().fromJson(appInfo, new TypeToken<ArrayList<AppUpdateInfo>>() { }.getType());
        }

        public void onStart() { }

        public void onProgress(boolean finished, boolean success, String percent, String error, File file) {
            if (finished) {
                this.success = success;
                this.percent = percent;
                this.error = error;
                this.file = file;
                done.countDown();
            }
        }

        public void onError(String error) {
            this.error = error;
            done.countDown();
        }

        Listener await() throws InterruptedException {
            assertTrue("no result", done.await(10, TimeUnit.SECONDS));
            return this;
        }
    }

    private final Application context = RuntimeEnvironment.getApplication();
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private UpgradeService service(Listener listener) {
        UpgradeService service = new UpgradeService(context, listener);
        service.updateUrl = server.url("/update/AppUpdate.txt").toString();
        return service;
    }

    private AppUpdateInfo info(String md5) {
        AppUpdateInfo info = new AppUpdateInfo();
        info.AppName = "paddc";
        info.Url = server.url("/paddc.apk").toString();
        info.Md5 = md5;
        return info;
    }

    @Test
    public void requestUpdatePicksTheAppsEntry() throws Exception {
        // Another app's entry comes first, so the entry must be picked by AppName, not by
        // position. UpdateBiz 1 is the case where forceUpdate returns true.
        server.enqueue(new MockResponse().setBody("[{\"AppName\":\"other\",\"VerCode\":9},"
                + "{\"AppName\":\"paddc\",\"VerCode\":5,\"Url\":\"http://127.0.0.1/p.apk\",\"UpdateBiz\":1}]"));
        Listener found = new Listener();
        service(found).requestUpdate("tag", "paddc");
        found.await();
        assertEquals("paddc", found.update.AppName);
        assertEquals(5, found.update.VerCode);
        assertTrue(found.update.forceUpdate());
        assertEquals(1, found.versionCode); // the manifest's versionCode

        // A list without a paddc entry is reported through onNoUpdate, not as an error.
        server.enqueue(new MockResponse().setBody("[{\"AppName\":\"other\"}]"));
        Listener none = new Listener();
        service(none).requestUpdate("tag", "paddc");
        assertTrue(none.await().noUpdate);

        // A 500 reply is reported through onError as Server Error, with no update info.
        server.enqueue(new MockResponse().setResponseCode(500));
        Listener failed = new Listener();
        service(failed).requestUpdate("tag", "paddc");
        assertEquals("Server Error", failed.await().error);
        assertNull(failed.update);
    }

    @Test
    public void downloadApkChecksMd5ThenInstallsAndDeletes() throws Exception {
        // an APK whose MD5 starts with 0
        byte[] apk = null;
        String md5 = null;
        // Tries numbered contents until one has an MD5 hex string starting with 0. The comparison
        // is therefore exercised with a digest whose leading zero must survive, and the length
        // check of 32 confirms it did.
        for (int i = 0; md5 == null || !md5.startsWith("0"); i++) {
            apk = ("apk-content-" + i).getBytes("UTF-8");
            md5 = HashUtils.md5String("apk-content-" + i, "UTF-8");
        }
        assertEquals(32, md5.length());
        // The expected location of the downloaded APK, in the app's external Downloads directory.
        File target = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "paddc.apk");

        server.enqueue(new MockResponse().setBody(new Buffer().write(apk)));
        Listener ok = new Listener();
        UpgradeService service = service(ok);
        // The expected digest is given in upper case, so the check must ignore case.
        service.updateInfo = info(md5.toUpperCase());
        service.downloadApk();
        ok.await();
        assertTrue(ok.error, ok.success);
        assertEquals(target, ok.file);
        assertEquals(target, service.apkFile);
        // One request means the APK was fetched exactly once.
        assertEquals(1, server.getRequestCount());

        // the file already there with the right MD5 is used without a new download
        Listener again = new Listener();
        UpgradeService second = service(again);
        second.updateInfo = info(md5);
        // The second service finds the file already on disk with a matching lower-case MD5, so it
        // reports success and the request count stays at one.
        second.downloadApk();
        assertTrue(again.await().success);
        assertEquals(1, server.getRequestCount());

        // the installer is started for the APK
        ComponentName installer = new ComponentName("com.android.packageinstaller", "com.android.packageinstaller.InstallStart");
        // Robolectric's package manager resolves no activities by default. The test therefore
        // registers an installer activity whose filter accepts VIEW on content URIs with the APK
        // MIME type before calling installApk.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("content");
        filter.addDataType("application/vnd.android.package-archive");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(installer);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(installer, filter);
        Exception[] installError = new Exception[1];
        // Any exception passed to the callback is captured in the one-element array, which the
        // lambda can write to.
        second.installApk(e -> installError[0] = e);
        assertNull(installError[0]);
        // The started intent must be a VIEW of a content URI ending in paddc.apk with the APK MIME
        // type.
        Intent started = shadowOf(context).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("application/vnd.android.package-archive", started.getType());
        assertEquals("content", started.getData().getScheme());
        assertTrue(started.getData().toString().endsWith("paddc.apk"));

        second.deleteApk();
        assertFalse(target.exists());

        // a download whose MD5 differs is refused and removed
        server.enqueue(new MockResponse().setBody("tampered"));
        Listener bad = new Listener();
        UpgradeService third = service(bad);
        third.updateInfo = info(md5);
        third.downloadApk();
        bad.await();
        // A body whose digest does not match fails with MD5 check failed, leaves apkFile null and
        // removes the downloaded file.
        assertFalse(bad.success);
        assertEquals("MD5 check failed", bad.error);
        assertNull(third.apkFile);
        assertFalse(target.exists());
        assertTrue(Files.notExists(target.toPath()));
    }

    @Test
    public void cancelAllStopsPendingRequests() throws Exception {
        // The headers are delayed two seconds so the update request is still pending when
        // cancelAll runs.
        server.enqueue(new MockResponse().setBody("[]").setHeadersDelay(2, TimeUnit.SECONDS));
        Listener listener = new Listener();
        UpgradeService service = service(listener);
        service.requestUpdate("upgrade", "paddc");
        // Waiting for the server to receive the request ensures the call is in flight before
        // cancelling.
        server.takeRequest(5, TimeUnit.SECONDS);
        service.cancelAll();
        listener.await();
        // Cancellation must surface as an error rather than onNoUpdate, and must leave
        // pendingRequests empty.
        assertFalse(listener.noUpdate);
        assertTrue(listener.error != null);
        assertTrue(service.pendingRequests.isEmpty());
    }
}
