/*
 * Paged horizontal list of big food categories, five cells per page. addPlaceholders pads the data
 * to full pages with placeholder CatInfo entries and stores positionMap from PagedRecyclerView.
 * Binding uses positionMap to turn an adapter position into an index in items. setSelectedCat
 * marks one category by number, which changes which text style its cell gets. Clicks on real cells
 * are passed to the listener, and clicks on placeholders are ignored.
 */
package com.telvebex.paddc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvebex.commonlib.utils.StringUtils;
import com.telvebex.paddc.R;
import com.telvebex.paddc.model.config.AppConfig;
import com.telvebex.paddc.model.config.ThemeStyleManager;
import com.telvebex.paddc.model.menu.CatInfo;
import com.telvebex.paddc.model.menu.db.FoodBigCatInfo;
import com.telvebex.paddc.view.component.widget.PagedRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class BCatListAdapter extends RecyclerView.Adapter<BCatListAdapter.BCatHolder> {
    public Context context;
    public BCatListAdapterListener listener;
    public List items;
    public int[] positionMap;
    public String selectedCatNo;
    public AppConfig appConfig;


    /**
     * The click listener is attached once at creation and reads the cat field, so it reports
     * whichever item was bound most recently.
     */
    public static class BCatHolder extends RecyclerView.ViewHolder {
        public LinearLayout cell;
        public CatInfo cat;
        public TextView nameView;
        public BCatHolder(View v, BCatListAdapterListener listener) {
            super(v);
            cell = (LinearLayout) v.findViewById(R.id.catCell);
            nameView = (TextView) v.findViewById(R.id.tvName);
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Placeholder cells swallow clicks, so the listener only ever receives real
                    // categories.
                    if(cat.IsPlaceHolder == true) return;

                    listener.onCatClick(cat);
                }
            });

        }
    }

    public interface BCatListAdapterListener {
        void onCatClick(CatInfo item);
    }

    public BCatListAdapter(Context context, AppConfig appConfig, BCatListAdapterListener listener)
    {
        this.context = context;
        this.appConfig = appConfig;
        this.listener = listener;
    }

    /**
     * Linear search by BCatNo over items, placeholders included. It returns the raw list index,
     * not a position passed through positionMap, and returns -1 when there are no items or no
     * match.
     */
    public int indexOfCat(String catNo){
        if(items == null) return -1;

        for (int i = 0; i < items.size(); i++) {
            CatInfo item = (CatInfo) items.get(i);

            if(item.BCate.BCatNo.equals(catNo) == true)
            {
                return i;
            }
        }

        return -1;
    }

    @Override
    public void onBindViewHolder(BCatHolder holder, int position) {
        // items and positionMap are assigned together in addPlaceholders, so once getItemCount is
        // nonzero the map exists for this lookup.
        position = holder.getAbsoluteAdapterPosition();
        int idx = positionMap[position];

        CatInfo item = (CatInfo) items.get(idx);

        // Placeholders only get the transparent background; neither theme style is applied to
        // them.
        if(item.IsPlaceHolder == true)
        {
            holder.nameView.setBackgroundResource(R.drawable.bg_placeholder_transparent);
        }
        else
        {
            // A null selectedCatNo means no cell gets applyTextStyle; every real cell then gets
            // applyPlaceholderStyle.
            if(selectedCatNo != null && selectedCatNo.equals(item.BCate.BCatNo) == true)
            {
                ThemeStyleManager.getInstance().applyTextStyle(holder.nameView, appConfig);
            }
            else {
                ThemeStyleManager.getInstance().applyPlaceholderStyle(holder.nameView, appConfig);
            }
        }

        holder.cat = item;
        holder.nameView.setText(item.BCate.BCatName);
    }

    @Override
    public BCatHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.cell_bcat, parent, false);

        BCatHolder vh = new BCatHolder(v, listener);

        // 每页显示5个分类
        ViewGroup.LayoutParams lp = vh.cell.getLayoutParams();
        // Width is one fifth of the parent's width at creation. For example, a 1000px parent gives
        // 200px cells.
        lp.width = parent.getWidth()/5;
        vh.cell.setLayoutParams(lp);

        return vh;
    }


    @Override
    public int getItemCount() {
        return (items == null) ? 0 : items.size();
    }

    public List addPlaceholders(List data)
    {
        // Uses the same 1 and 5 arguments as buildPageIndexMap below, so the padded size and the
        // index map agree.
        int fillCount = PagedRecyclerView.getFillCount(data.size(), 1, 5);

        // Copies into a new list so the caller's list is not changed. The new list replaces any
        // earlier items entirely.
        List items = new ArrayList(data.size() + fillCount);
        items.addAll(data);

        for(int i = 0; i < fillCount; i++)
        {
            CatInfo item = new CatInfo();
            item.IsPlaceHolder = true;
            // Placeholders get a non-null BCate and an empty SCats list, because indexOfCat and
            // onBindViewHolder read BCate fields without null checks.
            item.BCate = new FoodBigCatInfo();
            item.BCate.BCatNo = StringUtils.emptyString();
            item.BCate.BCatName = StringUtils.emptyString();
            item.SCats = new ArrayList(0);
            items.add(item);
        }

        int[] positionMap = PagedRecyclerView.buildPageIndexMap(items.size(), 1, 5);

        // Both fields are replaced before notifyDataSetChanged, so binding never pairs a new list
        // with an old map.
        this.items = items;
        this.positionMap = positionMap;

        notifyDataSetChanged();

        // Returns the padded list, so its indexes match those returned by indexOfCat.
        return items;
    }

    public void setSelectedCat(String catNo)
    {
        // Only the stored number changes; the full refresh below restyles every visible cell.
        selectedCatNo = catNo;

        this.notifyDataSetChanged();
    }
}
