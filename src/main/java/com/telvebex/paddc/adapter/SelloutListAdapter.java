/*
 * Lists sold-out foods with the sellout_list_item row layout, pairing four columns with a food's
 * number, name, item size and remaining quantity.
 */
package com.telvebex.paddc.adapter;

import android.content.Context;

import com.telvebex.paddc.R;
import com.telvebex.paddc.model.command.SelloutInfo;
import com.scwang.smartrefresh.layout.adapter.SmartRecyclerAdapter;
import com.scwang.smartrefresh.layout.adapter.SmartViewHolder;

import java.util.Collection;

public class SelloutListAdapter extends SmartRecyclerAdapter<SelloutInfo> {
    public final Context context;

    public SelloutListAdapter(Context c, Collection items) {
        super(items, R.layout.sellout_list_item);
        context = c;
    }

    @Override
    public void h(SmartViewHolder holder, SelloutInfo info, int position) {
        // Columns one to four take the SelloutInfo fields in this fixed order.
        holder.f(R.id.tvCol1, info.foodNo);
        holder.f(R.id.tvCol2, info.foodName);
        holder.f(R.id.tvCol3, info.itemSize);
        holder.f(R.id.tvCol4, info.leftQty);
    }

    /**
     * Hands the new collection to the base class's refresh, as SaleListAdapter does.
     */
    public void replaceItems(Collection newItems) {
        refresh(newItems);
    }
}
