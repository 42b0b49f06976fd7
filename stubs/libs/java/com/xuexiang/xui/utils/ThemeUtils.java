// Stand-in for XUI (com.xuexiang.xui): reads values of theme attributes.
package com.xuexiang.xui.utils;

import android.content.Context;
import android.content.res.TypedArray;

public final class ThemeUtils {

    private ThemeUtils() {
    }

    /**
     * @return the dimension the context's theme gives the attribute, in whole pixels; 0 when the theme
     * does not set it
     */
    public static int o(Context context, int attrRes) {
        TypedArray typedArray = context.obtainStyledAttributes(new int[]{attrRes});
        try {
            return typedArray.getDimensionPixelSize(0, 0);
        } finally {
            typedArray.recycle();
        }
    }
}
