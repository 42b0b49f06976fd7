// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout): a RecyclerView adapter over a list, one layout per row.
package com.scwang.smartrefresh.layout.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Each row is inflated from the layout given to the constructor and filled by h (the subclass's
 * bind). A tap on a row goes to the OnItemClickListener; with the open animation enabled, rows
 * fade in the first time they appear.
 */
public abstract class SmartRecyclerAdapter<T> extends RecyclerView.Adapter<SmartViewHolder> {

    private final int layoutId;
    private final List<T> items = new ArrayList<>();
    private SmartViewHolder.OnItemClickListener itemClickListener;
    private boolean openAnimationEnable = true;
    private int lastAnimatedPosition = -1;

    public SmartRecyclerAdapter(int layoutId) {
        this.layoutId = layoutId;
    }

    public SmartRecyclerAdapter(Collection<T> collection, int layoutId) {
        this.layoutId = layoutId;
        if (collection != null) {
            items.addAll(collection);
        }
    }

    /** Fills a row's views for model at position (onBindViewHolder). */
    public abstract void h(SmartViewHolder holder, T model, int position);

    /** Replaces all rows with the items of collection and redraws. */
    public SmartRecyclerAdapter<T> refresh(Collection<T> collection) {
        items.clear();
        if (collection != null) {
            items.addAll(collection);
        }
        lastAnimatedPosition = -1;
        notifyDataSetChanged();
        return this;
    }

    /** Turns the rows' first-appearance animation on or off. */
    public SmartRecyclerAdapter<T> setOpenAnimationEnable(boolean enabled) {
        this.openAnimationEnable = enabled;
        return this;
    }

    /** Sets who is told about row taps (every row, also those already shown). */
    public SmartRecyclerAdapter<T> setOnItemClickListener(SmartViewHolder.OnItemClickListener listener) {
        this.itemClickListener = listener;
        return this;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public SmartViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new SmartViewHolder(view, (itemView, position) -> {
            if (itemClickListener != null) {
                itemClickListener.a(itemView, position);
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull SmartViewHolder holder, int position) {
        h(holder, items.get(position), position);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull SmartViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        int position = holder.getBindingAdapterPosition();
        if (openAnimationEnable && position > lastAnimatedPosition) {
            lastAnimatedPosition = position;
            View view = holder.itemView;
            view.setAlpha(0f);
            view.animate().alpha(1f).setDuration(300).start();
        }
    }
}
