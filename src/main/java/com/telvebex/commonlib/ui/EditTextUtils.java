/*
 * Moves an EditText's cursor to the end of its text, either at once or after a delay posted
 * through a Handler.
 */
package com.telvebex.commonlib.ui;

import android.os.Handler;
import android.widget.EditText;

public class EditTextUtils {
    public static void moveCursorToEnd(final EditText editText, int afterMillis) {
        if (afterMillis <= 0) {
            editText.setSelection(editText.getText().length());
        } else {
            // The no-argument Handler binds to the calling thread's Looper, so this branch must
            // run on a thread that has one.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The length is read when the runnable fires, so text entered during the delay
                    // is included.
                    editText.setSelection(editText.getText().length());
                }
            }, afterMillis);
        }
    }
}
