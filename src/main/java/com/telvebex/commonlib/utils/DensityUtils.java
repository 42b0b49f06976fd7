package com.telvebex.commonlib.utils;

import android.content.Context;

/**
 * Converts between dp/sp and pixels with the context's display metrics, rounding to the nearest
 * pixel.
 */
public final class DensityUtils {

    public static int dp2px(Context context, float dpValue) {
        return Math.round(dpValue * context.getResources().getDisplayMetrics().density);
    }

    public static int sp2px(Context context, float spValue) {
        return Math.round(spValue * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public static int px2sp(Context context, float pxValue) {
        return Math.round(pxValue / context.getResources().getDisplayMetrics().scaledDensity);
    }
}
