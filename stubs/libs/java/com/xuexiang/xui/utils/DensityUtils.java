// Stand-in for XUI (com.xuexiang.xui): dp to pixel conversion.
package com.xuexiang.xui.utils;

import android.content.Context;

public final class DensityUtils {

    private DensityUtils() {
    }

    /**
     * Converts dp to pixels at the context's screen density, rounded to the nearest pixel.
     */
    public static int a(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }
}
