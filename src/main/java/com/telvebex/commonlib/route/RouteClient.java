package com.telvebex.commonlib.route;

import android.content.Context;

/**
 * Holds the last host reported by the response handlers and the Context used to load their error
 * strings.
 */
public class RouteClient {

    public String host;
    public Context context;

    /**
     * Gives the response handlers access to the owner's Context for resource lookups.
     */
    public static Context getContext(RouteClient client) {
        return client.context;
    }

}
