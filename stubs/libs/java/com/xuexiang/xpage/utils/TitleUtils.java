// Stand-in for XPage (com.xuexiang.xpage): puts a title bar at the top of a page's view.
package com.xuexiang.xpage.utils;

import android.view.View;
import android.view.ViewGroup;

public final class TitleUtils {

    private TitleUtils() {
    }

    /**
     * Adds a title bar showing title as the first child of root; a tap on its back button calls
     * backListener. Returns the bar.
     */
    public static TitleBar a(ViewGroup root, String title, View.OnClickListener backListener) {
        TitleBar titleBar = new TitleBar(root.getContext());
        titleBar.getCenterText().setText(title);
        titleBar.getLeftText().setOnClickListener(backListener);
        root.addView(titleBar, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return titleBar;
    }
}
