// Stand-in for XUI (com.xuexiang.xui): the library's entry point; keeps the application context and the debug flag.
package com.xuexiang.xui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

/**
 * Holds the application the UI helpers work with. The one-letter members are the names the app calls.
 */
public final class XUI {

    private static final String TAG = "XUI";

    private static Application sContext;

    private static boolean sDebug;

    private XUI() {
    }

    /**
     * Initialises the helpers with the application; XUI.c() returns it afterwards.
     */
    public static void h(Application application) {
        sContext = application;
    }

    /**
     * Turns the helpers' debug log on or off.
     */
    public static void b(boolean debug) {
        sDebug = debug;
    }

    /**
     * @return the application context given to h, or null before it.
     */
    public static Context c() {
        return sContext;
    }

    /**
     * Prepares an activity for XUI's widgets. The activity keeps the theme of its manifest entry; if h was
     * not called, the activity's application is taken here, so XUI.c() works from then on.
     */
    public static void i(Activity activity) {
        if (sContext == null) {
            sContext = activity.getApplication();
        }
        log("theme of " + activity.getClass().getSimpleName() + " kept");
    }

    static boolean isDebug() {
        return sDebug;
    }

    /**
     * Logs a message while debug is on.
     */
    public static void log(String message) {
        if (sDebug) {
            Log.d(TAG, message);
        }
    }
}
