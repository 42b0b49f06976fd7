/*
 * Shows the dish list on the waiter's order confirmation screen as a RecyclerView of ProductInfo
 * rows. setProducts swaps in a new list and rebinds every row. onBindViewHolder hides the edit
 * controls on detail, change and group items, styles the ZengSong button from its flag and fills
 * the text views. Each holder keeps the product it last bound and sends taps on its controls to
 * the one listener passed in the constructor. Taps on placeholder products are dropped before they
 * reach the listener.
 */
package com.telvebex.paddc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Space;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvebex.commonlib.utils.NumberUtils;
import com.telvebex.paddc.R;
import com.telvebex.paddc.model.menu.ProductInfo;

import java.util.List;

/**
 * 点菜确认订单的菜品列表Adapter
 *
 */
public class WaiterConfirmOrderAdapter extends RecyclerView.Adapter<WaiterConfirmOrderAdapter.WaiterConfirmOrderCellHolder> {

    /**
     * 数据
     */
    public List productList;

    /**
     * 上下文
     */
    public Context context;

    /**
     * 事件回调
     */
    public WaiterConfirmOrderAdapterListener listener;

    /**
     * Keeps the context used to inflate rows and resolve resources, and the listener given to
     * every holder. productList stays null until setProducts is called, and until then
     * getItemCount reports 0.
     */
    public WaiterConfirmOrderAdapter(Context context, WaiterConfirmOrderAdapterListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public WaiterConfirmOrderCellHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. The listener goes to
        // the holder, so click handlers are wired once per holder rather than on every bind.
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_waiter_confirm, parent, false);
        return new WaiterConfirmOrderCellHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(WaiterConfirmOrderCellHolder holder, int position) {
        //绑定数据
        int row = holder.getAbsoluteAdapterPosition();
        // Reads the holder's absolute adapter position instead of the position argument. The raw
        // List is cast one element at a time, so a non-ProductInfo entry throws ClassCastException
        // here.
        ProductInfo product = (ProductInfo) productList.get(row);
        // Detail, change and group rows hide the spacer with GONE, which collapses its space.
        // Their edit buttons, quantity and price become INVISIBLE, which keeps their space. Other
        // rows restore them, because a recycled holder keeps the visibility set for its previous
        // item.
        if (product.IsDetailFood || product.IsChangeFood || product.IsGroupFood) {
            holder.spacer.setVisibility(View.GONE);
            holder.deleteButton.setVisibility(View.INVISIBLE);
            holder.removeButton.setVisibility(View.INVISIBLE);
            holder.addButton.setVisibility(View.INVISIBLE);
            holder.orderQtyText.setVisibility(View.INVISIBLE);
            holder.zengSongButton.setVisibility(View.INVISIBLE);
            holder.priceText.setVisibility(View.INVISIBLE);
        } else {
            holder.spacer.setVisibility(View.VISIBLE);
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.removeButton.setVisibility(View.VISIBLE);
            holder.addButton.setVisibility(View.VISIBLE);
            holder.orderQtyText.setVisibility(View.VISIBLE);
            holder.zengSongButton.setVisibility(View.VISIBLE);
            holder.priceText.setVisibility(View.VISIBLE);
        }
        // Both branches set the background and the text colour, so a recycled row never keeps the
        // other state's look.
        if (product.ZengSong) {
            holder.zengSongButton.setBackground(context.getResources().getDrawable(R.drawable.bg_button_zeng_song_checked));
            holder.zengSongButton.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.zengSongButton.setBackground(context.getResources().getDrawable(R.drawable.bg_button_zeng_song_uncheck));
            holder.zengSongButton.setTextColor(context.getResources().getColor(R.color.zengsong_normal));
        }

        // Click handlers read this field at tap time, so each tap reports the item the row shows
        // now.
        holder.product = product;
        holder.titleText.setText(product.orderTitleForShoppingcart(context, context.getString(R.string.currency_symbol), context.getString(R.string.jia), false, context.getString(R.string.sellout)));
        holder.catNameText.setText(product.Food.SmallCatName);
        // The price is red when Food.isShiJiaFood() is true and black otherwise. The same check
        // below also gives that price a button background.
        holder.priceText.setText(product.salePriceSpanForConfirmList(context, context.getString(R.string.zeng_song), context.getString(R.string.currency_symbol), false, product.Food.isShiJiaFood() ? R.color.red : R.color.black));
        holder.stateText.setText(product.getStateName(context.getString(R.string.jiqi), context.getString(R.string.dengjiao), context.getString(R.string.buchu)));
        holder.stateText.setBackgroundResource(product.getStateRes(R.drawable.bg_state_jiqi, R.drawable.bg_state_dengjiao, R.drawable.bg_state_buchu));
        // The quantity goes through NumberUtils.formatNumber instead of being shown raw.
        holder.orderQtyText.setText(NumberUtils.formatNumber(product.OrderQty));

        // The else branch clears the background so that a row recycled from an isShiJiaFood item
        // loses its button background.
        if (product.Food.isShiJiaFood()) {
            holder.priceText.setBackground(context.getResources().getDrawable(R.drawable.bg_button_price));
        } else {
            holder.priceText.setBackground(null);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before any data arrives.
        if (productList == null) {
            return 0;
        } else {
            return productList.size();
        }
    }

    /**
     * Stores the caller's list reference and calls notifyDataSetChanged, so every visible row is
     * rebound. Later changes made to that same list appear only after another notify.
     */
    public void setProducts(List newvalue) {
        productList = newvalue;
        notifyDataSetChanged();
    }

    /**
     * 事件回调
     */
    public interface WaiterConfirmOrderAdapterListener {
        /**
         * Each callback gets the product bound to the holder whose control was tapped. Placeholder
         * products never reach these methods.
         */
        void onAddClicked(ProductInfo product);

        void onRemoveClicked(ProductInfo product);

        void onDeleteClicked(ProductInfo product);

        void onZengSongClicked(ProductInfo product);

        void onTasteClicked(ProductInfo product);

        void onPriceClicked(ProductInfo product);

        void onQtyClicked(ProductInfo product);

        void onStateClicked(ProductInfo product);
    }

    /*
     * ViewHolder
     */
    public static class WaiterConfirmOrderCellHolder extends RecyclerView.ViewHolder {
        /**
         * Updated on every bind and read only when a tap arrives.
         */
        public ProductInfo product;

        public Space spacer;
        public ImageButton deleteButton;
        public TextView titleText;
        public TextView catNameText;
        public TextView priceText;
        public TextView stateText;
        public Button removeButton;
        public TextView orderQtyText;
        public Button addButton;
        public Button tasteButton;
        public Button zengSongButton;

        /**
         * Looks up each child view once, then installs one click listener per control. Each
         * handler returns early for a placeholder product; otherwise it forwards the product to
         * the matching listener method.
         */
        public WaiterConfirmOrderCellHolder(View view, WaiterConfirmOrderAdapterListener listener) {
            super(view);
            spacer = view.findViewById(R.id.space1);
            deleteButton = view.findViewById(R.id.btnDelete);
            titleText = view.findViewById(R.id.tvTitle);
            catNameText = view.findViewById(R.id.tvCatName);
            priceText = view.findViewById(R.id.tvPrice);
            stateText = view.findViewById(R.id.tvState);
            removeButton = view.findViewById(R.id.btnRemove);
            orderQtyText = view.findViewById(R.id.tvOrderQty);
            addButton = view.findViewById(R.id.btnAdd);
            tasteButton = view.findViewById(R.id.btnTaste);
            zengSongButton = view.findViewById(R.id.btnZengSong);

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on a placeholder row is consumed and no listener call is made.
                    if (product.IsPlaceHolder)
                        return;
                    listener.onDeleteClicked(product);
                }
            });

            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (product.IsPlaceHolder)
                        return;
                    listener.onAddClicked(product);
                }
            });

            removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (product.IsPlaceHolder)
                        return;
                    listener.onRemoveClicked(product);
                }
            });

            priceText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (product.IsPlaceHolder)
                        return;
                    listener.onPriceClicked(product);
                }
            });

            // The quantity text is clickable on its own, apart from the add and remove buttons.
            orderQtyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (product.IsPlaceHolder)
                        return;
                    listener.onQtyClicked(product);
                }
            });

            stateText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (product.IsPlaceHolder)
                        return;
                    listener.onStateClicked(product);
                }
            });

            // onBindViewHolder never changes this button's visibility, so it stays tappable on
            // detail, change and group rows too.
            tasteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (product.IsPlaceHolder)
                        return;
                    listener.onTasteClicked(product);
                }
            });

            zengSongButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (product.IsPlaceHolder)
                        return;
                    listener.onZengSongClicked(product);
                }
            });
        }
    }
}
