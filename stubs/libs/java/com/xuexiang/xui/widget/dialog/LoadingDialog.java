// Stand-in for XUI (com.xuexiang.xui): a loading dialog with an optional turning icon and an updatable message.
package com.xuexiang.xui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.xuexiang.xui.R;

/**
 * j, k and m configure and return the dialog, so they chain; n changes the message while it shows.
 */
public class LoadingDialog extends Dialog {

    private final LoadingPanel panel;
    private int iconRes;

    public LoadingDialog(Context context) {
        this(context, R.style.XUI_Dialog_Loading);
    }

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        panel = new LoadingPanel(context, 100);
        setContentView(panel);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Sets how much the screen behind the dialog is dimmed, 0 (not) to 1 (black).
     */
    public LoadingDialog j(float dimAmount) {
        Window window = getWindow();
        if (window != null) {
            window.setDimAmount(dimAmount);
        }
        return this;
    }

    /**
     * Shows the drawable turning in place of the spinner.
     */
    public LoadingDialog k(int drawableRes) {
        iconRes = drawableRes;
        panel.setIcon(drawableRes);
        return this;
    }

    /**
     * Sets the corner radius of the dialog's box, in dp.
     */
    public LoadingDialog m(int radiusDp) {
        panel.setCornerRadius(radiusDp);
        return this;
    }

    /**
     * Shows the message under the spinner; a null or empty one hides the text.
     */
    public void n(String message) {
        panel.setMessage(message);
    }

    public CharSequence getMessage() {
        return panel.messageView.getText();
    }

    @Override
    public void show() {
        super.show();
        if (iconRes != 0) {
            panel.setIcon(iconRes);
        }
    }

    @Override
    public void dismiss() {
        panel.stop();
        super.dismiss();
    }
}
