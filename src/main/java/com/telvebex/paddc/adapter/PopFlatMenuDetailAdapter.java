/*
 * Builds the flat list of rows for a product-detail popup menu. Callers append rows with the add
 * methods, each wrapping its payload in an AdapterItemData tagged with a view-type code from 0 to
 * 6. RecyclerView then uses getItemViewType, onCreateViewHolder and onBindViewHolder to inflate
 * and fill the matching holder. Grid rows hold up to five toggle cells whose clicks flip the
 * shared AdapterGridItemData.Checked flag and report through GridItemClickListener, while detail,
 * group-check and add/remove rows report through FoodDetailListItemListener and show their tastes
 * as a tag cloud. Rows are only appended, or wiped by clearItems, so the order of add calls fixes
 * the order on screen, and findGroupProduct and findSoleChoiceProduct search that order around a
 * position.
 */
package com.telvebex.paddc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvebex.commonlib.utils.NumberUtils;
import com.telvebex.commonlib.utils.StringUtils;
import com.telvebex.paddc.R;
import com.telvebex.paddc.bll.constraint.IControlObjectConstraint;
import com.telvebex.paddc.bll.constraint.TasteUIConstraint;
import com.telvebex.paddc.model.config.AppConfig;
import com.telvebex.paddc.model.config.ThemeStyleManager;
import com.telvebex.paddc.model.menu.AdapterGridItemData;
import com.telvebex.paddc.model.menu.AdapterItemData;
import com.telvebex.paddc.model.menu.ProductInfo;
import com.telvebex.paddc.model.menu.ProductTasteInfo;
import com.telvebex.paddc.view.component.widget.CusTagTextView;

import java.util.ArrayList;
import java.util.List;

import me.next.tagview.TagCloudView;

public class PopFlatMenuDetailAdapter extends BaseRecyclerViewAdapter<PopFlatMenuDetailAdapter.BaseViewHolder>
{
    /**
     * Rows in display order. Every read casts each element to AdapterItemData, so anything else
     * stored here fails with a ClassCastException on bind or click. Holders read this list through
     * the adapter reference at click time rather than keeping their own copy.
     */
    public ArrayList items = new ArrayList();
    public Context context;
    /**
     * Theme settings handed to ThemeStyleManager when styling the change, add and remove buttons
     * and checked grid cells.
     */
    public AppConfig appConfig;

    public PopFlatMenuDetailAdapter(Context context, AppConfig appConfig)
    {
        this.context = context;
        this.appConfig = appConfig;
    }

    /**
     * Appends a type 0 row whose Data is the plain title string that CellHolderTitle shows.
     */
    public void addTitle(String title)
    {
        AdapterItemData item = new AdapterItemData();
        item.ViewType = 0;
        item.Data = title;
        items.add(item);
    }

    /**
     * Appends one type 1 row; the three arrays are read in parallel by index, so orgIndexes and
     * selects must be at least as long as titles. Entries with a null title are dropped and later
     * entries shift left: titles {A, null, C} gives A in slot 0 and C in slot 1, with C keeping
     * its own OrgPosition. Only the first five kept entries are bound to cells, and all of them
     * share the type that setGridItemCheckedByType later matches on.
     */
    public void addGridItems(String[] titles, int[] orgIndexes, boolean[] selects, int type)
    {
        ArrayList<AdapterGridItemData> wrapper = new ArrayList<>();

        for(int i = 0; i < titles.length; i++)
        {
            AdapterGridItemData item = new AdapterGridItemData();
            item.Title = titles[i];
            item.OrgPosition = orgIndexes[i];
            item.Checked = selects[i];
            item.Type = type;

            if(item.Title != null)
                wrapper.add(item);
        }

        AdapterItemData itemWrapper = new AdapterItemData();
        itemWrapper.ViewType = 1;
        itemWrapper.Data = wrapper;
        items.add(itemWrapper);
    }

