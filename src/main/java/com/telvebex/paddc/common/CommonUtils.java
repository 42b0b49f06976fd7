/*
 * Returns a string array with the application's localized unselected label placed first; an empty
 * array yields just that label.
 */
package com.telvebex.paddc.common;

import com.telvebex.commonlib.utils.ArrayUtils;
import com.telvebex.paddc.MyApplication;
import com.telvebex.paddc.R;

public class CommonUtils {
    public static String[] prependUnselected(String[] source) {
        if (source.length == 0) return new String[]{MyApplication.getInstance().getString(R.string.unselected)};
        return ArrayUtils.insertAt(MyApplication.getInstance().getString(R.string.unselected), source, 0);
    }
}
