/*
 * Builds a grid product menu in a RecyclerView. Category title rows span the full width, and each
 * product row takes a share of the width set by its item's Cols value. attachItems must follow
 * setLayoutManager: it installs the span lookup on that manager, keeps the RecyclerView whose
 * width sizes the food images, and stores the items. Binding fills product rows with name, price,
 * image and the order quantity read from OrderManager. Button clicks and image taps or double taps
 * go to one listener, and button clicks on placeholder products are ignored.
 */
package com.telvebex.paddc.adapter;

import android.content.Context;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telvebex.commonlib.utils.StringUtils;
import com.telvebex.paddc.R;
import com.telvebex.paddc.bll.OrderManager;
import com.telvebex.paddc.model.config.AppConfig;
import com.telvebex.paddc.model.menu.DataPathInfo;
import com.telvebex.paddc.model.menu.ProductInfo;
import com.telvebex.paddc.model.menu.VerticalBSCatInfoDataListItem;

import java.io.File;
import java.util.List;

public class VFoodListAdapter extends RecyclerView.Adapter<VFoodListAdapter.VFoodBaseViewHolder> {
    /**
     * Button callbacks get the product and its row position; image tap callbacks get only the
     * product.
     */
    public interface VFoodListAdapterListener {
        void onAdd(final ProductInfo productInfo, int position);
        void onRemove(final ProductInfo productInfo, int position);
        void onCountClick(final ProductInfo productInfo, int position);
        void onSingleTap(final ProductInfo productInfo);
        void onDoubleTap3(final ProductInfo productInfo);
    }

    /**
     * Turns gestures on a food image into onSingleTap and onDoubleTap3. The product is set just
     * before each touch event is handed over, so it names the row last touched.
     */
    public static class VFoodListCellGestureListener extends GestureDetector.SimpleOnGestureListener {
        public VFoodListAdapterListener listener;
        public void setListener(VFoodListAdapterListener listener) {
            this.listener = listener;
        }

        public ProductInfo productInfo;
        public void setProductInfo(ProductInfo productInfo) {
            this.productInfo = productInfo;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            // GestureDetector confirms a single tap only after ruling out a double tap. A null
            // listener makes both gestures do nothing.
            if (listener != null) {
                listener.onSingleTap(productInfo);
            }
            return super.onSingleTapConfirmed(event);
        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            if (listener != null) {
                listener.onDoubleTap3(productInfo);
            }
            return true;
        }
    }

    /**
     * View type values returned by getItemViewType and checked in onCreateViewHolder and the span
     * lookup.
     */
    public final int viewTypeProduct = 1;
    public final int viewTypeCatTitle = 2;

    public static class VFoodBaseViewHolder extends RecyclerView.ViewHolder {
        public VFoodBaseViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for a product row. productInfo and position are written on each bind and read by the
     * click handlers when they fire.
     */
    public static class VFoodInfoHolder extends VFoodBaseViewHolder {
        public RelativeLayout container;
        public TextView nameView;
        public TextView priceView;
        public TextView countView;
        public Button addButton;
        public Button removeButton;
        public ImageView foodImage;
        public ImageView recommendImage;

        public ProductInfo productInfo;
        public int position;

        public VFoodInfoHolder(Context context, View view, VFoodListAdapterListener listener) {
            super(view);

            container = view.findViewById(R.id.container);
            nameView = view.findViewById(R.id.tvName);
            priceView = view.findViewById(R.id.tvPrice);
            countView = view.findViewById(R.id.tvCount);
            addButton = view.findViewById(R.id.btnAdd);
            removeButton = view.findViewById(R.id.btnRemove);
            foodImage = view.findViewById(R.id.imgFood);
            recommendImage = view.findViewById(R.id.imgTuijian);

            // Each holder owns its own detector and gesture listener, so tap state is not shared
            // between rows.
            gestureListener = new VFoodListCellGestureListener();
            gestureListener.setListener(listener);
            gestureDetector = new GestureDetector(context, gestureListener);

            // 图片上的触摸交给手势识别处理
            foodImage.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // The detector sees only the events passed here. Returning true consumes every
                    // event, including the initial down, so the rest of the gesture keeps arriving
                    // and taps can be recognised.
                    getGestureListener(VFoodInfoHolder.this).setProductInfo(productInfo);
                    getGestureDetector(VFoodInfoHolder.this).onTouchEvent(motionEvent);
                    return true;
                }
            });

            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A placeholder row or a missing listener makes the button do nothing; the
                    // remove and count handlers below use the same guards.
                    if (productInfo.IsPlaceHolder) {
                        return;
                    }
                    if (listener == null) {
                        return;
                    }

