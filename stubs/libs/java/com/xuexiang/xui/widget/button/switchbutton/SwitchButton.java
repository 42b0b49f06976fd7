// Stand-in for XUI (com.xuexiang.xui): an on/off switch (a CompoundButton) drawn as a rounded track with a thumb.
package com.xuexiang.xui.widget.button.switchbutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.CompoundButton;

import com.xuexiang.xui.R;

/**
 * A click toggles it and calls the OnCheckedChangeListener, as for any CompoundButton.
 */
public class SwitchButton extends CompoundButton {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final int checkedColor;
    private final int uncheckedColor;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwitchButton);
        checkedColor = a.getColor(R.styleable.SwitchButton_sb_checked_color, Color.rgb(0x29, 0x9E, 0xE3));
        uncheckedColor = a.getColor(R.styleable.SwitchButton_sb_uncheck_color, Color.rgb(0xCC, 0xCC, 0xCC));
        a.recycle();
        thumbPaint.setColor(Color.WHITE);
        setClickable(true);
        setFocusable(true);
        setButtonDrawable(null);
        setBackground(null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(dp(48) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(dp(28) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float radius = (bottom - top) / 2f;
        rect.set(left, top, right, bottom);
        trackPaint.setColor(isChecked() ? checkedColor : uncheckedColor);
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        float inset = radius * 0.15f;
        // The thumb is drawn straight at the end its state gives, so in this stub a toggle jumps
        // across, unlike XUI's switch, which slides the thumb over with an animation.
        float cx = isChecked() ? right - radius : left + radius;
        canvas.drawCircle(cx, top + radius, radius - inset, thumbPaint);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        invalidate();
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
