/*
 * Lists SpannableStringBuilder entries in simple_text_item rows, passing each item unchanged so
 * that its spans are kept, and marks the row at highlightPosition with ele_border_lighter and
 * ele_regular_text while the others get white and ele_primary_text. replaceData swaps in a new
 * collection through refresh.
 */
package com.telvebex.paddc.adapter;

import android.text.SpannableStringBuilder;

import com.telvebex.paddc.R;
import com.scwang.smartrefresh.layout.adapter.SmartRecyclerAdapter;
import com.scwang.smartrefresh.layout.adapter.SmartViewHolder;

import java.util.Collection;

public class SimpleSpannableStringItemAdapter extends SmartRecyclerAdapter<SpannableStringBuilder> {

    /**
     * -1 matches no position, so no row is highlighted until setHighlightPosition is called.
     */
    public int highlightPosition = -1;

    public SimpleSpannableStringItemAdapter(Collection<SpannableStringBuilder> data) {
        super(data, R.layout.simple_text_item);
    }

    @Override
    public void h(SmartViewHolder holder, SpannableStringBuilder item,
                     int position) {
        holder.f(R.id.tvTitle, item);

        // Every bind sets both colours, so a recycled row drops a highlight it had at an earlier
        // position.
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
    public void replaceData(Collection<SpannableStringBuilder> spanStringList) {
        refresh(spanStringList);
    }

    /**
     * Only stores the index; the colour change appears when rows are next bound, for example after
     * replaceData.
     */
    public void setHighlightPosition(int highlightPosition) {
        this.highlightPosition = highlightPosition;
    }
}
