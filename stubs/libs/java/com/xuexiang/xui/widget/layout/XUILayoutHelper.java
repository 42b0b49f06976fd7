// Stand-in for XUI (com.xuexiang.xui): rounded corners and a border for the XUI layouts.
package com.xuexiang.xui.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.xuexiang.xui.R;

/**
 * Reads xui_radius, xui_borderColor and xui_borderWidth; clips the layout to the rounded outline and
 * draws the border over its children.
 */
final class XUILayoutHelper {

    private final View owner;
    private final float radius;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF borderRect = new RectF();

    XUILayoutHelper(View owner, Context context, AttributeSet attrs) {
        this.owner = owner;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.XUILayout);
        radius = a.getDimension(R.styleable.XUILayout_xui_radius, 0f);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(a.getColor(R.styleable.XUILayout_xui_borderColor, 0));
        borderPaint.setStrokeWidth(a.getDimension(R.styleable.XUILayout_xui_borderWidth, 0f));
        a.recycle();
        if (radius > 0f) {
            owner.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                }
            });
            owner.setClipToOutline(true);
        }
        owner.setWillNotDraw(false);
    }

    void drawBorder(Canvas canvas) {
        float width = borderPaint.getStrokeWidth();
        if (width <= 0f || borderPaint.getColor() == 0) {
            return;
        }
        float half = width / 2f;
        borderRect.set(half, half, owner.getWidth() - half, owner.getHeight() - half);
        canvas.drawRoundRect(borderRect, radius, radius, borderPaint);
    }
}
