/*
 * Lists sale lines with the sale_list_item row layout, giving each of five columns a value taken
 * from a DeskSaleList.
 */
package com.telvebex.paddc.adapter;

import com.telvebex.commonlib.utils.StringUtils;
import com.telvebex.paddc.R;
import com.telvebex.paddc.model.command.DeskSaleList;
import com.scwang.smartrefresh.layout.adapter.SmartRecyclerAdapter;
import com.scwang.smartrefresh.layout.adapter.SmartViewHolder;

import java.util.Collection;

public class SaleListAdapter extends SmartRecyclerAdapter<DeskSaleList> {

    public SaleListAdapter(Collection items) {
        super(items, R.layout.sale_list_item);
    }

    @Override
    public void h(SmartViewHolder holder, DeskSaleList info, int position) {
        // Main-food rows get an empty index and "0" for columns four and five. Other rows get a
        // 1-based index, so sortIndex 0 shows as "1", plus the sale price and amount text.
        if (info.isMainFoodType()) {
            holder.f(R.id.tvCol1, StringUtils.emptyString());
            holder.f(R.id.tvCol4, "0");
            holder.f(R.id.tvCol5, "0");
        } else {
            holder.f(R.id.tvCol1, "" + (info.sortIndex + 1));
            holder.f(R.id.tvCol4, info.salePrice);
            holder.f(R.id.tvCol5, info.getAmountText());
        }
        holder.f(R.id.tvCol2, info.getDisplayName());
        holder.f(R.id.tvCol3, info.saleQty);
    }

    /**
     * Hands the new collection to the base class's refresh.
     */
    public void replaceItems(Collection newItems) {
        refresh(newItems);
    }
}
