// Stand-in for XPage (com.xuexiang.xpage): a page's title bar, a back button on the left and the title in the middle.
package com.xuexiang.xpage.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A bar that only lays out two text views, at least 48dp tall, unlike the library's title bar,
 * which also offers title setters and action buttons.
 */
public class TitleBar extends FrameLayout {

    private TextView leftText;
    private TextView centerText;

    public TitleBar(Context context) {
        super(context);
        init(context);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        int padding = dp(12);
        setMinimumHeight(dp(48));

        leftText = new TextView(context);
        leftText.setGravity(Gravity.CENTER_VERTICAL);
        leftText.setPadding(padding, 0, padding, 0);
        leftText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        leftText.setText("\u2190");
        addView(leftText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                Gravity.START | Gravity.CENTER_VERTICAL));

        centerText = new TextView(context);
        centerText.setGravity(Gravity.CENTER);
        centerText.setSingleLine(true);
        centerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        addView(centerText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /** The back button on the left. */
    public TextView getLeftText() {
        return leftText;
    }

    /** The title in the middle. */
    public TextView getCenterText() {
        return centerText;
    }
}
