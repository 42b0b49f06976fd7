/*
 * Vertical grid list that reports an over-pull at either end. When a drag is released after more
 * than frozenDistance pixels, heading past the first or last item while that edge item is fully
 * visible, the listener gets onTopReached or onBottomReached. Edge tests ask the layout manager
 * for the first or last completely visible position, so a partly shown edge item does not count.
 * Without a listener, touch handling is the plain RecyclerView's. createGridLayoutManager installs
 * the grid and keeps it for getGridLayoutManager.
 */
package com.telvebex.paddc.view.component.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class VerticalColumnRecyclerView extends RecyclerView {

    public boolean scrolling;
    public boolean dragging;
    /**
     * Raw screen Y where the drag began, taken from the first ACTION_MOVE.
     */
    public float touchStartY = 0f;
    /**
     * Minimum vertical travel in pixels; with the default of 200, a pull of more than 200 px is
     * needed.
     */
    public int frozenDistance = 200;
    public VerticalColumnRecyclerViewListener listener;
    public GridLayoutManager gridLayoutManager;

    public VerticalColumnRecyclerView(Context context) {
        super(context);
    }

    public VerticalColumnRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalColumnRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns Integer.MIN_VALUE for an empty array, which then never equals an item position.
     */
    public final int findMax(int[] lastPositions) {
        int max = Integer.MIN_VALUE;
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    /**
     * True for an empty adapter, and false when no layout manager is set.
     */
    public final boolean isAtBottom() {
        boolean atBottom = false;
        LayoutManager layoutManager = getLayoutManager();
        if (null != layoutManager) {
            int itemCount = layoutManager.getItemCount();
            if (itemCount == 0) {
                return true;
            }
            int lastVisibleItemPosition = 0;
            if (layoutManager instanceof StaggeredGridLayoutManager) {
                // A staggered grid reports one last position per span; the largest tells whether
                // the final item is fully shown.
                int[] lastVisiblePositions = ((StaggeredGridLayoutManager) layoutManager).findLastCompletelyVisibleItemPositions(null);
                lastVisibleItemPosition = findMax(lastVisiblePositions);
            } else if (layoutManager instanceof GridLayoutManager) {
                lastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
            } else if (layoutManager instanceof LinearLayoutManager) {
                lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
            }
            // For example, with 30 items the list is at the bottom only when position 29 is
            // completely visible.
            if (lastVisibleItemPosition == (itemCount - 1)) {
                atBottom = true;
            }
        }
        return atBottom;
    }

    public final boolean isAtTop() {
        LayoutManager layoutManager = getLayoutManager();
        if (null != layoutManager) {
            int itemCount = layoutManager.getItemCount();
            if (itemCount == 0) {
                return true;
            }
            int firstVisibleItemPosition = 0;
            boolean unhandledLayoutManager = false;
            // Staggered and unrecognised managers are reported as not at the top, so they never
            // trigger onTopReached.
            if (layoutManager instanceof StaggeredGridLayoutManager) {
                unhandledLayoutManager = true;
            } else if (layoutManager instanceof GridLayoutManager) {
                firstVisibleItemPosition = ((GridLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
            } else if (layoutManager instanceof LinearLayoutManager) {
                firstVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
            } else {
                unhandledLayoutManager = true;
            }
            return !unhandledLayoutManager && (firstVisibleItemPosition == 0);
        }
        return false;
    }


    public boolean isScrolling() {
        return scrolling;
    }

    public void moveToPosition(int position, boolean smoothScrollTo) {
        if (smoothScrollTo) {
            smoothScrollToPosition(position);
        } else {
            scrollToPosition(position);
        }
    }

    public GridLayoutManager createGridLayoutManager(Adapter adapter, Context context, int columns) {
        gridLayoutManager = new GridLayoutManager(context, columns, GridLayoutManager.VERTICAL, false);
        setLayoutManager(gridLayoutManager);
        return gridLayoutManager;
    }

    public GridLayoutManager getGridLayoutManager() {
        return gridLayoutManager;
    }


    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);

        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            scrolling = false;
        } else if (state == RecyclerView.SCROLL_STATE_DRAGGING) {
            scrolling = true;
        } else if (state == RecyclerView.SCROLL_STATE_SETTLING) {
            scrolling = true;
        } else {
            scrolling = true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (listener == null) {
            return super.onTouchEvent(e);
        }
        switch (e.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    dragging = true;
                    // Raw screen coordinates, so the distance is the finger's travel on screen.
                    touchStartY = e.getRawY();
                }
                break;
            case MotionEvent.ACTION_UP:
                dragging = false;
                float cur = e.getRawY();
                float distance = cur - touchStartY;
                // A positive distance is a downward finger motion, which pulls toward the top; for
                // example, a start of 500 and a release at 750 gives 250 > 200.
                if (distance > 0 && Math.abs(distance) > frozenDistance) {
                    // 往上
                    if (isAtTop()) {
                        listener.onTopReached();
                        // RecyclerView still receives the UP to end its drag; true is returned.
                        super.onTouchEvent(e);
                        return true;
                    }
                } else if (distance < 0 && Math.abs(distance) > frozenDistance) {
                    // 往下
                    if (isAtBottom()) {
                        // As at the top, the event is consumed only when the edge is actually
                        // reached.
                        listener.onBottomReached();
                        super.onTouchEvent(e);
                        return true;
                    }
                }
            // Releases that miss an edge fall through here and, like every other action, reach
            // super.onTouchEvent below.
            default:
                dragging = false;
                break;
        }
        return super.onTouchEvent(e);
    }

    public void setVerticalColumnRecyclerViewListener(VerticalColumnRecyclerViewListener listener) {
        this.listener = listener;
    }

    public void setFrozenDistance(int distance) {
        this.frozenDistance = distance;

    }


    public interface VerticalColumnRecyclerViewListener {
        void onTopReached();

        void onBottomReached();
    }
}
