// Stand-in for XUI (com.xuexiang.xui): the content of the loading dialogs (spinner or turning icon, and a message).
package com.xuexiang.xui.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A rounded dark box with a spinner (or, once an icon is set, that icon turning) above the message.
 */
final class LoadingPanel extends LinearLayout {

    final ProgressBar progressBar;
    final ImageView iconView;
    final TextView messageView;
    private final GradientDrawable background = new GradientDrawable();

    LoadingPanel(Context context, int sizeDp) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int padding = dp(16);
        setPadding(padding, padding, padding, padding);
        setMinimumWidth(dp(sizeDp));
        setMinimumHeight(dp(sizeDp));
        background.setColor(Color.argb(0xCC, 0x22, 0x22, 0x22));
        background.setCornerRadius(dp(8));
        setBackground(background);

        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        addView(progressBar, new LayoutParams(dp(sizeDp / 2), dp(sizeDp / 2)));

        iconView = new ImageView(context);
        iconView.setVisibility(GONE);
        addView(iconView, new LayoutParams(dp(sizeDp / 2), dp(sizeDp / 2)));

        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = dp(8);
        addView(messageView, lp);
        setMessage(null);
    }

    void setMessage(CharSequence message) {
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? GONE : VISIBLE);
    }

    /**
     * Shows the icon turning in place of the spinner.
     */
    void setIcon(int drawableRes) {
        iconView.setImageResource(drawableRes);
        iconView.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        RotateAnimation turn = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        turn.setDuration(1000);
        turn.setRepeatCount(Animation.INFINITE);
        turn.setInterpolator(new LinearInterpolator());
        iconView.startAnimation(turn);
    }

    void setCornerRadius(int radiusDp) {
        background.setCornerRadius(dp(radiusDp));
        invalidate();
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Stops the turning icon, so a hidden dialog leaves no animation running.
     */
    void stop() {
        if (iconView.getVisibility() == View.VISIBLE) {
            iconView.clearAnimation();
        }
    }
}
