// Stand-in for XUI (com.xuexiang.xui): a horizontal bar showing a 0–100 progress and its percentage, moving smoothly to each new value.
package com.xuexiang.xui.widget.progress;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.xuexiang.xui.R;

public class HorizontalProgressView extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bar = new RectF();
    private final int animateDuration;
    private final boolean textVisible;

    /** the value set last (0–100) */
    private float progress;
    /** the value drawn now; it follows progress while the animation runs */
    private float shownProgress;
    private ValueAnimator animator;

    public HorizontalProgressView(Context context) {
        this(context, null);
    }

    public HorizontalProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HorizontalProgressView);
        progressPaint.setColor(a.getColor(R.styleable.HorizontalProgressView_hpv_progress_color, Color.rgb(0x29, 0x9E, 0xE3)));
        trackPaint.setColor(a.getColor(R.styleable.HorizontalProgressView_hpv_track_color, Color.rgb(0xE0, 0xE0, 0xE0)));
        animateDuration = a.getInt(R.styleable.HorizontalProgressView_hpv_animate_duration, 300);
        textVisible = a.getBoolean(R.styleable.HorizontalProgressView_hpv_text_visibility, true);
        a.recycle();
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    /**
     * Sets the progress, clamped to 0–100; the bar moves to it over the animation duration.
     */
    public void setProgress(float value) {
        progress = Math.max(0f, Math.min(100f, value));
        g();
        if (animateDuration <= 0) {
            shownProgress = progress;
            invalidate();
            return;
        }
        animator = ValueAnimator.ofFloat(shownProgress, progress);
        animator.setDuration(animateDuration);
        animator.addUpdateListener(animation -> {
            shownProgress = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    /**
     * Stops the running progress animation; the bar jumps to the value set last.
     */
    public void g() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        shownProgress = progress;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wanted = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float barHeight = Math.max(4f, (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f);
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - barHeight) / 2f;
        float radius = barHeight / 2f;
        bar.set(left, top, right, top + barHeight);
        canvas.drawRoundRect(bar, radius, radius, trackPaint);
        bar.right = left + (right - left) * shownProgress / 100f;
        canvas.drawRoundRect(bar, radius, radius, progressPaint);
        if (textVisible) {
            float baseline = top - textPaint.descent() - 2f;
            if (baseline - textPaint.getTextSize() < 0) {
                baseline = top + barHeight / 2f - (textPaint.ascent() + textPaint.descent()) / 2f;
            }
            canvas.drawText(Math.round(shownProgress) + "%", (left + right) / 2f, baseline, textPaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        g();
        super.onDetachedFromWindow();
    }
}