                    listener.onAdd(productInfo, position);
                }
            });

            removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (productInfo.IsPlaceHolder) {
                        return;
                    }
                    if (listener == null) {
                        return;
                    }

                    listener.onRemove(productInfo, position);
                }
            });

            countView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (productInfo.IsPlaceHolder) {
                        return;
                    }
                    if (listener == null) {
                        return;
                    }

                    listener.onCountClick(productInfo, position);
                }
            });
        }

        /**
         * Created in the constructor and reached by the touch handler through the static getters
         * below.
         */
        public VFoodListCellGestureListener gestureListener;
        public GestureDetector gestureDetector;

        public static VFoodListCellGestureListener getGestureListener(VFoodListAdapter.VFoodInfoHolder holder) {
            return holder.gestureListener;
        }

        public static GestureDetector getGestureDetector(VFoodListAdapter.VFoodInfoHolder holder) {
            return holder.gestureDetector;
        }
    }

    public static class VFoodCatTitleHolder extends VFoodBaseViewHolder {
        public RelativeLayout container;
        public TextView nameView;

        public VFoodCatTitleHolder(Context context, View view) {
            super(view);

            container = view.findViewById(R.id.container);
            nameView = view.findViewById(R.id.tvTitle);
        }
    }

    public Context context;
    public AppConfig appConfig;
    /**
     * Must be set through setLayoutManager before attachItems, which installs the span lookup on
     * it.
     */
    public GridLayoutManager layoutManager;

    public VFoodListAdapterListener listener;
    /**
     * Set by attachItems; its width is the basis of calcItemHeight.
     */
    public RecyclerView recyclerView;

    public List items;

    public VFoodListAdapter(Context context, AppConfig appConfig, VFoodListAdapterListener listener) {
        this.context = context;
        this.appConfig = appConfig;
        this.listener = listener;
    }

    /**
     * Derives the image height from the width of one column: half of it for one column, three
     * quarters for two, and 90 percent for more. For a list 1080 px wide, one column gives
     * 1080/4*2 = 540, two give 540/4*3 = 405, and three give (int)(360*0.9) = 324. Integer
     * division drops the remainder before multiplying, so 1081 px with one column still yields
     * 540. Before the RecyclerView is laid out its width is 0, so the result is 0.
     */
    public final int calcItemHeight(int colCount) {
        int recyclerViewWidth = recyclerView.getWidth();

        int recyclerViewHeight = recyclerView.getHeight();
        int itemHeight = (int)(recyclerViewWidth / colCount);

        if (colCount == 1) {
            itemHeight = itemHeight / 4 * 2;
        } else if (colCount == 2) {
            itemHeight = itemHeight / 4 * 3;
        } else {
            itemHeight =  (int)(itemHeight * 0.9);
        }

        return itemHeight;
    }

    @Override
    public void onBindViewHolder(@NonNull VFoodListAdapter.VFoodBaseViewHolder holder, int position) {
        // The position is read from the holder, and the view type is recomputed from it rather
        // than taken from the holder.
        final int p = holder.getAbsoluteAdapterPosition();

        int viewType = getItemViewType(p);

        if (viewType == viewTypeCatTitle) {
            VerticalBSCatInfoDataListItem item = (VerticalBSCatInfoDataListItem) items.get(p);
            if (item.isCatInfoTitleItemType()) {
                ((VFoodCatTitleHolder)holder).nameView.setText(item.CatInfo.CatTitle);
            }
        } else {
            VerticalBSCatInfoDataListItem item = (VerticalBSCatInfoDataListItem) items.get(p);
            if (!item.isProductInfoItemType()) {
                return;
            }

            final VFoodInfoHolder cell = (VFoodInfoHolder) holder;
            cell.productInfo = item.ProductInfo;
            cell.position = p;
            // INVISIBLE rather than GONE keeps the view's space, so a placeholder still fills its
            // grid slot.
            if (cell.productInfo.IsPlaceHolder) {
                cell.container.setVisibility(View.INVISIBLE);
            } else {
                cell.container.setVisibility(View.VISIBLE);
                cell.nameView.setText(item.ProductInfo.foodNameSpanForMenu(context, context.getString(R.string.sellout), true,22));
                cell.priceView.setText(item.ProductInfo.foodPriceSpanForMenuXb(context, context.getString(R.string.member_price),
                        context.getString(R.string.currency_symbol), appConfig.NotDisplayMbPrice));

                // An empty quantity string means the product is not in the current order. Then
                // only the add button can show, and only if the product is not sold out. A
                // sold-out product that is in the order hides all three controls. Otherwise all
                // three show along with the count.
                String currentCount = OrderManager.getInstance().getFoodQty(item.ProductInfo.Food.FoodNo);
                if (StringUtils.isEmpty(currentCount)) {
                    cell.removeButton.setVisibility(View.INVISIBLE);
                    cell.countView.setVisibility(View.INVISIBLE);

                    if (item.ProductInfo.Sellout) {
                        cell.addButton.setVisibility(View.INVISIBLE);
                    } else {
                        cell.addButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (item.ProductInfo.Sellout) {
                        cell.addButton.setVisibility(View.INVISIBLE);
                        cell.removeButton.setVisibility(View.INVISIBLE);
                        cell.countView.setVisibility(View.INVISIBLE);
                    } else {
                        cell.addButton.setVisibility(View.VISIBLE);
                        cell.removeButton.setVisibility(View.VISIBLE);
                        cell.countView.setVisibility(View.VISIBLE);
                        cell.countView.setText(currentCount);
                    }
                }

                // 设置菜品图片
                ViewGroup.LayoutParams layoutParams = cell.foodImage.getLayoutParams();
                // The height comes from the item's own Cols, so rows with different column counts
                // get differently sized images.
                layoutParams.height = calcItemHeight(item.Cols);
                cell.foodImage.setLayoutParams(layoutParams);
                cell.foodImage.setScaleType(item.ProductInfo.getImageScaleType());

                String localImgPath;
                // Without a PicPath, the local big image is found by FoodNo; otherwise PicPath
                // names the file.
                if (StringUtils.isEmpty(item.ProductInfo.Food.PicPath)) {
                    localImgPath = DataPathInfo.getLocalFoodBigImageFile(context, item.ProductInfo.Food.FoodNo);
                } else {
                    localImgPath = DataPathInfo.getLocalFoodBigImageFileWithPath(context, item.ProductInfo.Food.PicPath);
                }

                // Paths ending in gif load through asGif so they can animate. Other files load as
                // static images, with Glide's transition turned off by dontAnimate.
                if (localImgPath.endsWith("gif")) {
                    Glide.with(context)
                            .asGif()
                            .load(new File(localImgPath))
                            .error(R.drawable.img_load_err)
                            .placeholder(R.drawable.img_not_found)
                            .skipMemoryCache(false)
                            .diskCacheStrategy(DiskCacheStrategy.ALL).into(cell.foodImage);
                } else {
                    Glide.with(context)
                            .load(new File(localImgPath))
                            .error(R.drawable.img_load_err)
                            .placeholder(R.drawable.img_not_found)
                            .skipMemoryCache(false)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .dontAnimate()
                            .into(cell.foodImage);
                }

                // INVISIBLE keeps the badge's layout space when it is hidden.
                cell.recommendImage.setVisibility(item.ProductInfo.Food.isTuiJianFood() ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    @NonNull
    @Override
    public VFoodListAdapter.VFoodBaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Layouts are inflated against parent without being attached, leaving RecyclerView to add
        // them.
        if (viewType == viewTypeCatTitle) {
            View cell = LayoutInflater.from(context).inflate(R.layout.cell_product_cat_title, parent, false);
            return new VFoodCatTitleHolder(context, cell);
        } else if (viewType == viewTypeProduct) {
            View cell = LayoutInflater.from(context).inflate(R.layout.cell_product_v, parent, false);

            return new VFoodInfoHolder(context, cell, listener);
        }
        return null;
    }

    public void setLayoutManager(GridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    /**
     * The lookup is installed on layoutManager, so that must already be set. The lookup reads
     * items through the adapter at layout time, so it sees the list stored below.
     */
    public List attachItems(final RecyclerView recyclerView, List items) {
        this.recyclerView = recyclerView;
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = getItemViewType(position);

                VerticalBSCatInfoDataListItem item = (VerticalBSCatInfoDataListItem) VFoodListAdapter.getItems(VFoodListAdapter.this).get(position);
                // A title takes the whole row, and a product takes spanCount / Cols spans. With 6
                // spans, Cols 2 gives each product 3 spans and Cols 3 gives 2.
                if (viewType == viewTypeCatTitle) {
                    return getLayoutManager(VFoodListAdapter.this).getSpanCount();
                }
                return getLayoutManager(VFoodListAdapter.this).getSpanCount() / item.Cols;
            }
        });
        this.items = items;

        notifyDataSetChanged();

        return items;
    }

    @Override
    public int getItemViewType(int position) {
        // Every element is cast to VerticalBSCatInfoDataListItem, and anything that is not a title
        // item is treated as a product row.
        VerticalBSCatInfoDataListItem item = (VerticalBSCatInfoDataListItem) items.get(position);
        if (item.isCatInfoTitleItemType()) {
            return viewTypeCatTitle;
        } else {
            return viewTypeProduct;
        }
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }

        return items.size();
    }

    /**
     * Static accessors the span lookup uses to reach the adapter's current layout manager and
     * items.
     */
    public static GridLayoutManager getLayoutManager(VFoodListAdapter adapter) {
        return adapter.layoutManager;
    }

    public static List getItems(VFoodListAdapter adapter) {
        return adapter.items;
    }
}
