/*
 * Shows a shopping cart list in one of two modes: setItems shows ShoppingcartItem entries, where
 * group headers and product rows mix, and setSaleList shows DeskSaleList entries as product rows
 * only. Each setter switches saleMode and calls notifyDataSetChanged, so getItemCount,
 * getItemViewType, onCreateViewHolder and onBindViewHolder all read from whichever list the last
 * setter chose. Product rows use ShoppingcartCellHolder, whose add and remove buttons hand the
 * bound ProductInfo to the ShoppingcartAdapterListener, and group headers use GroupTitleHolder.
 * The darkTheme and outlineWhite flags from the constructor pick colours, margins and button
 * backgrounds.
 */
package com.telvebex.paddc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telvebex.commonlib.utils.DensityUtils;
import com.telvebex.commonlib.utils.NumberUtils;
import com.telvebex.paddc.R;
import com.telvebex.paddc.model.command.DeskSaleList;
import com.telvebex.paddc.model.menu.ProductInfo;
import com.telvebex.paddc.model.menu.ShoppingcartItem;

import java.util.List;
import java.util.Locale;

public class ShoppingcartAdapter extends RecyclerView.Adapter<ShoppingcartAdapter.BaseViewHolder> {

    public Context context;
    public ShoppingcartAdapterListener listener;

    /**
     * True after setSaleList and false after setItems; it decides which of the two lists backs
     * every count, view type and bind.
     */
    public boolean saleMode;

    /**
     * Holds ShoppingcartItem elements, cast on each read; it is used only while saleMode is false.
     */
    public List items;
    /**
     * Holds DeskSaleList elements, cast on each read; it is used only while saleMode is true.
     */
    public List saleList;

    /**
     * When true, cells get transparent backgrounds and white quantity text, and group headers get
     * white text on bg_shoppingcart_light with 6 dp margins.
     */
    public boolean darkTheme;
    /**
     * Passed to each cell holder's setOutlineStyle when the holder is created, and makes cell
     * backgrounds white when darkTheme is false.
     */
    public boolean outlineWhite;

    ///////////////////////////////////////////////////////////////////////////
    // Public Method
    ///////////////////////////////////////////////////////////////////////////
    public ShoppingcartAdapter(Context context, ShoppingcartAdapterListener listener, boolean dark, boolean outlineWhite) {

        this.context = context;
        this.listener = listener;
        this.darkTheme = dark;
        this.outlineWhite = outlineWhite;
    }

    public void setSaleList(List deskSaleList) {

        // The list is stored and the mode switched before notifying, so the rebind that follows
        // counts and casts against the new list; the other list is kept but ignored until its
        // setter runs again.
        saleList = deskSaleList;
        saleMode = true;

        notifyDataSetChanged();
    }

