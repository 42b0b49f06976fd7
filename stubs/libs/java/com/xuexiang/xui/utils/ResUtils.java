// Stand-in for XUI (com.xuexiang.xui): resource look-ups on the application's or a given context.
package com.xuexiang.xui.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.xuexiang.xui.XUI;

public final class ResUtils {

    private ResUtils() {
    }

    /**
     * @return the resources of the application given to XUI.h
     */
    public static Resources j() {
        return XUI.c().getResources();
    }

    /**
     * @return the drawable with the given id, themed by the context
     */
    public static Drawable g(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    /**
     * @return the dimension with the given id, in whole pixels
     */
    public static int f(Context context, int resId) {
        return context.getResources().getDimensionPixelSize(resId);
    }
}
