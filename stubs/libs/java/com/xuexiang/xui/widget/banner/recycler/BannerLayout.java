// Stand-in for XUI (com.xuexiang.xui): a banner that shows its adapter's items one page at a time in a horizontal RecyclerView.
package com.xuexiang.xui.widget.banner.recycler;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.xuexiang.xui.R;

/**
 * Swiping snaps to whole pages. With bl_autoPlaying it moves on to the next page every bl_interval ms,
 * starting again at the first after the last.
 */
public class BannerLayout extends FrameLayout {

    /**
     * Told the position of a clicked banner item.
     */
    public interface OnBannerItemClickListener {
        void a(int position);
    }

    private final RecyclerView recyclerView;
    private final LinearLayoutManager layoutManager;
    private final boolean autoPlaying;
    private final int interval;
    private int currentIndex;

    private final Runnable autoPlay = new Runnable() {
        @Override
        public void run() {
            RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
            if (adapter != null && adapter.getItemCount() > 1) {
                int first = layoutManager.findFirstCompletelyVisibleItemPosition();
                currentIndex = ((first == RecyclerView.NO_POSITION ? currentIndex : first) + 1) % adapter.getItemCount();
                recyclerView.smoothScrollToPosition(currentIndex);
            }
            postDelayed(this, interval);
        }
    };

    public BannerLayout(Context context) {
        this(context, null);
    }

    public BannerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BannerLayout);
        autoPlaying = a.getBoolean(R.styleable.BannerLayout_bl_autoPlaying, false);
        interval = Math.max(500, a.getInt(R.styleable.BannerLayout_bl_interval, 4000));
        a.recycle();
        recyclerView = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        addView(recyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows the adapter's items, from the first.
     */
    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        currentIndex = 0;
        recyclerView.setAdapter(adapter);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoPlaying) {
            removeCallbacks(autoPlay);
            postDelayed(autoPlay, interval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(autoPlay);
        super.onDetachedFromWindow();
    }
}
