/*
 * Checks for, downloads, verifies and installs an app update over HTTP. requestUpdate fetches the
 * update list text from updateUrl and has the listener parse it. It stores the first entry whose
 * AppName matches as updateInfo and reports it with the installed version code. downloadApk then
 * reuses a stored APK with a matching MD5, or downloads one into the app's external Downloads
 * directory and checks its MD5, keeping it in apkFile. installApk gives that file to ApkUtils.
 * Tags of pending text requests are kept so cancelAll can pass each one to cancelCalls.
 */
package com.telvebex.commonlib.net.upgrade;

import android.content.Context;
import android.os.Environment;

import com.telvebex.commonlib.model.IActionWith;
import com.telvebex.commonlib.model.update.AppUpdateInfo;
import com.telvebex.commonlib.net.http.IHttpAsyncDownloadHandler;
import com.telvebex.commonlib.net.http.IHttpResponseHandler;
import com.telvebex.commonlib.net.http.OkHttpHelper;
import com.telvebex.commonlib.net.http.ResponseContext;
import com.telvebex.commonlib.utils.ApkUtils;
import com.telvebex.commonlib.utils.CommonUtils;
import com.telvebex.commonlib.utils.HashUtils;
import com.telvebex.commonlib.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class UpgradeService {
    /**
     * Gets every outcome of a check or download; parseUpdates is also called to turn the fetched
     * text into entries, so the implementer owns the list format.
     */
    public interface UpgradeListener {
        public void onNoUpdate();

        public void onUpdateAvailable(AppUpdateInfo update, int appVersionCode);

        public ArrayList<AppUpdateInfo> parseUpdates(String appInfo);

        public void onStart();

        /**
         * finished is false for progress ticks and true for the final result. The final call has
         * success true, percent "100" and the file, or success false, percent "0", an error and
         * null.
         */
        public void onProgress(boolean finished, boolean success, String percent, String error, File file);

        public void onError(String error);
    }

    public static String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_MEDIA_IMAGES",
            "android.permission.READ_MEDIA_AUDIO",
            "android.permission.READ_MEDIA_VIDEO"};

    public Context context;
    public OkHttpHelper httpHelper;
    public String updateUrl;
    public AppUpdateInfo updateInfo;
    public File apkFile;
    /**
     * Holds the tag of each requestUpdate call until its success or failure callback removes it.
     */
    public ArrayList<Object> pendingRequests;
    public UpgradeListener listener;

    public UpgradeService(Context ctx, UpgradeListener listener) {
        httpHelper = new OkHttpHelper();
        pendingRequests = new ArrayList<>();

        context = ctx;
        this.listener = listener;
        // requestUpdate reads this field on each call, so assigning updateUrl after construction
        // changes where the list comes from.
        updateUrl = "https://updates.example/update/AppUpdate.txt";
    }

    /**
     * Tags are left in pendingRequests here; only the request callbacks remove them.
     */
    public void cancelAll() {
        for (Object tag : this.pendingRequests) {
            this.httpHelper.cancelCalls(tag);
        }
    }

    /**
     * @param appName 终端应用名称，在提供的版升级本信息列表中筛选
     */
    public void requestUpdate(final Object tag, final String appName) {
        this.pendingRequests.add(tag);

        this.httpHelper.getText(tag, this.updateUrl, new IHttpResponseHandler() {
            @Override
            public void onSuccess(String response, ResponseContext context) {
                pendingRequests.remove(tag);
                try {
                    // With no listener the response is neither parsed nor reported.
                    if (listener != null) {
                        ArrayList<AppUpdateInfo> parsedUpdates = listener.parseUpdates(response);

                        // A null list or null appName throws inside the try and is reported
                        // through onError. The first matching entry wins, so later entries with
                        // the same AppName are ignored.
                        for (AppUpdateInfo item : parsedUpdates) {
                            if (appName.equals(item.AppName)) {
                                updateInfo = item;
                                listener.onUpdateAvailable(updateInfo, CommonUtils.getVersionCode(UpgradeService.this.context));
                                return;
                            }
                        }
                        listener.onNoUpdate();
                    }
                } catch (Exception ex) {
                    if (listener != null) {
                        listener.onError(ex.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(String response, Exception ex, ResponseContext context) {
                pendingRequests.remove(tag);
                if (listener != null) {
                    // Passes the response text, not the exception, to onError as the error.
                    listener.onError(response);
                }
            }
        }, context);
    }

    /**
     * Deletes the file named after updateInfo.AppName from the Downloads directory; any failure,
     * such as a null external directory, is ignored.
     */
    public void deleteApk() {
        if (updateInfo == null) return;
        String fileName = updateInfo.AppName + ".apk";
        try {
            String fullName = String.format("%s%s", context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath() + File.separator, fileName);
            File file = new File(fullName);
            if (file.exists()) file.delete();
        } catch (Exception ex) {
        }
    }

    /**
     * 下载apk文件，检测MD5码，然后得到apkFile引用，后面的安装可用
     */
    public void downloadApk() {
        // Without a matched entry from requestUpdate, nothing is downloaded and the listener is
        // not called.
        if (updateInfo == null) return;
        if (listener != null) {
            listener.onStart();
        }

        String fileName = updateInfo.AppName + ".apk";
        String dirName;
        try {
            dirName = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath() + File.separator;
            String fullName = String.format("%s%s", dirName, fileName);
            File file = new File(fullName);
            boolean sameMD5 = false;
            // An existing file is reused only when the expected MD5 is non-blank and equals the
            // file's hash, ignoring case; otherwise the download below runs.
            if (file.exists()) {
                String calcMD5 = HashUtils.fileMd5(fullName);
                sameMD5 = !StringUtils.isBlank(updateInfo.Md5) && updateInfo.Md5.equalsIgnoreCase(calcMD5);
            }
            if (sameMD5) {
                if (listener != null) {
                    this.apkFile = file;
                    listener.onProgress(true, true, "100", StringUtils.emptyString(), apkFile);
                }
                return;
            }
        } catch (Exception ex) {
            if (listener != null) {
                listener.onProgress(true, false, "0", ex.toString(), null);
            }
            return;
        }

        httpHelper.downloadFile(updateInfo.Url, dirName, fileName, new IHttpAsyncDownloadHandler() {
            @Override
            public void onFailure(String error, Exception ex) {
                if (listener != null) {
                    listener.onProgress(true, false, "0", error, null);
                }
            }

            @Override
            public void onSuccess(File file) {
                // A mismatched download is deleted, so no file with the wrong hash stays in the
                // Downloads directory.
                if (!matchesExpectedMd5(file)) {
                    if (file != null && file.exists()) file.delete();
                    if (listener != null) {
                        listener.onProgress(true, false, "0", "MD5 check failed", null);
                    }
                    return;
                }
                apkFile = file;
                if (listener != null) {
                    listener.onProgress(true, true, "100", StringUtils.emptyString(), file);
                }
            }

            @Override
            public void onProgress(long totalBytes, long completeBytes, float rate, long speed, String percentBytes) {
                if (listener != null) {
                    listener.onProgress(false, false, percentBytes, StringUtils.emptyString(), null);
                }
            }
        }, context);
    }

    private boolean matchesExpectedMd5(File file) {
        // A blank expected MD5 skips verification and accepts the file; a null file or a hashing
        // exception counts as a mismatch.
        if (updateInfo == null || StringUtils.isBlank(updateInfo.Md5)) return true;
        if (file == null) return false;
        try {
            return updateInfo.Md5.equalsIgnoreCase(HashUtils.fileMd5(file.getPath()));
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Does nothing and makes no callback when downloadApk has stored no file; an IOException from
     * the installer is passed to callback.
     */
    public void installApk(final IActionWith<Exception> callback) {
        if (this.apkFile != null) {
            try {
                ApkUtils.installApkFromFile(this.context, this.apkFile, callback);
            } catch (IOException e) {
                if (callback != null) callback.accept(e);
            }
        }
    }

}
