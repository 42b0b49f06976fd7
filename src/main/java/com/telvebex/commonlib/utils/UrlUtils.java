package com.telvebex.commonlib.utils;

import android.net.Uri;

public final class UrlUtils {

    /**
     * Appends name=value (URL-encoded) to the query of url, keeping any query and fragment it has.
     */
    public static String appendQueryParam(String url, String name, String value) {
        return Uri.parse(url).buildUpon().appendQueryParameter(name, value).build().toString();
    }
}
