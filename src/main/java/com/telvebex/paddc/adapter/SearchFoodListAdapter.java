/*
 * Shows food search results as cells with a name, price, image and add and remove buttons, reading
 * items directly by adapter position. Each bind asks OrderManager for the food's ordered quantity,
 * and that quantity together with the sold-out flag decides which buttons and whether the count
 * are visible. Images are loaded from local files with Glide, as animated GIFs when the path ends
 * in gif. Button taps pass the bound product and its position to the listener. setItems swaps the
 * list without any refresh, so the caller must notify the adapter afterwards.
 */
package com.telvebex.paddc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telvebex.commonlib.utils.StringUtils;
import com.telvebex.paddc.R;
import com.telvebex.paddc.bll.OrderManager;
import com.telvebex.paddc.model.config.AppConfig;
import com.telvebex.paddc.model.config.ThemeStyleManager;
import com.telvebex.paddc.model.menu.DataPathInfo;
import com.telvebex.paddc.model.menu.ProductInfo;

import java.io.File;
import java.util.List;

public class SearchFoodListAdapter extends RecyclerView.Adapter<SearchFoodListAdapter.SearchFoodInfoHolder>  {
    public Context context;
    /**
     * Indexed directly by adapter position; unlike the room and category adapters there is no
     * index map.
     */
    public List items;
    public AppConfig config;
    public SearchFoodListAdapterListener listener;

    public SearchFoodListAdapter(Context c, AppConfig cfg, SearchFoodListAdapterListener l) {
        context = c;
        config = cfg;
        listener = l;
    }

    public static class SearchFoodInfoHolder extends RecyclerView.ViewHolder {
        public Button addButton;
        public Button removeButton;
        public RelativeLayout container;
        public TextView nameView;
        public TextView priceView;
        public TextView countView;
        public ImageView imageView;
        /**
         * product and position are set on each bind and read when a button is tapped, so a tap
         * reports the item last bound to this cell.
         */
        public ProductInfo product;
        public int position;

        public SearchFoodInfoHolder(final View itemView, final SearchFoodListAdapterListener listener) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            nameView = itemView.findViewById(R.id.tvName);
            priceView = itemView.findViewById(R.id.tvPrice);
            countView = itemView.findViewById(R.id.tvCount);
            addButton = itemView.findViewById(R.id.btnAdd);
            removeButton = itemView.findViewById(R.id.btnRemove);
            imageView = itemView.findViewById(R.id.imgFood);

