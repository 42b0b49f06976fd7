/*
 * Shows taste categories as selectable rows: the row at selectedPosition gets a light_gray
 * background and every other row white, and each row shows the category name plus a selected-taste
 * counter that is hidden when it reads "0". Tapping a row reports the position stored on its
 * CateHolder at bind time to the TasteCateListAdapterListener. setItems and setSelectedPosition
 * only store values, and rows change on screen only after a notify call such as refreshSelection,
 * which rebinds just the row at the current selectedPosition.
 */
package com.telvebex.paddc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvebex.paddc.R;
import com.telvebex.paddc.model.menu.ProductTasteCat;

import java.util.List;

public class TasteCateListAdapter extends RecyclerView.Adapter<TasteCateListAdapter.CateHolder> {


    /**
     * Receives the adapter position of the tapped row, as recorded in onBindViewHolder.
     */
    public interface TasteCateListAdapterListener {
        void onCategoryClicked(int position);
    }

    /**
     * Starts at 0, so the first row is shown as selected until a caller sets another position.
     */
    public int selectedPosition;
    public Context context;
    /**
     * Holds ProductTasteCat elements, cast on each read.
     */
    public List items;
    public TasteCateListAdapterListener listener;

    ///////////////////////////////////////////////////////////////////////////
    // Public Method
    ///////////////////////////////////////////////////////////////////////////
    public TasteCateListAdapter(Context context, TasteCateListAdapterListener listener) {
        super();
        this.context = context;
        this.listener = listener;
    }

    /**
     * Rebinds only the row at selectedPosition; a row that was selected before setSelectedPosition
     * keeps its light_gray background until it is rebound, so moving the highlight also needs the
     * old row refreshed.
     */
    public void refreshSelection(){
        notifyItemChanged(selectedPosition);
    }

    public void setItems(List tasteCateList) {
        // There is no notify call here, so the caller must trigger a rebind after swapping the
        // list.
        items = tasteCateList;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public int getItemCount() {
        return (items == null) ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(CateHolder holder, int position) {

        // Binds by the holder's current absolute adapter position rather than the position
        // argument.
        position = holder.getAbsoluteAdapterPosition();

        ProductTasteCat tasteCat = (ProductTasteCat) items.get(position);

        // Saved so that the click listener, created once in the holder's constructor, reports the
        // position of the data now shown in this recycled holder.
        holder.position = position;

        if (position == selectedPosition) {
            holder.cell.setBackgroundColor(context.getResources().getColor(R.color.light_gray));
        } else {
            holder.cell.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        holder.title.setText(tasteCat.TasteCat.TasteCatName);

        final String counter = tasteCat.getSelectedTastesCounter();
        // The counter arrives as a string, so "0" is compared as text; INVISIBLE keeps the
        // counter's slot in the layout.
        if ("0".equals(counter)) {
            holder.counter.setVisibility(View.INVISIBLE);
        } else {
            holder.counter.setText(counter);
            holder.counter.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public CateHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates from the parent's context rather than from the stored context field.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.taste_cate_cell, parent, false);
        return new CateHolder(v, this.listener);
    }


    ///////////////////////////////////////////////////////////////////////////
    // Static Nest Class
    ///////////////////////////////////////////////////////////////////////////
    public static class CateHolder extends RecyclerView.ViewHolder {

        public RelativeLayout cell;
        public TextView title;
        public TextView counter;
        /**
         * Written on every bind and read by the click listener.
         */
        public int position;


        public CateHolder(View v, final TasteCateListAdapterListener l) {
            super(v);

            cell = (RelativeLayout) v.findViewById(R.id.tasteCateCell);
            title = (TextView) v.findViewById(R.id.tvTitle);
            counter = (TextView) v.findViewById(R.id.tvSelectCounter);

            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the stored position rather than querying the adapter at click time,
                    // so it reflects the last bind.
                    l.onCategoryClicked(position);
                }
            });
        }
    }
}
