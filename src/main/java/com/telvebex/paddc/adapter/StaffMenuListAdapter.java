/*
 * Binds StaffMenu entries into rows of a layout that the caller chooses, showing each label and
 * styling the row by its enabled flag. Enabled rows get a white background with ele_primary_text,
 * and disabled rows get ele_border_lighter with ele_regular_text, each with the matching icon when
 * that icon is nonzero.
 */
package com.telvebex.paddc.adapter;

import android.widget.ImageView;

import com.telvebex.paddc.R;
import com.telvebex.paddc.viewmodel.staff.StaffMenu;
import com.scwang.smartrefresh.layout.adapter.SmartRecyclerAdapter;
import com.scwang.smartrefresh.layout.adapter.SmartViewHolder;

import java.util.Collection;

public class StaffMenuListAdapter extends SmartRecyclerAdapter<StaffMenu> {

    public int selectedIndex;

    /**
     * The row layout is chosen by the caller; any layout used must provide tvTitle and
     * menuContainer, plus imgIcon whenever an icon value is nonzero.
     */
    public StaffMenuListAdapter(Collection<StaffMenu> data, int layoutId) {
        super(data, layoutId);
    }

    @Override
    public void h(SmartViewHolder holder, StaffMenu item,
                       int position) {
        holder.f(R.id.tvTitle, item.label);

        // Enabled rows take the icon from enabledIcon and disabled rows take it from
        // disabledIcon. A value of 0 skips setting the icon.
        if(item.enabled) {
            if(item.enabledIcon != 0) {
                ImageView icon = (ImageView) holder.findViewById(R.id.imgIcon);
                icon.setImageResource(item.enabledIcon);
            }

            holder.a(R.id.menuContainer, R.color.white);
            holder.g(R.id.tvTitle, R.color.ele_primary_text);
        } else {
            if(item.disabledIcon != 0) {
                ImageView icon = (ImageView) holder.findViewById(R.id.imgIcon);
                icon.setImageResource(item.disabledIcon);
            }

            holder.a(R.id.menuContainer, R.color.ele_border_lighter);
            holder.g(R.id.tvTitle, R.color.ele_regular_text);
        }
    }
}
