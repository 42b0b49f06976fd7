/*
 * Desk grid in which each adapter item is one row of up to four desks. setDesks splits a flat list
 * into rows and refreshes the adapter. Binding first hides all four slots, then fills one slot per
 * desk with a background chosen by in-use state and selection, name texts, the total and a
 * customer badge. A click selects the desk and notifies the listener, and a long click is only
 * forwarded. Selection is held both in selectedDesk and in each desk's active flag.
 */
package com.telvebex.paddc.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telvebex.commonlib.utils.ConvertUtils;
import com.telvebex.commonlib.utils.FormatUtils;
import com.telvebex.paddc.R;
import com.telvebex.paddc.model.command.RoomDeskState;
import com.telvebex.paddc.model.config.AppConfig;
import com.scwang.smartrefresh.layout.adapter.SmartRecyclerAdapter;
import com.scwang.smartrefresh.layout.adapter.SmartViewHolder;

import java.util.ArrayList;
import java.util.List;

public class DeskGridAdapter extends SmartRecyclerAdapter<ArrayList<RoomDeskState>> {

    public interface DeskGridListener {
        void onDeskClick(RoomDeskState desk, int rowIndex, int columnIndex);
        void onDeskLongClick(View view, RoomDeskState desk, int rowIndex, int columnIndex);
    }

    /**
     * With no listener set, clicks neither change the selection nor notify anyone.
     */
    public DeskGridListener listener;
    /**
     * Compared by reference while binding, so a new RoomDeskState object for the same desk,
     * arriving after setDesks, is not drawn as selected.
     */
    public RoomDeskState selectedDesk;
    /**
     * Fixed at 4 to match the four slot views that getItemView returns.
     */
    public int columns;
    public final Context context;

    public AppConfig appConfig;

    public DeskGridAdapter(Context context, AppConfig appConfig) {
        super(R.layout.table_list_item4);
        this.context = context;
        this.columns = 4;

        this.appConfig = appConfig;
    }

    public void setListener(DeskGridListener listener) {
        this.listener = listener;
    }

    /**
     * Maps columns 0 to 3 to the layout's four slots; any other index returns null, which stops
     * the fill loop during binding.
     */
    public final View getItemView(SmartViewHolder holder, int columnIndex) {
        switch (columnIndex) {
            case 0: return holder.findViewById(R.id.item1);
            case 1: return holder.findViewById(R.id.item2);
            case 2: return holder.findViewById(R.id.item3);
            case 3: return holder.findViewById(R.id.item4);
            default: return null;
        }
    }

    @Override
    public void h(SmartViewHolder holder, final ArrayList<RoomDeskState> rowList, final int rowIndex) {

        // 先隐藏所有子项
        for (int column = 0; column < columns; column++) {
            View itemView = getItemView(holder, column);
            if (itemView != null) {
                itemView.setVisibility(View.INVISIBLE);
            }
        }

        // 填充每一列的数据
        for (int column = 0; column < rowList.size(); column++) {
            final View itemView = getItemView(holder, column);
            if (itemView == null) {
                break;
            }

            final RoomDeskState desk = rowList.get(column);
            // Final copy of the loop index so the listeners below can capture it.
            final int columnIndex = column;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row is read from the holder when the click happens rather than from the
                    // bound rowIndex, so it reflects the holder's current position.
                    selectDesk(desk, holder.getBindingAdapterPosition(), columnIndex, itemView);
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    notifyLongClick(view, desk, holder.getBindingAdapterPosition(), columnIndex, itemView);
                    // Returning false leaves the long press unconsumed, so the view can still
                    // deliver a click when the press is released.
                    return false;
                }
            });

            // 更新桌台状态的背景
            if(desk.isInUse()){
                // 桌台使用中
                if(desk == selectedDesk){
                    itemView.findViewById(R.id.itemContainer).setBackgroundResource(R.drawable.bg_table_open_sel);
                }
                else {
                    itemView.findViewById(R.id.itemContainer).setBackgroundResource(R.drawable.bg_table_open);
                }
            }
            else {
                if(desk == selectedDesk){
                    itemView.findViewById(R.id.itemContainer).setBackgroundResource(R.drawable.bg_table_empty_sel);
                }
                else {
                    itemView.findViewById(R.id.itemContainer).setBackgroundResource(R.drawable.bg_table_empty);
                }
            }


            TextView tvName = itemView.findViewById(R.id.tvLine1);
            tvName.setText(desk.deskNo);

            TextView tvCode = itemView.findViewById(R.id.tvLine2);
            tvCode.setText(desk.deskName);

            TextView tvTotal = itemView.findViewById(R.id.tvLine3);
            // The total is shown after its label, with the amount passed through truncateDecimal
            // with 2.
            tvTotal.setText(String.format("%s%s", context.getString(R.string.total_amt), FormatUtils.truncateDecimal(desk.totalAmt, 2)));

            TextView tvBadgeLeft = itemView.findViewById(R.id.tvBadgeLeft);
            // The customer number is converted with a -1.0 fallback. Values above zero show the
            // label plus the raw text; anything else shows the empty-customer text. The badge is
            // visible in both cases.
            if(ConvertUtils.toDouble(desk.custNumber, -1.0) > 0.0){
                tvBadgeLeft.setText(String.format("%s%s", context.getString(R.string.customer_num), desk.custNumber));
                tvBadgeLeft.setVisibility(View.VISIBLE);
            }
            else {
                tvBadgeLeft.setText(context.getString(R.string.customer_num_empty));
                tvBadgeLeft.setVisibility(View.VISIBLE);
            }

            // The slot is shown only after all its content has been set.
            itemView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Chunks the list into rows of length columns; for example, 10 desks with columns 4 give rows
     * of 4, 4 and 2. A null list gives no rows. columns must be above zero because the index is
     * taken modulo it. Index 0 always opens the first row, so row is set before any add.
     */
    public final ArrayList<ArrayList<RoomDeskState>> splitIntoRows(int columns, List<RoomDeskState> data) {
        ArrayList<ArrayList<RoomDeskState>> rows = new ArrayList<>();
        if (data == null) return rows; // 返回空数据

        ArrayList<RoomDeskState> row = null;
        for (int i = 0; i < data.size(); i++) {
            if (i % columns == 0) {
                row = new ArrayList<>(columns);
                rows.add(row);
            }

            row.add(data.get(i));
        }
        return rows;
    }

    /**
     * Clears active on the previous desk only when it differs from this one, so clicking the same
     * desk again keeps it active and notifies again. Backgrounds update on the next bind.
     */
    public final void selectDesk(RoomDeskState desk, int rowIndex, int columnIndex, View view) {

        if (listener != null) {
            if (selectedDesk != null && selectedDesk != desk) {
                selectedDesk.active = false;
            }
            selectedDesk = desk;
            desk.active = true;
            listener.onDeskClick(desk, rowIndex, columnIndex);
        }
    }

    /**
     * Resets the flag and the reference without notifying, so any visible highlight changes only
     * when rows are bound again.
     */
    public void clearSelection() {
        if (selectedDesk == null) return;
        selectedDesk.active = false;
        selectedDesk = null;
    }

    public void setDesks(List<RoomDeskState> desks) {
        // Replaces the whole grid but leaves selectedDesk as it was.
        refresh(splitIntoRows(columns, desks));
    }

    /**
     * Only forwards to the listener; nothing on this side changes the selection.
     */
    public final void notifyLongClick(View view, RoomDeskState desk, int rowIndex, int columnIndex, View itemView) {
        if (listener != null) {
            listener.onDeskLongClick(view, desk, rowIndex, columnIndex);
        }
    }
}