    public void setItems(List items) {

        this.items = items;
        saleMode = false;

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {

        // A null list counts as empty, so the adapter can be attached before either setter has
        // been called.
        if (saleMode) {
            return (saleList == null) ? 0 : saleList.size();
        } else {
            return (items == null) ? 0 : items.size();
        }
    }


    //----------------------------------view type start----------------------------------------//
    @Override
    public int getItemViewType(int position) {

        // Sale rows never have headers, so every position is type 0 there; in cart mode IsGroup
        // selects type 1 for a header.
        if (saleMode)
            return 0;

        ShoppingcartItem entity = (ShoppingcartItem) items.get(position);
        if (entity.IsGroup)
            return 1;
        else
            return 0;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {

        // Binds by the holder's current absolute adapter position rather than the position
        // argument.
        position = holder.getAbsoluteAdapterPosition();

        int vtype = getItemViewType(position);

        if (vtype == 0) {
            ShoppingcartCellHolder cell = (ShoppingcartCellHolder) holder;

            // A background is set only for darkTheme or outlineWhite; with both false the layout's
            // own background stays.
            if (darkTheme) {
                cell.container.setBackgroundColor(this.context.getResources().getColor(R.color.transparent));
            } else if (outlineWhite) {
                cell.container.setBackgroundColor(this.context.getResources().getColor(R.color.white));
            }

            if (saleMode) {
                DeskSaleList saleItem = (DeskSaleList) saleList.get(position);

                // Rows whose foodType is "M" hide the space, buttons, price and quantity;
                // INVISIBLE keeps the price and quantity slots in the layout, while GONE removes
                // the space entirely.
                if ("M".equals(saleItem.foodType)) {
                    cell.space.setVisibility(View.GONE);

                    cell.addButton.setVisibility(View.INVISIBLE);
                    cell.removeButton.setVisibility(View.INVISIBLE);

                    cell.price.setVisibility(View.INVISIBLE);
                    cell.orderQty.setVisibility(View.INVISIBLE);
                } else {
                    cell.space.setVisibility(View.VISIBLE);

                    cell.addButton.setVisibility(View.VISIBLE);
                    cell.removeButton.setVisibility(View.VISIBLE);

                    cell.price.setVisibility(View.VISIBLE);
                    cell.orderQty.setVisibility(View.VISIBLE);
                }

                //not show add & remove button in sale mode
                cell.addButton.setVisibility(View.GONE);
                cell.removeButton.setVisibility(View.GONE);

                cell.title.setText(ProductInfo.billTitleForShoppingcart(context, saleItem, darkTheme));
                cell.price.setText(ProductInfo.billPriceForShoppingcart(context, context.getString(R.string.currency_symbol),
                        saleItem.salePrice, darkTheme));


                if (darkTheme) {
                    cell.orderQty.setTextColor(this.context.getResources().getColor(R.color.white));
                } else {
                    cell.orderQty.setTextColor(this.context.getResources().getColor(R.color.black));
                }
                // Unlike the cart branch below, sale quantities carry a leading " x " before the
                // number.
                cell.orderQty.setText(String.format(Locale.getDefault(), " x %s", NumberUtils.stripTrailingZeros(saleItem.saleQty)));
            } else {
                ProductInfo product = ((ShoppingcartItem) items.get(position)).Product;

                // Products flagged IsDetailFood, IsChangeFood or IsGroupFood get the same hidden
                // layout as "M" sale rows; every other product shows its buttons, price and
                // quantity.
                if (product.IsDetailFood || product.IsChangeFood || product.IsGroupFood) {
                    cell.space.setVisibility(View.GONE);

                    cell.addButton.setVisibility(View.INVISIBLE);
                    cell.removeButton.setVisibility(View.INVISIBLE);

                    cell.price.setVisibility(View.INVISIBLE);
                    cell.orderQty.setVisibility(View.INVISIBLE);
                } else {
                    cell.space.setVisibility(View.VISIBLE);

                    cell.addButton.setVisibility(View.VISIBLE);
                    cell.removeButton.setVisibility(View.VISIBLE);

                    cell.price.setVisibility(View.VISIBLE);
                    cell.orderQty.setVisibility(View.VISIBLE);
                }

                // Stored on the holder so that the add and remove click listeners pass this
                // product to the listener.
                cell.product = product;
                cell.title.setText(product.orderTitleForShoppingcart(context, context.getString(R.string.currency_symbol), context.getString(R.string.jia), darkTheme, context.getString(R.string.sellout)));
                cell.price.setText(product.salePriceSpanForShoppingcart(context, context.getString(R.string.zeng_song), context.getString(R.string.currency_symbol), darkTheme));
                if (darkTheme) {
                    cell.orderQty.setTextColor(this.context.getResources().getColor(R.color.white));
                } else {
                    cell.orderQty.setTextColor(this.context.getResources().getColor(R.color.black));
                }
                // The cart quantity is shown without the " x " prefix used in sale mode.
                cell.orderQty.setText(NumberUtils.toTrimmedString(product.OrderQty));
            }
        } else if (vtype == 1) {
            GroupTitleHolder cell = (GroupTitleHolder) holder;
            ShoppingcartItem groupItem = (ShoppingcartItem) items.get(position);
            // Two spaces separate name and count; for example GroupName "Drinks" with GroupCount 3
            // shows "Drinks  (3)".
            cell.title.setText(String.format(Locale.getDefault(), "%s  (%d)", groupItem.GroupName, groupItem.GroupCount));
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // In sale mode viewType is ignored and every row is a product cell, which matches
        // getItemViewType returning 0 there.
        if (saleMode) {
            View _v = LayoutInflater.from(context).inflate(R.layout.list_item_shoppingcart, parent, false);
            ShoppingcartCellHolder holder = new ShoppingcartCellHolder(_v, listener);
            holder.setOutlineStyle(outlineWhite);
            return holder;
        } else {
            if (viewType == 0) {
                View _v = LayoutInflater.from(context).inflate(R.layout.list_item_shoppingcart, parent, false);
                ShoppingcartCellHolder holder = new ShoppingcartCellHolder(_v, listener);
                holder.setOutlineStyle(outlineWhite);

                return holder;
            } else if (viewType == 1) {
                View _v = LayoutInflater.from(context).inflate(R.layout.cell_shoppingcart_group_title, parent, false);
                GroupTitleHolder holder = new GroupTitleHolder(context, _v);
                // Header theming is applied once here rather than in onBindViewHolder, so a
                // recycled header keeps the colours and margins it was created with.
                if (darkTheme) {
                    holder.title.setTextColor(ContextCompat.getColor(context, R.color.white));
                    holder.title.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_shoppingcart_light));
                    holder.container.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_shoppingcart_light));
                    setMarginDp(holder.container, 6);
                } else {
                    holder.title.setTextColor(ContextCompat.getColor(context, R.color.black));
                    holder.title.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                    holder.container.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                    setMarginDp(holder.container, 0);
                }
                return holder;
            }
        }
        return null;
    }


    /**
     * Converts dp to pixels and applies the result to all four margins; the view's layout params
     * must be MarginLayoutParams, or the cast throws ClassCastException.
     */
    public final void setMarginDp(View view, int dp) {
        int dpValue = DensityUtils.dp2px(context, dp);
        ViewGroup.MarginLayoutParams layoutGroupTitleCell = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutGroupTitleCell.setMargins(dpValue, dpValue, dpValue, dpValue);
        view.setLayoutParams(layoutGroupTitleCell);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Interface
    ///////////////////////////////////////////////////////////////////////////
    public interface ShoppingcartAdapterListener {

        /**
         * Called from a cell's buttons with the product bound to that cell; it is never reached
         * for a null or IsPlaceHolder product.
         */
        void onAddClicked(ProductInfo item);

        void onRemoveClicked(ProductInfo item);
    }


    ///////////////////////////////////////////////////////////////////////////
    // Static Nest Class
    ///////////////////////////////////////////////////////////////////////////
    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Looks up its views once and wires both buttons to the listener; the product field is read at
     * click time, so a click uses whatever onBindViewHolder last stored.
     */
    public static class ShoppingcartCellHolder extends BaseViewHolder {

        public RelativeLayout container;

        public TextView title;
        public TextView price;
        public TextView orderQty;

        public Button addButton;
        public Button removeButton;

        public ProductInfo product;
        public Space space;

        public ShoppingcartCellHolder(View v, final ShoppingcartAdapterListener l) {
            super(v);

            container = (RelativeLayout) v.findViewById(R.id.container);

            title = (TextView) v.findViewById(R.id.tvTitle);
            price = (TextView) v.findViewById(R.id.tvPrice);
            orderQty = (TextView) v.findViewById(R.id.tvOrderQty);

            addButton = (Button) v.findViewById(R.id.btnAdd);
            removeButton = (Button) v.findViewById(R.id.btnRemove);
            space = (Space) v.findViewById(R.id.space1);

            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks before any cart-mode bind has stored a product, or on placeholder
                    // products, do nothing.
                    if (product == null)
                        return;
                    if (product.IsPlaceHolder)
                        return;

                    l.onAddClicked(product);
                }
            });

            removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (product == null)
                        return;
                    if (product.IsPlaceHolder)
                        return;

                    l.onRemoveClicked(product);
                }
            });
        }

        /**
         * Picks both button backgrounds from outlineWhite; onCreateViewHolder calls it once per
         * holder, so rebinding does not change them.
         */
        public void setOutlineStyle(boolean outlineWhite) {
            if (outlineWhite) {
                addButton.setBackgroundResource(R.drawable.bg_button_add_outline_xb_nor);
                removeButton.setBackgroundResource(R.drawable.bg_button_remove_xb_nor);
            } else {
                addButton.setBackgroundResource(R.drawable.bg_button_add_outline_white_nor);
                removeButton.setBackgroundResource(R.drawable.bg_button_remove_outline_white_nor);
            }
        }
    }

    /**
     * Holds the header's container and title, which onCreateViewHolder themes and onBindViewHolder
     * fills with the group name and count.
     */
    public static class GroupTitleHolder extends BaseViewHolder {

        public RelativeLayout container;
        public TextView title;

        public GroupTitleHolder(Context context, View v) {
            super(v);

            container = (RelativeLayout) v.findViewById(R.id.container);
            title = (TextView) v.findViewById(R.id.tvTitle);
        }
    }
}
