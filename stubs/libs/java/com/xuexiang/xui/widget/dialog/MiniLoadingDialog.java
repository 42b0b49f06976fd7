// Stand-in for XUI (com.xuexiang.xui): a small loading dialog, a spinner over a message.
package com.xuexiang.xui.widget.dialog;

import android.app.Dialog;
import android.content.Context;

import com.xuexiang.xui.R;

public class MiniLoadingDialog extends Dialog {

    private final LoadingPanel panel;

    public MiniLoadingDialog(Context context, String message) {
        this(context, R.style.XUI_Dialog_Loading, message);
    }

    public MiniLoadingDialog(Context context, int themeResId, String message) {
        super(context, themeResId);
        panel = new LoadingPanel(context, 80);
        panel.setMessage(message);
        setContentView(panel);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Changes the message, also while the dialog shows.
     */
    public void j(String message) {
        panel.setMessage(message);
    }

    public CharSequence getMessage() {
        return panel.messageView.getText();
    }
}
