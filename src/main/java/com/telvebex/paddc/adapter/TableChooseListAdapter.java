/*
 * Lists desks in simple_text_item rows, each titled with its name and number and flagged when the
 * desk is in use. The desk collection and a parallel list of RoomDeskState entries arrive together
 * through replaceData, and binding reads the state at the same position as the desk.
 */
package com.telvebex.paddc.adapter;

import android.content.Context;

import com.telvebex.commonlib.utils.StringUtils;
import com.telvebex.paddc.R;
import com.telvebex.paddc.model.command.RoomDeskState;
import com.telvebex.paddc.model.menu.db.DeskInfo;
import com.scwang.smartrefresh.layout.adapter.SmartRecyclerAdapter;
import com.scwang.smartrefresh.layout.adapter.SmartViewHolder;

import java.util.Collection;
import java.util.List;
import java.util.Locale;

public class TableChooseListAdapter extends SmartRecyclerAdapter<DeskInfo> {

    public Context context;
    /**
     * RoomDeskState elements, index-aligned with the desk data; the list is null until replaceData
     * runs, and it must hold at least as many entries as the data, or get throws
     * IndexOutOfBoundsException during binding.
     */
    public List states;

    public TableChooseListAdapter(Collection<DeskInfo> data, Context context) {
        super(data, R.layout.simple_text_item);
        this.context = context;
    }

    @Override
    public void h(SmartViewHolder holder, DeskInfo item, int position) {

        // Cast on read, so each element must be a RoomDeskState.
        RoomDeskState state = (RoomDeskState) states.get(position);

        // For example DeskName "A1" and DeskNo "01" give "A1(01)", followed by " - " and the
        // desk_opened string when isInUse() is true.
        holder.f(R.id.tvTitle, String.format(Locale.CHINA, "%s(%s)%s",
                item.DeskName, item.DeskNo, state.isInUse() ?
                        String.format(" - %s", context.getString(R.string.desk_opened)) :
                        StringUtils.emptyString()));
    }

    /**
     * states is stored before refresh(data) runs, because binding reads states by position.
     */
    public void replaceData(Collection<DeskInfo> data, List states) {
        this.states = states;
        refresh(data);
    }
}
