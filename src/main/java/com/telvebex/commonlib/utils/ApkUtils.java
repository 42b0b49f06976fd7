/*
 * Builds an ACTION_VIEW intent for an APK file and starts the package installer with it.
 * installApkFromFile and installApkFromPath reach installApk only after FileUtils finds the file
 * on disk or through the content resolver. installApk builds the intent with createInstallIntent,
 * checks that some activity can handle it, and then starts it. Failures go to the optional
 * callback and come back as null or false instead of being thrown.
 */
package com.telvebex.commonlib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import com.telvebex.commonlib.model.IActionWith;

import java.io.File;
import java.io.IOException;
import java.util.List;

public final class ApkUtils {
    public static Intent createInstallIntent(File file, Context context, IActionWith<Exception> callback) {
        Intent intent = null;

        try {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // From API 24 the data Uri comes from a FileProvider or MediaStore, so the receiving
            // installer needs read permission on it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
            }

            Uri apkUri = FileUtils.getInstallUri(file, context);
            // This MIME type is what routes the view intent to the package installer.
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } catch (Exception ex) {
            if (callback != null) {
                callback.accept(ex);
            }

            // Any failure while building the intent reports it to the callback and yields null.
            intent = null;
        }

        return intent;
    }

    public static boolean installApk(Context context, File file, IActionWith<Exception> callback) {
        try {
            Intent intent = createInstallIntent(file, context, callback);
            PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent, 0);
            // An empty resolve list means nothing can handle the intent; this skips the start and
            // returns false.
            if (resolveInfo.size() > 0) {
                if (context instanceof Activity) {
                    // startActivityForResult does not deliver a result to an activity started with
                    // NEW_TASK, so that flag is cleared here; the request code is 999.
                    intent.setFlags(intent.getFlags() & ~Intent.FLAG_ACTIVITY_NEW_TASK);
                    ((Activity) context).startActivityForResult(intent, 999);
                } else {
                    context.startActivity(intent);
                }
                return true;
            }
        } catch (Exception ex) {
            if (callback != null) {
                callback.accept(ex);
            }
        }

        return false;
    }

    public static boolean installApkFromFile(Context context, File file, IActionWith<Exception> callback) throws IOException {
        // The IOException from getCanonicalPath is thrown to the caller rather than passed to the
        // callback.
        return installApkFromPath(context, file.getCanonicalPath(), callback);
    }

    public static boolean installApkFromPath(Context context, String filePath, IActionWith<Exception> callback) {
        File file = FileUtils.toFileOrNull(filePath);
        // && short-circuits, so installApk runs only when the existence check passes; a blank path
        // gives a null file and therefore false.
        return FileUtils.existsOrInMediaStore(file, context) && installApk(context, file, callback);
    }
}
