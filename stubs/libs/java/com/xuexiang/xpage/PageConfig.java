// Stand-in for XPage (com.xuexiang.xpage): the framework's one-time set-up (debug logging, application context).
package com.xuexiang.xpage;

import android.content.Context;

public final class PageConfig {

    private static final PageConfig INSTANCE = new PageConfig();

    private boolean debug;
    private Context context;

    private PageConfig() {
    }

    /** The single configuration. */
    public static PageConfig c() {
        return INSTANCE;
    }

    /** Switches logging of page opens and closes on or off. */
    public PageConfig a(boolean debug) {
        this.debug = debug;
        return this;
    }

    /** Finishes set-up with the application's context. */
    public void g(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Whether page moves are logged. */
    public boolean isDebug() {
        return debug;
    }
}
