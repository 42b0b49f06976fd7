// Stand-in for XUI (com.xuexiang.xui): shows tip (one button) and confirm (two buttons) alert dialogs.
package com.xuexiang.xui.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The dialogs are android.app.AlertDialogs; each button calls its listener with the dialog and the
 * button's DialogInterface.BUTTON_* value.
 */
public final class DialogLoader {

    private static final DialogLoader INSTANCE = new DialogLoader();

    private DialogLoader() {
    }

    /**
     * @return the shared loader
     */
    public static DialogLoader c() {
        return INSTANCE;
    }

    /**
     * Shows a tip dialog with an icon, a title, the content and one confirm button. It stays until the
     * button (or back) closes it.
     */
    public AlertDialog a(Context context, int iconRes, String title, String content, String confirmText,
                         DialogInterface.OnClickListener confirmListener) {
        return new AlertDialog.Builder(context)
                .setIcon(iconRes)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(confirmText, confirmListener)
                .show();
    }

    /**
     * Shows a confirm dialog with a title, the content, a confirm and a cancel button.
     */
    public AlertDialog b(Context context, String title, String content,
                         String confirmText, DialogInterface.OnClickListener confirmListener,
                         String cancelText, DialogInterface.OnClickListener cancelListener) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(confirmText, confirmListener)
                .setNegativeButton(cancelText, cancelListener)
                .show();
    }
}
