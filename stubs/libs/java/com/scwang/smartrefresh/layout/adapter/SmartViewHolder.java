// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout): a row's view holder with helpers to fill the row's views.
package com.scwang.smartrefresh.layout.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

public class SmartViewHolder extends RecyclerView.ViewHolder {

    /** Told when a row is tapped. */
    public interface OnItemClickListener {
        void a(View itemView, int position);
    }

    private final OnItemClickListener clickListener;

    public SmartViewHolder(View itemView, OnItemClickListener clickListener) {
        super(itemView);
        this.clickListener = clickListener;
        if (clickListener != null) {
            itemView.setOnClickListener(view -> {
                int position = getBindingAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    clickListener.a(view, position);
                }
            });
        }
    }

    /** The view in this row with the given id, or null. */
    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        return (T) itemView.findViewById(id);
    }

    /** Sets the text of the TextView with the given id. */
    public SmartViewHolder f(int id, CharSequence text) {
        TextView view = findViewById(id);
        if (view != null) {
            view.setText(text);
        }
        return this;
    }

    /** Sets the background of the view with the given id to a colour resource. */
    public SmartViewHolder a(int id, int colorRes) {
        View view = findViewById(id);
        if (view != null) {
            view.setBackgroundColor(ContextCompat.getColor(view.getContext(), colorRes));
        }
        return this;
    }

    /** Sets the text colour of the TextView with the given id to a colour resource. */
    public SmartViewHolder g(int id, int colorRes) {
        TextView view = findViewById(id);
        if (view != null) {
            view.setTextColor(ContextCompat.getColor(view.getContext(), colorRes));
        }
        return this;
    }
}
