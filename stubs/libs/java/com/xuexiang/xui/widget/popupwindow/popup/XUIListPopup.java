// Stand-in for XUI (com.xuexiang.xui): a popup list (a RecyclerView in a PopupWindow) shown at an anchor view.
package com.xuexiang.xui.widget.popupwindow.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The rows are the adapter's; they report their own clicks as the adapter sets them up. w builds the
 * popup (and may add a listener told every clicked row too); n shows it at the anchor, c closes it.
 */
public class XUIListPopup {

    /** s(): show the list above the anchor */
    public static final int DIRECTION_TOP = 0;
    /** s(): show the list below the anchor */
    public static final int DIRECTION_BOTTOM = 1;

    /** r(): no animation */
    public static final int ANIM_NONE = 0;

    /**
     * Told the position and view of a clicked row.
     */
    public interface OnPopupItemClickListener {
        void onItemClick(View itemView, int position);
    }

    private final Context context;
    private final RecyclerView.Adapter<?> adapter;
    private PopupWindow popupWindow;
    private int animStyle = ANIM_NONE;
    private int direction = DIRECTION_BOTTOM;

    public XUIListPopup(Context context, RecyclerView.Adapter<?> adapter) {
        this.context = context;
        this.adapter = adapter;
    }

    /**
     * Sets the animation: ANIM_NONE for none, any other value for the system's pop-up animation.
     */
    public XUIListPopup r(int animStyle) {
        this.animStyle = animStyle;
        if (popupWindow != null) {
            popupWindow.setAnimationStyle(animationRes());
        }
        return this;
    }

    /**
     * Sets where the list shows against the anchor: DIRECTION_TOP (above) or DIRECTION_BOTTOM (below).
     */
    public XUIListPopup s(int direction) {
        this.direction = direction;
        return this;
    }

    /**
     * Builds the popup: the list is width px wide and at most maxHeight px high.
     *
     * @param listener told of each clicked row besides the adapter's own listener; may be null
     */
    public XUIListPopup w(int width, int maxHeight, final OnPopupItemClickListener listener) {
        final RecyclerView list = new RecyclerView(context) {
            @Override
            protected void onMeasure(int widthSpec, int heightSpec) {
                super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
            }
        };
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        if (listener != null) {
            final GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    View child = list.findChildViewUnder(e.getX(), e.getY());
                    if (child != null) {
                        listener.onItemClick(child, list.getChildAdapterPosition(child));
                    }
                    return false;
                }
            });
            list.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
                @Override
                public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                    detector.onTouchEvent(e);
                    return false;
                }
            });
        }
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setStroke(1, Color.LTGRAY);
        background.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                context.getResources().getDisplayMetrics()));
        popupWindow = new PopupWindow(list, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(background);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(animationRes());
        return this;
    }

    /**
     * Shows the list at the anchor, below or above it as s() set. Builds it wrap-content sized if w was not
     * called.
     */
    public void n(View anchor) {
        if (popupWindow == null) {
            w(ViewGroup.LayoutParams.WRAP_CONTENT, Integer.MAX_VALUE >> 2, null);
        }
        if (direction == DIRECTION_TOP) {
            View content = popupWindow.getContentView();
            content.measure(View.MeasureSpec.makeMeasureSpec(anchor.getWidth(), View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            popupWindow.showAsDropDown(anchor, 0, -anchor.getHeight() - content.getMeasuredHeight(), Gravity.START);
        } else {
            popupWindow.showAsDropDown(anchor, 0, 0, Gravity.START);
        }
    }

    /**
     * @return whether the list shows
     */
    public boolean f() {
        return popupWindow != null && popupWindow.isShowing();
    }

    /**
     * Closes the list.
     */
    public void c() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    private int animationRes() {
        return animStyle == ANIM_NONE ? 0 : android.R.style.Animation_Dialog;
    }
}
