/*
 * List adapter that shows each cashier as one text row, and updateItems replaces the whole list
 * through refresh.
 */
package com.telvebex.paddc.adapter;

import com.telvebex.paddc.R;
import com.telvebex.paddc.model.menu.db.CashierInfo;
import com.scwang.smartrefresh.layout.adapter.SmartRecyclerAdapter;
import com.scwang.smartrefresh.layout.adapter.SmartViewHolder;

import java.util.Collection;

public class CashierListAdapter extends SmartRecyclerAdapter<CashierInfo> {

    public CashierListAdapter(Collection collection) {
        super(collection, R.layout.simple_text_item);
    }

    @Override
    public void h(SmartViewHolder holder, CashierInfo model, int position) {
        // Name followed by the ID in parentheses; for example, name A with ID 07 becomes A(07).
        holder.f(R.id.tvTitle, String.format("%s(%s)", model.CashierName, model.CashierID));
    }

    public void updateItems(Collection collection) {
        this.refresh(collection);
    }
}
