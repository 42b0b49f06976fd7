/*
 * Lists ObjectPair entries in simple_text_item rows, titling each with its first and second values
 * joined by " - ", and gives the row at highlightPosition a different container and title colour
 * pair. replaceData hands a new collection to refresh.
 */
package com.telvebex.paddc.adapter;

import com.telvebex.commonlib.model.ObjectPair;
import com.telvebex.paddc.R;
import com.scwang.smartrefresh.layout.adapter.SmartRecyclerAdapter;
import com.scwang.smartrefresh.layout.adapter.SmartViewHolder;

import java.util.Collection;

public class SimpleObjectPareItemAdapter extends SmartRecyclerAdapter<ObjectPair<String, String, String>> {

    /**
     * Has no initializer, so it starts at 0 and the first row is highlighted until a caller
     * assigns another position to the field directly.
     */
    public int highlightPosition;

    public SimpleObjectPareItemAdapter(Collection<ObjectPair<String, String, String>> data) {
        super(data, R.layout.simple_text_item);
    }

    @Override
    public void h(SmartViewHolder holder, ObjectPair<String, String, String> item,
                     int position) {
        // The third ObjectPair value is left out of the title; for example first "A1" and second
        // "Hall" give "A1 - Hall".
        holder.f(R.id.tvTitle, String.format("%s - %s", item.getFirst(), item.getSecond()));

        // Both branches set both colours, so a recycled row never keeps the highlight colours of
        // an earlier position.
        if(highlightPosition == position) {
            holder.a(R.id.container, R.color.ele_border_lighter);
            holder.g(R.id.tvTitle, R.color.ele_regular_text);
        } else {
            holder.a(R.id.container, R.color.white);
            holder.g(R.id.tvTitle, R.color.ele_primary_text);
        }
    }


    ///////////////////////////////////////////////////////////////////////////
    // Public Method
    ///////////////////////////////////////////////////////////////////////////
    public void replaceData(Collection<ObjectPair<String, String, String>> objectPairs) {
        refresh(objectPairs);
    }

}
