package com.telvebex.commonlib.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import com.telvebex.commonlib.model.IAction;

import java.util.UUID;

public final class CommonUtils {

    public static int getVersionCode(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    }

    /**
     * A new unique id: 32 lowercase hex chars.
     */
    public static String generateId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * The device's Android id (Settings.Secure.ANDROID_ID); an empty string when there is none.
     */
    public static String getDeviceSerial(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return StringUtils.nullToEmpty(androidId);
    }

    /**
     * Opens url in a browser, through a chooser titled title. When no app can open it,
     * onNoBrowser runs instead.
     */
    public static void openBrowser(Context context, String url, String title, IAction.With0 onNoBrowser) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            Intent chooser = Intent.createChooser(intent, title);
            if (!(context instanceof android.app.Activity)) {
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            if (intent.resolveActivity(context.getPackageManager()) == null) {
                throw new ActivityNotFoundException(url);
            }
            context.startActivity(chooser);
        } catch (Exception ex) {
            if (onNoBrowser != null) {
                onNoBrowser.run();
            }
        }
    }
}