    /**
     * Appends a group member row: type 5 (add/remove buttons with a count) when the product's Food
     * allows multiple choice, otherwise type 4 (a single check image). orgPosition comes back
     * unchanged in the listener callbacks.
     */
    public void addProductItem(ProductInfo product, int orgPosition)
    {
        AdapterItemData item = new AdapterItemData();

        if(product.Food.multipleChoose())
            item.ViewType = 5;
        else
            item.ViewType = 4;

        item.OrgPosition = orgPosition;
        item.Data = product;
        items.add(item);
    }

    /**
     * Appends a type 2 detail row whose change button is shown only when the product allows it.
     */
    public void addDetailItem(ProductInfo product, int orgPosition)
    {
        AdapterItemData item = new AdapterItemData();
        item.ViewType = 2;
        item.OrgPosition = orgPosition;
        item.Data = product;
        items.add(item);
    }

    /**
     * Appends a type 3 group header; these rows also mark the group boundaries that
     * findGroupProduct and findSoleChoiceProduct scan for.
     */
    public void addGroupItem(ProductInfo product, int orgPosition)
    {
        AdapterItemData item = new AdapterItemData();
        item.ViewType = 3;
        item.OrgPosition = orgPosition;
        item.Data = product;
        items.add(item);
    }

    /**
     * Appends a type 6 row that shows nothing but a taste tag cloud for the given list.
     */
    public void addTasteList(List tastes)
    {
        AdapterItemData item = new AdapterItemData();
        item.ViewType = 6;
        item.Data = tastes;
        items.add(item);
    }

    /**
     * The stored ViewType is used directly as the RecyclerView view type, so onCreateViewHolder
     * has to handle every code the add methods produce.
     */
    @Override
    public int getItemViewType(int position)
    {
        return ((AdapterItemData) items.get(position)).ViewType;
    }

    @Override
    public int getItemCount()
    {
        return items == null ? 0 : items.size();
    }

    // grid item click callback
    public interface GridItemClickListener
    {
        /**
         * position is the adapter row, orgPostion the entry's OrgPosition and checked the value
         * after the toggle has already been applied.
         */
        void onGridItemClick(int position, int orgPostion, boolean checked, int type, AdapterGridItemData griditem);
    }

    /**
     * Each callback passes the clicked adapter position and the OrgPosition given when the row was
     * added. onChange comes only from type 2 rows, onToggle from type 4, and onPlus and onMinus
     * from type 5.
     */
    public interface FoodDetailListItemListener
    {
        void onChange(int position, int orgPosition);
        void onToggle(int position, int orgPosition, ProductInfo info);
        void onPlus(int position, int orgPosition, ProductInfo info);
        void onMinus(int position, int orgPosition, ProductInfo info);
    }

    /**
     * May stay null; every detail click handler checks it first and does nothing without it.
     */
    public FoodDetailListItemListener detailListener;
    public void setDetailListener(FoodDetailListItemListener listener) { this.detailListener = listener; }

    /**
     * Grid clicks still flip the entry's Checked flag when this is null; only the notification is
     * skipped.
     */
    public GridItemClickListener gridClickListener;
    public void setGridClickListener(GridItemClickListener listener)
    {
        this.gridClickListener = listener;
    }


    /**
     * Common holder type so onCreateViewHolder can return any row layout. The adapter argument is
     * not kept here; subclasses capture it in their click listeners.
     */
    public static class BaseViewHolder extends RecyclerView.ViewHolder
    {
        public BaseViewHolder(View itemView, PopFlatMenuDetailAdapter adapter)
        {
            super(itemView);
        }
    }

    public static class CellHolderTitle extends BaseViewHolder
    {
        public TextView titleView;

        public CellHolderTitle(View itemView, PopFlatMenuDetailAdapter adapter)
        {
            super(itemView, adapter);
            titleView = (TextView) itemView.findViewById(R.id.tvTitle);
        }
    }

