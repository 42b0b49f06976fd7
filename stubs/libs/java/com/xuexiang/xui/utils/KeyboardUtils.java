// Stand-in for XUI (com.xuexiang.xui): hides the soft keyboard.
package com.xuexiang.xui.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class KeyboardUtils {

    private KeyboardUtils() {
    }

    /**
     * Hides the soft keyboard shown for the window the view is in. A null view (a fragment without its
     * view) does nothing.
     */
    public static void hideSoftInput(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        View focused = view.findFocus();
        if (focused != null) {
            focused.clearFocus();
        }
    }
}
