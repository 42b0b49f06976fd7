// Stand-in for XUI (com.xuexiang.xui): a small text badge drawn on the top end corner of a target view.
package com.xuexiang.xui.widget.textview.badge;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * bindTarget draws the badge on the target's top end corner, in the overlay of the target's parent, so
 * the layout (and the ids its rules use) stays as it is. The badge hides while its text is empty.
 */
public class BadgeView extends TextView {

    private View target;

    private final View.OnLayoutChangeListener follower =
            (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> place();

    public BadgeView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setSingleLine(true);
        int padding = dp(4);
        setPadding(padding, 0, padding, 0);
        setMinWidth(dp(18));
        setMinHeight(dp(18));
        GradientDrawable round = new GradientDrawable();
        round.setColor(Color.RED);
        round.setCornerRadius(dp(9));
        setBackground(round);
        setVisibility(GONE);
    }

    /**
     * Puts the badge on the target. A target not in a layout yet is only remembered.
     */
    public BadgeView bindTarget(View target) {
        if (this.target != null) {
            this.target.removeOnLayoutChangeListener(follower);
        }
        this.target = target;
        target.addOnLayoutChangeListener(follower);
        if (target.getParent() instanceof ViewGroup) {
            ((ViewGroup) target.getParent()).getOverlay().add(this);
        }
        place();
        return this;
    }

    /**
     * Lays the badge out over the target's top end corner, in the coordinates of the target's parent.
     */
    private void place() {
        if (target == null) {
            return;
        }
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        boolean rtl = target.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        int left = rtl ? target.getLeft() : target.getRight() - width;
        int top = target.getTop();
        layout(left, top, left + width, top + height);
        invalidate();
    }

    /**
     * Shows the text on the badge; null or "" hides the badge.
     */
    public BadgeView setBadgeText(String text) {
        setText(text);
        setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        place();
        return this;
    }

    public String getBadgeText() {
        return getText().toString();
    }

    public BadgeView setBadgeTextColor(int color) {
        setTextColor(color);
        return this;
    }

    /**
     * @param isSpValue true: size in sp, false: in px
     */
    public BadgeView setBadgeTextSize(float size, boolean isSpValue) {
        setTextSize(isSpValue ? TypedValue.COMPLEX_UNIT_SP : TypedValue.COMPLEX_UNIT_PX, size);
        place();
        return this;
    }

    public BadgeView setBadgeBackground(Drawable drawable) {
        setBackground(drawable);
        return this;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