            // Add does nothing for a placeholder or when no listener was given.
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (product.IsPlaceHolder) {
                        return;
                    }
                    if (listener == null) {
                        return;
                    }
                    listener.onAddClick(product, position);
                }
            });

            // Remove applies the same two checks as add.
            removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (product.IsPlaceHolder) {
                        return;
                    }
                    if (listener == null) {
                        return;
                    }
                    listener.onRemoveClick(product, position);
                }
            });
        }
    }

    public interface SearchFoodListAdapterListener {
        void onAddClick(ProductInfo info, int position);
        void onRemoveClick(ProductInfo info, int position);
    }

    /**
     * Both button styles are reapplied from the shared config on every bind, placeholder or not.
     */
    @Override
    public void onBindViewHolder(@NonNull SearchFoodListAdapter.SearchFoodInfoHolder holder, int position) {
        int adapterPosition = holder.getAbsoluteAdapterPosition();
        ProductInfo info = (ProductInfo)items.get(adapterPosition);
        holder.product = info;
        holder.position = adapterPosition;
        ThemeStyleManager.getInstance().applyButtonStyle(holder.addButton, config, ThemeStyleManager.ButtonType.ADD);
        ThemeStyleManager.getInstance().applyButtonStyle(holder.removeButton, config, ThemeStyleManager.ButtonType.REMOVE);

        // A placeholder hides the whole container with INVISIBLE, so the cell keeps its space but
        // shows nothing and loads no image.
        if (info.IsPlaceHolder) {
            holder.container.setVisibility(View.INVISIBLE);
        } else {
            holder.container.setVisibility(View.VISIBLE);
            holder.nameView.setText(info.foodNameSpanForMenu(context,
                    context.getString(R.string.sellout),
                    false));
            holder.priceView.setText(info.foodPriceSpanForMenu(context,
                    context.getString(R.string.member_price),
                    context.getString(R.string.currency_symbol),
                    false,
                    config));
            // Visibility follows qty and Sellout. Blank and not sold out shows only add, and blank
            // and sold out shows nothing. A qty of "2" that is not sold out shows add, remove and
            // a count of 2, while any qty that is sold out shows nothing.
            String qty = OrderManager.getInstance().getFoodQty(info.Food.FoodNo);
            if (StringUtils.isBlank(qty)) {
                holder.removeButton.setVisibility(View.INVISIBLE);
                holder.countView.setVisibility(View.INVISIBLE);
                if (info.Sellout) {
                    holder.addButton.setVisibility(View.INVISIBLE);
                } else {
                    holder.addButton.setVisibility(View.VISIBLE);
                }
            }
            else {
                if (info.Sellout) {
                    holder.addButton.setVisibility(View.INVISIBLE);
                    holder.removeButton.setVisibility(View.INVISIBLE);
                    holder.countView.setVisibility(View.INVISIBLE);
                } else {
                    holder.addButton.setVisibility(View.VISIBLE);
                    holder.removeButton.setVisibility(View.VISIBLE);
                    holder.countView.setVisibility(View.VISIBLE);
                    holder.countView.setText(qty);
                }
            }

            // With no PicPath the image file is derived from the food number; otherwise the stored
            // PicPath is turned into a local file path.
            if (StringUtils.isBlank(info.Food.PicPath)) {
                String path = DataPathInfo.getLocalFoodBigImageFile(context, info.Food.FoodNo);
                // The suffix test is case-sensitive, so a path ending in GIF takes the static
                // load. GIFs load with asGif so they animate. img_not_found shows while loading
                // and img_load_err on failure, and both the memory cache and Glide's full disk
                // cache are used.
                if (path.endsWith("gif")) {
                    Glide.with(context)
                            .asGif()
                            .load(new File(path))
                            .error(R.drawable.img_load_err)
                            .placeholder(R.drawable.img_not_found)
                            .skipMemoryCache(false)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .dontAnimate()
                            .into(holder.imageView);
                } else {
                    Glide.with(context)
                            .load(new File(path))
                            .error(R.drawable.img_load_err)
                            .placeholder(R.drawable.img_not_found)
                            .skipMemoryCache(false)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .dontAnimate()
                            .into(holder.imageView);
                }
            } else {
                // The same GIF or static choice as above, here for the path built from PicPath.
                if (info.Food.PicPath.endsWith("gif")) {
                    Glide.with(context)
                            .asGif()
                            .load(new File(DataPathInfo.getLocalFoodBigImageFileWithPath(context, info.Food.PicPath)))
                            .error(R.drawable.img_load_err)
                            .placeholder(R.drawable.img_not_found)
                            .skipMemoryCache(false)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(holder.imageView);
                }
                else {
                    Glide.with(context)
                            .load(new File(DataPathInfo.getLocalFoodBigImageFileWithPath(context, info.Food.PicPath)))
                            .error(R.drawable.img_load_err)
                            .placeholder(R.drawable.img_not_found)
                            .skipMemoryCache(false)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .dontAnimate()
                            .into(holder.imageView);
                }
            }
        }
    }

    /**
     * Unlike the room and category adapters, cells keep the width set in the layout.
     */
    @NonNull
    @Override
    public SearchFoodInfoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.cell_product_search, parent, false);
        SearchFoodInfoHolder holder = new SearchFoodInfoHolder(view, listener);
        return holder;
    }

    /**
     * Only replaces the list and makes no notify call, so the view keeps showing old rows until
     * the caller refreshes the adapter.
     */
    public void setItems(List list)
    {
        items = list;
    }
    /**
     * Zero while no list is set.
     */
    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }
}