    public static class CellHolderGrid extends BaseViewHolder
    {
        /**
         * Five fixed cells, so a grid row can show at most five entries.
         */
        public TextView gridCell1, gridCell2, gridCell3, gridCell4, gridCell5;

        /**
         * Wires each cell to dispatchGridClick with its slot index 0 to 4. The row is looked up
         * through getAdapterPosition at click time instead of being captured at bind, so a
         * recycled holder acts on the row it currently shows.
         */
        public CellHolderGrid(View itemView, final PopFlatMenuDetailAdapter adapter)
        {
            super(itemView, adapter);
            final CellHolderGrid holder = this;

            gridCell1 = (TextView) itemView.findViewById(R.id.tv1);
            gridCell2 = (TextView) itemView.findViewById(R.id.tv2);
            gridCell3 = (TextView) itemView.findViewById(R.id.tv3);
            gridCell4 = (TextView) itemView.findViewById(R.id.tv4);
            gridCell5 = (TextView) itemView.findViewById(R.id.tv5);

            gridCell1.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    AdapterItemData item = (AdapterItemData) adapter.items.get(holder.getAdapterPosition());
                    dispatchGridClick(holder, adapter, item, 0, holder.getAdapterPosition());
                }
            });

            gridCell2.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    AdapterItemData item = (AdapterItemData) adapter.items.get(holder.getAdapterPosition());
                    dispatchGridClick(holder, adapter, item, 1, holder.getAdapterPosition());
                }
            });

            gridCell3.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    AdapterItemData item = (AdapterItemData) adapter.items.get(holder.getAdapterPosition());
                    dispatchGridClick(holder, adapter, item, 2, holder.getAdapterPosition());
                }
            });

            gridCell4.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    AdapterItemData item = (AdapterItemData) adapter.items.get(holder.getAdapterPosition());
                    dispatchGridClick(holder, adapter, item, 3, holder.getAdapterPosition());
                }
            });

            gridCell5.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    AdapterItemData item = (AdapterItemData) adapter.items.get(holder.getAdapterPosition());
                    dispatchGridClick(holder, adapter, item, 4, holder.getAdapterPosition());
                }
            });
        }

        /**
         * Static hop into the instance method; forwardPos is the slot index that picks the entry
         * in the row's grid list.
         */
        public static void dispatchGridClick(CellHolderGrid holder, PopFlatMenuDetailAdapter adapter, AdapterItemData item, int forwardPos, int position)
        {
            holder.handleGridClick(adapter, item, forwardPos, position);
        }

        /**
         * Returns without change when the row has no grid list or fewer than forwardPos + 1
         * entries. Otherwise the entry's Checked flag is flipped in place before the listener is
         * told. Nothing here redraws the cell, so its style changes only when the row is bound
         * again.
         */
        public final void handleGridClick(PopFlatMenuDetailAdapter adapter, AdapterItemData item, int forwardPos, int position)
        {
            ArrayList<AdapterGridItemData> wrapper = item.getViewTypeGridArrayVal();

            if(null == wrapper || wrapper.size() <= forwardPos)
                return;

            AdapterGridItemData griditem = wrapper.get(forwardPos);
            griditem.Checked = !griditem.Checked;

            if (null != adapter.gridClickListener)
                adapter.gridClickListener.onGridItemClick(position, griditem.OrgPosition, griditem.Checked, griditem.Type, griditem);
        }
    }

    /**
     * Drops every row; no change notification is sent from here.
     */
    public void clearItems()
    {
        items.clear();
    }

    /**
     * Taste-tag holder used alone for type 6 rows and extended by the detail, group-check and
     * add/remove holders. Each holder owns one TasteUIConstraint, which is cleared and refilled on
     * every bind.
     */
    public static class CellHolderTasteBase extends BaseViewHolder
    {
        public Context context;
        public TasteUIConstraint tasteConstraint;
        public TagCloudView tagCloud;

        public CellHolderTasteBase(View itemView, Context context, PopFlatMenuDetailAdapter adapter)
        {
            super(itemView, adapter);
            this.context = context;
            tasteConstraint = new TasteUIConstraint();
            tagCloud = (TagCloudView) itemView.findViewById(R.id.tcvTaste);
        }

        /**
         * Clears the constraint and the tag cloud first so a recycled holder keeps no tags from
         * its previous row; a null or empty list leaves the cloud empty. Labels are built with the
         * currency symbol from resources and passed to setTags. The created children are then
         * matched back to the tastes in order, restoring each Selected state and registering each
         * tag and taste pair with the constraint.
         */
        public void bindTastes(List tastes)
        {
            tasteConstraint.clear();
            tagCloud.removeAllViews();
            if (null == tastes || tastes.size() == 0)
                return;
            List countryTags = new ArrayList();
            int index = 0;
            for (int i = 0; i < tastes.size(); i++) {
                ProductTasteInfo t = (ProductTasteInfo)tastes.get(i);
                String name = t.nameWithPrice(context.getString(R.string.currency_symbol));
                countryTags.add(name);
            }
            tagCloud.setTags(countryTags);
            // the child index only advances for tags that were bound
            for (ProductTasteInfo t : (List<ProductTasteInfo>)tastes)
            {
                // A null child or the cloud's add button is skipped without advancing index, so
                // the next taste is tried against the same child.
                CusTagTextView tag = (CusTagTextView)tagCloud.getChildAt(index);
                if (tag == null || tag.isAddButton())
                    continue;
                if (t.Selected)
                {
                    tag.setChoose(true);
                }
                tasteConstraint.addTaste(tag, t);
                // The listener belongs to the whole cloud. Its body looks up the child at the
                // position it receives and hands that child to the constraint's selectTaste.
                tagCloud.setOnTagClickListener(new TagCloudView.OnTagClickListener() {

                    @Override
                    public void a(final int position) {
                        CusTagTextView tag = (CusTagTextView)tagCloud.getChildAt(position);
                        tasteConstraint.selectTaste(0, tag, new IControlObjectConstraint.IControlObjectConstraintCallback<CusTagTextView, ProductTasteInfo>() {
                            @Override
                            public void onTasteSelectionChanged(IControlObjectConstraint instance, CusTagTextView tag, ProductTasteInfo tastetag, int position, List tags, List tastes, CusTagTextView TagSelected, ProductTasteInfo TasteSelected)
                            {
                                // Flips both the tag's look and the taste's Selected flag.
                                // Deselecting, or picking a taste whose category allows multiple
                                // checks, ends here. For a single-choice category the loops below
                                // clear every tag and taste in the lists handed to this callback;
                                // which entries those lists hold is decided inside
                                // TasteUIConstraint.
                                tag.setChoose(!tag.isChosen());
                                tastetag.Selected = !tastetag.Selected;

                                if (!tastetag.Selected || tastetag.Taste.TasteCatAllowMultiCheck)
                                    return;

                                for(CusTagTextView c:(List<CusTagTextView>)tags)
                                    c.setChoose(false);

                                for(ProductTasteInfo t: (List<ProductTasteInfo>)tastes)
                                    t.Selected = false;
                            }
                        });
                    }
                });
                index++;
            }
        }
    }

    public static class CellHolderNorDetail extends CellHolderTasteBase
    {
        public TextView nameView;
        public Button changeButton;

        /**
         * The change button reports only the current row's position and OrgPosition through
         * onChange; no ProductInfo is passed.
         */
        public CellHolderNorDetail(View itemView, Context context, final PopFlatMenuDetailAdapter adapter)
        {
            super(itemView, context, adapter);

            final CellHolderNorDetail holder = this;
            nameView = (TextView) itemView.findViewById(R.id.tvName);
            changeButton = (Button)itemView.findViewById(R.id.btnChange);

            changeButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (null != adapter.detailListener)
                    {
                        AdapterItemData item = (AdapterItemData) adapter.items.get(holder.getAdapterPosition());
                        adapter.detailListener.onChange(holder.getAdapterPosition(), item.OrgPosition);
                    }
                }
            });
        }
    }

    public static class CellHolderGroupTitle extends BaseViewHolder
    {
        public TextView titleView;
        public TextView remarkView;
        public LinearLayout suitCell;

        public CellHolderGroupTitle(View itemView, PopFlatMenuDetailAdapter adapter)
        {
            super(itemView, adapter);

            suitCell = (LinearLayout)itemView.findViewById(R.id.foodSuitCell);
            titleView = (TextView)itemView.findViewById(R.id.tvName);
            remarkView = (TextView) itemView.findViewById(R.id.tvRemark);
        }
    }

    public static class CellHolderGroupCheck extends CellHolderTasteBase
    {
        public ImageView checkImage;
        public TextView nameView;

        /**
         * Tapping the check image sends onToggle with the row's ProductInfo. The image itself is
         * redrawn from OrderQty only when the row is bound again.
         */
        public CellHolderGroupCheck(View itemView, Context context, final PopFlatMenuDetailAdapter adapter)
        {
            super(itemView, context, adapter);
            final CellHolderGroupCheck holder = this;

            nameView = (TextView) itemView.findViewById(R.id.tvName);

            checkImage = (ImageView) itemView.findViewById(R.id.imgCheck);

            checkImage.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (null != adapter.detailListener)
                    {
                        AdapterItemData item = (AdapterItemData) adapter.items.get(holder.getAdapterPosition());
                        adapter.detailListener.onToggle(holder.getAdapterPosition(), item.OrgPosition, item.getViewTypeSuitVal());
                    }
                }
            });
        }
    }

    public static class CellHolderGroupAddRemove extends CellHolderTasteBase
    {
        public Button addButton;
        public Button removeButton;
        public TextView nameView, countView;

        /**
         * Both buttons read the row at click time and forward its ProductInfo. The count and the
         * minus button's visibility change only when the row is rebound.
         */
        public CellHolderGroupAddRemove(View itemView, Context context, final PopFlatMenuDetailAdapter adapter)
        {
            super(itemView, context, adapter);
            final CellHolderGroupAddRemove holder = this;
            nameView = (TextView)itemView.findViewById(R.id.tvName);
            countView = (TextView)itemView.findViewById(R.id.tvCount);
            addButton = (Button)itemView.findViewById(R.id.btnAdd);
            removeButton = (Button)itemView.findViewById(R.id.btnRemove);

            addButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (null != adapter.detailListener)
                    {
                        AdapterItemData item = (AdapterItemData) adapter.items.get(holder.getAdapterPosition());
                        adapter.detailListener.onPlus(holder.getAdapterPosition(), item.OrgPosition, item.getViewTypeSuitVal());
                    }
                }
            });

            removeButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (null != adapter.detailListener)
                    {
                        AdapterItemData item = (AdapterItemData) adapter.items.get(holder.getAdapterPosition());
                        adapter.detailListener.onMinus(holder.getAdapterPosition(), item.OrgPosition, item.getViewTypeSuitVal());
                    }
                }
            });
        }
    }

    /**
     * Inflates the layout for the code from getItemViewType. Detail, group-check, add/remove and
     * taste holders also get the adapter's context for resource strings. A code outside 0 to 6
     * leaves holder null.
     */
    @Override
    public PopFlatMenuDetailAdapter.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        PopFlatMenuDetailAdapter.BaseViewHolder holder = null;

        if(viewType == 0)
        {
            final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_food_detail_title, parent, false);
            holder = new PopFlatMenuDetailAdapter.CellHolderTitle(itemView, this);
        }
        else if(viewType == 1)
        {
            final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_grid_item_text, parent, false);
            holder = new PopFlatMenuDetailAdapter.CellHolderGrid(itemView, this);
        }
        else if(viewType == 2)
        {
            final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_food_detail, parent, false);
            holder = new PopFlatMenuDetailAdapter.CellHolderNorDetail(itemView, context, this);
        }
        else if(viewType == 3)
        {
            final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_food_detail_group_title, parent, false);
            holder = new PopFlatMenuDetailAdapter.CellHolderGroupTitle(itemView, this);
        }
        else if(viewType == 4)
        {
            final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_food_detail_group_check, parent, false);
            holder = new PopFlatMenuDetailAdapter.CellHolderGroupCheck(itemView, context, this);
        }
        else if(viewType == 5)
        {
            final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_food_detail_group_add_remove, parent, false);
            holder = new PopFlatMenuDetailAdapter.CellHolderGroupAddRemove(itemView, context, this);
        }
        else if(viewType == 6)
        {
            final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_food_taste, parent, false);
            holder = new PopFlatMenuDetailAdapter.CellHolderTasteBase(itemView, context, this);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(PopFlatMenuDetailAdapter.BaseViewHolder holder, int position)
    {
        // Dispatches on the row's own ViewType, which matches the holder created for it, so each
        // cast below fits.
        AdapterItemData item = (AdapterItemData) items.get(position);
        int viewType = item.ViewType;

        if(viewType == 0)
        {
            PopFlatMenuDetailAdapter.CellHolderTitle cell = (PopFlatMenuDetailAdapter.CellHolderTitle) holder;
            String title = item.getViewTypeTitleVal();
            cell.titleView.setText(title);
        }
        else if(viewType == 1)
        {
            PopFlatMenuDetailAdapter.CellHolderGrid cell = (PopFlatMenuDetailAdapter.CellHolderGrid) holder;
            // All five cells are hidden first because a recycled holder may still show cells from
            // a longer row. bindGridItem makes visible only the cells that have an entry: a
            // two-entry row shows cells 1 and 2 and leaves 3 to 5 hidden but still taking space.
            cell.gridCell1.setVisibility(View.INVISIBLE);
            cell.gridCell2.setVisibility(View.INVISIBLE);
            cell.gridCell3.setVisibility(View.INVISIBLE);
            cell.gridCell4.setVisibility(View.INVISIBLE);
            cell.gridCell5.setVisibility(View.INVISIBLE);

            ArrayList<AdapterGridItemData> wrapper = item.getViewTypeGridArrayVal();

            if (wrapper.size() > 0)
                bindGridItem(cell.gridCell1, wrapper.get(0));
            if (wrapper.size() > 1)
                bindGridItem(cell.gridCell2, wrapper.get(1));
            if (wrapper.size() > 2)
                bindGridItem(cell.gridCell3, wrapper.get(2));
            if (wrapper.size() > 3)
                bindGridItem(cell.gridCell4, wrapper.get(3));
            if (wrapper.size() > 4)
                bindGridItem(cell.gridCell5, wrapper.get(4));
        }
        else if(viewType == 2)
        {
            PopFlatMenuDetailAdapter.CellHolderNorDetail cell = (PopFlatMenuDetailAdapter.CellHolderNorDetail) holder;
            ProductInfo product = item.getViewTypeSuitVal();

            // The button is styled on every bind and hidden, keeping its space, when
            // canChangeDetail is false.
            ThemeStyleManager.getInstance().applyButtonStyle(cell.changeButton, appConfig, ThemeStyleManager.ButtonType.CHANGE);
            if(product.canChangeDetail())
                cell.changeButton.setVisibility(View.VISIBLE);
            else
                cell.changeButton.setVisibility(View.INVISIBLE);

            // 这里需要设置带符号的
            cell.nameView.setText(product.detailNameSpanForMenu(context, context.getString(R.string.currency_symbol), context.getString(R.string.jia)));

            // Tastes are rebound on every bind, which also removes tags left over from a recycled
            // row.
            cell.bindTastes(product.getAllBindTasteList());
        }
        else if(viewType == 3)
        {
            PopFlatMenuDetailAdapter.CellHolderGroupTitle cell = (PopFlatMenuDetailAdapter.CellHolderGroupTitle) holder;
            ProductInfo product = item.getViewTypeSuitVal();

            cell.titleView.setText(product.groupTitleForMenu(context, context.getString(R.string.should_choose), context.getString(R.string.unit_xiang)));
            cell.remarkView.setText(product.groupRemarkForMenu(context, context.getString(R.string.choosed), context.getString(R.string.unit_xiang)));
        }
        else if(viewType == 4)
        {
            PopFlatMenuDetailAdapter.CellHolderGroupCheck cell = (PopFlatMenuDetailAdapter.CellHolderGroupCheck) holder;
            ProductInfo product = item.getViewTypeSuitVal();

            // Any OrderQty above zero shows the checked radio; zero or less shows the empty one.
            if(product.OrderQty > 0)
                cell.checkImage.setBackground(context.getResources().getDrawable(R.drawable.radio_checked));
            else
                cell.checkImage.setBackground(context.getResources().getDrawable(R.drawable.radio));

            // 这里需要设置带符号的
            cell.nameView.setText(product.detailNameSpanForMenu(context, context.getString(R.string.currency_symbol), context.getString(R.string.jia)));

            cell.bindTastes(product.getAllBindTasteList());
        }
        else if(viewType == 5)
        {
            PopFlatMenuDetailAdapter.CellHolderGroupAddRemove cell = (PopFlatMenuDetailAdapter.CellHolderGroupAddRemove) holder;
            ProductInfo product = item.getViewTypeSuitVal();

            ThemeStyleManager.getInstance().applyButtonStyle(cell.addButton, appConfig, ThemeStyleManager.ButtonType.ADD);
            ThemeStyleManager.getInstance().applyButtonStyle(cell.removeButton, appConfig, ThemeStyleManager.ButtonType.REMOVE);

            // A mandatory item hides minus at a quantity of 1 or less, so it cannot be taken below
            // one. An optional item hides minus only below 0.0001, which treats tiny leftovers as
            // zero. Example: OrderQty 1 shows minus for an optional item and hides it for a
            // mandatory one.
            if(product.mustChoose())
            {
                if (product.OrderQty <= 1)
                    cell.removeButton.setVisibility(View.INVISIBLE);
                else
                    cell.removeButton.setVisibility(View.VISIBLE);
            }
            else
            {
                if(product.OrderQty < 0.0001)
                    cell.removeButton.setVisibility(View.INVISIBLE);
                else
                    cell.removeButton.setVisibility(View.VISIBLE);
            }

            // 这里需要设置带符号的
            cell.nameView.setText(product.detailNameSpanForMenu(context, context.getString(R.string.currency_symbol), context.getString(R.string.jia)));
            // Falls back to "0" whenever the trimmed number string comes back blank.
            cell.countView.setText(StringUtils.defaultIfBlank(NumberUtils.toTrimmedString(product.OrderQty), "0"));

            cell.bindTastes(product.getAllBindTasteList());
        }
        else if(viewType == 6)
        {
            PopFlatMenuDetailAdapter.CellHolderTasteBase cell = (PopFlatMenuDetailAdapter.CellHolderTasteBase) holder;
            cell.bindTastes(item.getTasteArrayVal());
        }
    }

    /**
     * Text is set from TitleSpan and then from Title, so when both exist the plain Title wins
     * because it is applied last. Checked entries get the theme's taste style; unchecked ones get
     * the default background and black text.
     */
    public final void bindGridItem(TextView textview, AdapterGridItemData item)
    {
        textview.setVisibility(View.VISIBLE);

        if(item.TitleSpan != null)
            textview.setText(item.TitleSpan);

        if(item.Title != null)
            textview.setText(item.Title);

        if(item.Checked)
        {
            ThemeStyleManager.getInstance().applyTasteStyle(textview, appConfig);
        }
        else
        {
            textview.setBackground(context.getResources().getDrawable(R.drawable.bg_list_item_nor));
            textview.setTextColor(context.getResources().getColor(R.color.black));
        }
    }

    /**
     * Sets Checked on every grid entry of the given type across all rows and skips rows whose grid
     * list is null. Like handleGridClick, it changes data only; the cells show it after the next
     * bind.
     */
    public void setGridItemCheckedByType(int type, boolean checked)
    {
        for(AdapterItemData item : (ArrayList<AdapterItemData>)items)
        {
            if(item.getViewTypeGridArrayVal() == null)
                continue;

            for(AdapterGridItemData kitem :item.getViewTypeGridArrayVal())
            {
                if (kitem.Type == type)
                    kitem.Checked = checked;
            }
        }
    }

    //==============================================================================================
    // 检查处于同一组内的商品在修改但没有保存单个菜品时能否修改
    //==============================================================================================
    public ProductInfo findGroupProduct(ProductInfo product, int position)
    {
        // Walks backwards from the row just above position and returns the product of the nearest
        // type 3 header whose Food is a group. Returns null when no such header exists above.
        for(int i = position - 1; i >= 0 ; i--)
        {
            AdapterItemData tmp = (AdapterItemData) items.get(i);
            if(tmp.ViewType == 3 && tmp.getViewTypeSuitVal().Food.isGroup())
            {
                return tmp.getViewTypeSuitVal();
            }
        }

        return null;
    }

    /**
     * Returns the one other member of position's group that may still be changed, or null. The
     * range runs from the nearest type 3 row above position through the row before the next type 3
     * row, or through the last row. Every row in that range is read as a ProductInfo.
     */
    public ProductInfo findSoleChoiceProduct(ProductInfo product, int position)
    {
        // 查找最近的前方是否有整组title
        int pstart = -1;
        for(int i = position - 1; i >= 0; i--)
        {
            AdapterItemData tmp = (AdapterItemData) items.get(i);
            if (tmp.ViewType == 3)
            {
                pstart = i;
                break;
            }
        }

        // No header above position means the row is not inside any group.
        if (pstart == -1)
            return null;

        // 查找最近的后方是否有整组title
        int pend = -1;
        // The scan starts at position itself, so a header at position would end the range just
        // above it.
        for(int i = position; i < items.size(); i++)
        {
            AdapterItemData tmp = (AdapterItemData) items.get(i);
            if (tmp.ViewType == 3)
            {
                pend = i - 1;
                break;
            }
        }

        // With no later header, the group runs to the last row.
        if (pend == -1)
            pend = items.size() - 1;

        // 检查是否有最后一相同未选项目
        if (pend == -1)
            return null;

        List<ProductInfo> checkProduct = new ArrayList<>();

        for (int i = pstart; i <= pend; i++)
        {
            ProductInfo p = ((AdapterItemData) items.get(i)).getViewTypeSuitVal();

            // Group products such as the header's own are skipped, so only members are counted.
            if (p.Food.isGroup())
                continue;

            // 多选条件下，如果必选，且单品数量等于或者小于1时，不能修改
            if (p.Food.multipleChoose())
            {
                if (p.mustChoose() && p.OrderQty <= 1)
                    continue;
            }
            else
            {
                // 单选条件下，如果必选时，不能修改
                if (p.mustChoose())
                    continue;
            }

            // 商品数量如果小于等于0条件下，不能修改
            if (p.OrderQty <= 0)
                continue;

            // 当是当前单品时，也不能修改
            if (p == product)
                continue;

            checkProduct.add(p);
        }

        // Exactly one candidate is required; none or several give null. Example: a header at 3,
        // members at 4 to 6, the next header at 7 and position 5 give the range 3 to 6. If row 4
        // is optional single-choice with OrderQty 1, row 6 has OrderQty 0 and row 5 is product
        // itself, then only row 4 qualifies and is returned.
        if (checkProduct.size() != 1)
            return null;

        return checkProduct.get(0);
    }
}
