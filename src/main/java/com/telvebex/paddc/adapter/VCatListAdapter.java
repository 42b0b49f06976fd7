/*
 * Shows category names in a vertical RecyclerView list and highlights the one whose CatNo equals
 * selectedCatNo. setItems and setSelectedCatNo each replace their value and redraw every row.
 * onBindViewHolder restyles a row in every branch, so a recycled holder drops an old highlight.
 * Tapping a row passes its category to the listener unless the row is a placeholder.
 */
package com.telvebex.paddc.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telvebex.paddc.R;
import com.telvebex.paddc.model.menu.VerticalBSCatInfo;

import java.util.List;

public class VCatListAdapter extends RecyclerView.Adapter<VCatListAdapter.VCatHolder> {
    public interface VCatListAdapterListener {
        void onCatClick(final VerticalBSCatInfo catInfo);
    }

    public static class VCatHolder extends RecyclerView.ViewHolder {
        /**
         * Category last bound by onBindViewHolder; the click handler reads it when the row is
         * tapped.
         */
        public VerticalBSCatInfo catInfo;

        public RelativeLayout catCell;
        public TextView nameView;
        public VCatHolder(View itemView, VCatListAdapterListener listener) {
            super(itemView);

            catCell = itemView.findViewById(R.id.catCell);
            nameView = itemView.findViewById(R.id.tvName);

            catCell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Placeholder rows swallow taps and never reach the listener.
                    if (catInfo.IsPlaceHolder) {
                        return;
                    }
                    listener.onCatClick(catInfo);
                }
            });
        }
    }
    
    public Context context;
    public VCatListAdapterListener listener;

    /**
     * Raw list whose elements are cast to VerticalBSCatInfo when bound; null means no rows.
     */
    public List items;
    /**
     * Compared with each row's CatNo using equals; null leaves every row unselected.
     */
    public String selectedCatNo;


    public VCatListAdapter(Context context, VCatListAdapterListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull VCatListAdapter.VCatHolder holder, int position) {
        final int p = holder.getAbsoluteAdapterPosition();

        final VerticalBSCatInfo catInfo = (VerticalBSCatInfo) items.get(p);
        // Placeholder rows get the transparent, unselected look. Selection styling is not
        // applied to them.
        if (catInfo.IsPlaceHolder) {
            holder.nameView.setBackgroundResource(R.drawable.bg_placeholder_transparent);
            holder.catCell.setBackgroundResource(R.drawable.bg_placeholder_transparent);
            holder.nameView.setTextColor(context.getResources().getColor(R.color.cat_v_txt_nor));
            holder.nameView.setTypeface(Typeface.create(holder.nameView.getTypeface(), Typeface.NORMAL));
        } else {
            // 设置选中的颜色
            if (selectedCatNo != null && selectedCatNo.equals(catInfo.CatNo)) {
                holder.catCell.setBackgroundResource(R.drawable.bg_cat_v_list_item_xb);
                holder.nameView.setTextColor(context.getResources().getColor(R.color.black));
                // Bold is created from the view's current typeface, so its family is kept and only
                // the style changes.
                Typeface tv_typeface = holder.nameView.getTypeface();
                holder.nameView.setTypeface(Typeface.create(tv_typeface, Typeface.BOLD));
            } else {
                // Unselected rows get the transparent background and normal weight, which undoes a
                // highlight left on a recycled holder.
                holder.catCell.setBackgroundResource(R.drawable.bg_placeholder_transparent);
                holder.nameView.setTextColor(context.getResources().getColor(R.color.cat_v_txt_nor));
                Typeface tv_typeface = holder.nameView.getTypeface();
                holder.nameView.setTypeface(Typeface.create(tv_typeface, Typeface.NORMAL));
            }
        }

        holder.catInfo = catInfo;
        holder.nameView.setText(catInfo.CatName);
    }

    @NonNull
    @Override
    public VCatListAdapter.VCatHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View cell = LayoutInflater.from(context).inflate(R.layout.cell_cat_v, parent, false);
        return new VCatListAdapter.VCatHolder(cell, listener);
    }

    /**
     * Stores the list, redraws everything and returns the same list to the caller.
     */
    public List setItems(List items) {
        this.items = items;

        notifyDataSetChanged();

        return items;
    }

    /**
     * Any change of selection redraws the whole list, because the rows holding the old and new
     * selection are not tracked by position.
     */
    public void setSelectedCatNo(String selectedCatNo) {
        this.selectedCatNo = selectedCatNo;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }

        return items.size();
    }
}
