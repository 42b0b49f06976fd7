/*
 * Shows rooms as cells a quarter of the list's width. The data is padded with blank placeholder
 * rooms, and each cell's item is read through an index map. fillWithPlaceholders sets both the
 * item list and that map, so it must run before any binding. The selected room number is shared
 * state: changing it redraws every cell, and the matching room gets the highlight background. Taps
 * on real rooms go to the listener; taps on placeholders are dropped.
 */
package com.telvebex.paddc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telvebex.commonlib.utils.StringUtils;
import com.telvebex.paddc.R;
import com.telvebex.paddc.model.menu.RoomAndTableInfo;
import com.telvebex.paddc.model.menu.db.RoomInfo;
import com.telvebex.paddc.view.component.widget.PagedRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class RoomListAdapter extends RecyclerView.Adapter<RoomListAdapter.RoomHolder> {
    public Context context;
    public List items;
    public RoomAdapterListener listener;
    /**
     * Maps each adapter position to an index in items. It is built from the padded list's size in
     * fillWithPlaceholders, so it must always be replaced together with items.
     */
    public int[] positions;
    /**
     * Room number to highlight; null highlights none.
     */
    public String selectedRoomNo;

    public RoomListAdapter(Context c, RoomAdapterListener l) {
        context = c;
        listener = l;
    }

    /**
     * The item comes from items at positions[adapterPosition], not from the adapter position
     * itself. A placeholder keeps the transparent background whatever the selection. A real room
     * gets the highlight background only when its RoomNo equals selectedRoomNo. holder.info is
     * stored so the click handler knows which room the cell now shows.
     */
    @Override
    public void onBindViewHolder(@NonNull RoomListAdapter.RoomHolder holder, int position) {
        final int adapterPosition = holder.getAbsoluteAdapterPosition();
        RoomAndTableInfo room = (RoomAndTableInfo) items.get(positions[adapterPosition]);
        if (room.IsPlaceHolder) {
            holder.cellView.setBackgroundResource(R.drawable.bg_placeholder_transparent);
        }
        else {
            if (selectedRoomNo != null && selectedRoomNo.equals(room.Room.RoomNo)) {
                holder.cellView.setBackgroundResource(R.drawable.bg_cell_room_info_hl);
            }
            else {
                holder.cellView.setBackgroundResource(R.drawable.bg_cell_room_info_nor);
            }
        }
        holder.info = room;
        holder.roomNoView.setText(room.Room.RoomNo);
        holder.roomNameView.setText(room.Room.RoomName);
    }

    @Override
    public int getItemCount() {
        // Counts the padded list, placeholders included; with no list set the count is zero.
        if (items == null) {
            return 0;
        }

        return items.size();
    }

    @NonNull
    @Override
    public RoomHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.cell_room_info, parent, false);
        RoomHolder holder = new RoomHolder(view, listener);
        LinearLayout cellView = holder.cellView;
        ViewGroup.LayoutParams lp = cellView.getLayoutParams();
        // Cell width is a quarter of the list's current width, rounded down: a list 802 px wide
        // gives 200 px cells. If the parent has not been laid out yet, its width is 0 and so is
        // each cell's.
        int rvWidth = parent.getWidth();
        int width = rvWidth / 4;
        lp.width = width;
        cellView.setLayoutParams(lp);
        return holder;
    }

    public List fillWithPlaceholders(List src)
    {
        // The placeholder count comes from PagedRecyclerView for one row of four, and the new list
        // is sized for source plus padding.
        int fillCount = PagedRecyclerView.getFillCount(src.size(), 1, 4);
        List list = new ArrayList(src.size() + fillCount);
        list.addAll(src);
        for (int i = 0; i < fillCount; i++)
        {
            // Each placeholder gets a RoomInfo with an empty number and name, so binding can set
            // its text like a real room's. It is never highlighted, because IsPlaceHolder is
            // checked before the number.
            RoomAndTableInfo room = new RoomAndTableInfo();
            room.IsPlaceHolder = true;
            room.Room = new RoomInfo();
            room.Room.RoomNo = StringUtils.emptyString();
            room.Room.RoomName = StringUtils.emptyString();
            list.add(room);
        }
        // The map is built for the padded size, so it covers placeholders too. Items and positions
        // are swapped in before the single full refresh, and the padded list is returned.
        int[] pos = PagedRecyclerView.buildPageIndexMap(list.size(), 1, 4);
        items = list;
        positions = pos;
        notifyDataSetChanged();
        return list;
    }

    /**
     * Redraws every cell, so the old highlight is cleared and the new one drawn in one pass.
     */
    public void setSelectedRoomNo(String roomNo)
    {
        selectedRoomNo = roomNo;
        notifyDataSetChanged();

    }

    /**
     * Holds one cell's views and the room last bound to it.
     */
    public static class RoomHolder extends RecyclerView.ViewHolder {
        public LinearLayout cellView;
        public RoomAndTableInfo info;
        public TextView roomNoView;
        public TextView roomNameView;

        public RoomHolder(final View itemView, final RoomAdapterListener listener) {
            super(itemView);
            cellView = itemView.findViewById(R.id.roomCell);
            roomNoView = itemView.findViewById(R.id.roomNo);
            roomNameView = itemView.findViewById(R.id.roomName);
            // A tap reads info at click time, so it reports whichever room was bound to this
            // holder last.
            cellView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Placeholder cells ignore taps.
                    if (info.IsPlaceHolder)
                    {
                        return;
                    }
                    listener.onRoomSelected(info);
                }
            });
        }
    }

    public interface RoomAdapterListener {
        void onRoomSelected(RoomAndTableInfo room);
    }
}
