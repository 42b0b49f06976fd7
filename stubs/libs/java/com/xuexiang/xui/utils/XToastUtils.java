// Stand-in for XUI (com.xuexiang.xui): shows info, error and warning toasts on the application context.
package com.xuexiang.xui.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.xuexiang.xui.XUI;
import com.xuexiang.xui.widget.toast.XToast;

/**
 * a/b: information, c/d: error, f/g: warning; the second of each pair takes a Toast duration.
 */
public final class XToastUtils {

    private XToastUtils() {
    }

    public static void a(String message) {
        show("info", message, Toast.LENGTH_SHORT);
    }

    public static void b(String message, int duration) {
        show("info", message, duration);
    }

    public static void c(String message) {
        show("error", message, Toast.LENGTH_SHORT);
    }

    public static void d(String message, int duration) {
        show("error", message, duration);
    }

    public static void f(String message) {
        show("warning", message, Toast.LENGTH_SHORT);
    }

    public static void g(String message, int duration) {
        show("warning", message, duration);
    }

    /**
     * Shows the toast on the main thread; a call from another thread is posted there.
     */
    private static void show(String kind, String message, int duration) {
        XUI.log(kind + " toast: " + message);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            XToast.make(XUI.c(), message, duration).show();
        } else {
            new Handler(Looper.getMainLooper()).post(() -> XToast.make(XUI.c(), message, duration).show());
        }
    }
}
