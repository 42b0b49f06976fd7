/*
 * Shows small categories as cells one sixth of the list's width. The data is padded with blank
 * placeholder categories, and each cell's item is read through an index map built in
 * fillWithPlaceholders, which must run before binding. The selected category number is shared
 * state: the matching category's name gets the theme's highlight text style and the rest the
 * normal style, and changing it redraws every cell. Taps on real categories go to the listener,
 * and taps on placeholders are dropped. indexOfSCat looks a category up by number in the stored
 * list.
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
import com.telvebex.paddc.model.config.AppConfig;
import com.telvebex.paddc.model.config.ThemeStyleManager;
import com.telvebex.paddc.model.menu.SCatInfo;
import com.telvebex.paddc.model.menu.db.FoodSmallCatInfo;
import com.telvebex.paddc.view.component.widget.PagedRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SCatListAdapter extends RecyclerView.Adapter<SCatListAdapter.SCatHolder>  {
    public Context context;
    public List items;
    /**
     * Maps each adapter position to an items index; it is set together with items in
     * fillWithPlaceholders.
     */
    public int[] positions;
    public AppConfig config;
    public SCatListAdapterListener listener;
    /**
     * Category number to highlight; null highlights none.
     */
    public String selectedCatNo;

    public SCatListAdapter(Context c, SCatListAdapterListener l, AppConfig cfg) {
        context = c;
        listener = l;
        config = cfg;
    }
    /**
     * Returns the index in items of the first category whose SCatNo equals s, or -1 when no list
     * is set or nothing matches. The index is taken straight from items, not through positions, so
     * it is a list index and not necessarily an adapter position. Placeholders carry an empty
     * SCatNo, so searching for an empty string can match one.
     */
    public int indexOfSCat(String s) {
        if (items == null) {
            return -1;
        }
        for (int i = 0; i < items.size(); i++) {
            SCatInfo catInfo = (SCatInfo) items.get(i);
            if (catInfo.SCate.SCatNo.equals(s)) {
                return i;
            }
        }
        return -1;
    }

    public static class SCatHolder extends RecyclerView.ViewHolder {
        public LinearLayout cellView;
        public SCatInfo info;
        public TextView nameView;

        public SCatHolder(final View itemView, final SCatListAdapterListener listener) {
            super(itemView);
            cellView = itemView.findViewById(R.id.catCell);
            nameView = itemView.findViewById(R.id.tvName);
            // A tap reports the category bound to this holder last; placeholders are ignored.
            cellView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (info.IsPlaceHolder) {
                        return;
                    }
                    listener.onSCatSelected(info);
                }
            });
        }
    }

    public interface SCatListAdapterListener {
        void onSCatSelected(SCatInfo info);
    }

    /**
     * The item is read at positions[adapterPosition]. A placeholder only gets the transparent
     * background on its name view. A real category is styled through ThemeStyleManager with the
     * shared config, and it is highlighted when its SCatNo equals selectedCatNo.
     */
    @Override
    public void onBindViewHolder(@NonNull SCatListAdapter.SCatHolder holder, int position) {
        int adapterPosition = holder.getAbsoluteAdapterPosition();
        SCatInfo sCat = (SCatInfo)items.get(positions[adapterPosition]);
        if (sCat.IsPlaceHolder) {
            holder.nameView.setBackgroundResource(R.drawable.bg_placeholder_transparent);
        }
        else {
            if (selectedCatNo != null && selectedCatNo.equals(sCat.SCate.SCatNo)) {
                ThemeStyleManager.getInstance().applyHighlightTextStyle(holder.nameView, config);
            }
            else {
                ThemeStyleManager.getInstance().applyNormalTextStyle(holder.nameView, config);
            }
        }
        holder.info = sCat;
        holder.nameView.setText(sCat.SCate.SCatName);
    }

    @NonNull
    @Override
    public SCatHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.cell_scat, parent, false);
        SCatHolder holder = new SCatHolder(view, listener);
        LinearLayout cellView = holder.cellView;
        ViewGroup.LayoutParams lp = cellView.getLayoutParams();
        // Each cell takes a sixth of the list width, rounded down: both 900 px and 905 px give 150
        // px cells.
        int rvWidth = parent.getWidth();
        int width = rvWidth / 6;
        lp.width = width;
        cellView.setLayoutParams(lp);
        return holder;
    }

    /**
     * Redraws all cells so the previous highlight is replaced by the new one.
     */
    public void setSelectedCatNo(String catNo)
    {
        selectedCatNo = catNo;
        this.notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        // Includes placeholders; zero while no list is set.
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    public List fillWithPlaceholders(List src)
    {
        // The padding count for one row of six comes from PagedRecyclerView, and the new list is
        // sized for source plus padding.
        int fillCount = PagedRecyclerView.getFillCount(src.size(), 1, 6);
        List list = new ArrayList(src.size() + fillCount);
        list.addAll(src);
        for (int i = 0; i < fillCount; i++)
        {
            // Placeholders get empty big-category, number and name strings, so binding and
            // indexOfSCat can read them like real categories.
            SCatInfo cat = new SCatInfo();
            cat.IsPlaceHolder = true;
            cat.SCate = new FoodSmallCatInfo();
            cat.SCate.BCatNo = StringUtils.emptyString();
            cat.SCate.SCatNo = StringUtils.emptyString();
            cat.SCate.SCatName = StringUtils.emptyString();
            list.add(cat);
        }
        // The map is built for the padded length. Items and positions are then replaced before one
        // full refresh, and the padded list is also returned to the caller.
        int[] pos = PagedRecyclerView.buildPageIndexMap(list.size(), 1, 6);
        items = list;
        positions = pos;
        notifyDataSetChanged();
        return list;
    }
}
