/*
 * Lists rooms as single text rows using RoomName. The row whose index equals selectedPosition is
 * bound with a distinct colour resource. setRooms replaces the data through the base adapter's
 * refresh.
 */
package com.telvebex.paddc.adapter;

import com.telvebex.paddc.R;
import com.telvebex.paddc.model.menu.RoomAndTableInfo;
import com.scwang.smartrefresh.layout.adapter.SmartRecyclerAdapter;
import com.scwang.smartrefresh.layout.adapter.SmartViewHolder;

import java.util.Collection;

public class RoomChooseListAdapter extends SmartRecyclerAdapter<RoomAndTableInfo>
{
    /**
     * -1 matches no row index, so nothing is marked until a caller sets it; nothing here rebinds
     * rows when it changes.
     */
    public int selectedPosition = -1;

    public RoomChooseListAdapter(Collection data)
    {
        super(data, R.layout.simple_text_item);
    }

    public void setRooms(Collection collection)
    {
        refresh(collection);
    }

    @Override
    public void h(SmartViewHolder holder, RoomAndTableInfo model, int position)
    {
        if(selectedPosition == position)
            holder.a(R.id.container, R.color.ele_border_lighter);
        else
            holder.a(R.id.container, R.color.white);
        holder.f(R.id.tvTitle, model.Room.RoomName);
    }
}
