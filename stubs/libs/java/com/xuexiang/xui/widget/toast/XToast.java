// Stand-in for XUI (com.xuexiang.xui): builds plain text toasts.
package com.xuexiang.xui.widget.toast;

import android.content.Context;
import android.widget.Toast;

public final class XToast {

    private XToast() {
    }

    /**
     * @return a short toast with the message, not yet shown
     */
    public static Toast p(Context context, CharSequence message) {
        return make(context, message, Toast.LENGTH_SHORT);
    }

    /**
     * @return a toast with the message for the given Toast duration, not yet shown
     */
    public static Toast make(Context context, CharSequence message, int duration) {
        return Toast.makeText(context, message, duration);
    }
}
