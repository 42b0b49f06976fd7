/*
 * Shows products in a paged RecyclerView grid whose shape is set by a row and a column count, with
 * add, remove and quantity controls on each cell. setPagedProducts pads the product list with
 * placeholder items and builds positionMap, which onBindViewHolder uses to turn an adapter
 * position into a list index. updateCellSize derives the cell width and image height that
 * onCreateViewHolder applies to normal grid cells, so it must run before those holders are
 * created. The view type and layout depend only on the row and column counts and
 * config.MenuUIMode. Each holder sends button clicks and image gestures for its current product to
 * the shared FoodListAdapterListener.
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

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telvebex.commonlib.utils.DensityUtils;
import com.telvebex.commonlib.utils.StringUtils;
import com.telvebex.paddc.R;
import com.telvebex.paddc.bll.OrderManager;
import com.telvebex.paddc.model.config.AppConfig;
import com.telvebex.paddc.model.config.ThemeStyleManager;
import com.telvebex.paddc.model.menu.DataPathInfo;
import com.telvebex.paddc.model.menu.ProductInfo;
import com.telvebex.paddc.view.component.widget.PagedRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品列表的适配器
 *
 */
public class FoodListAdapter extends RecyclerView.Adapter<FoodListAdapter.FoodInfoHolder> {
    /**
     * 行
     */
    public int rowCount;
    /**
     * 列
     */
    public int columnCount;
    /**
     * 单列的宽度
     */
    public int cellWidth;
    /**
     * 单元格图片容器的高度
     */
    public int cellHeight;


    /**
     * 普通布局类型
     */
    public final int viewTypeNormal = 1;
    /**
     * 单个商品单列布局
     */
    public final int viewTypeSingle = 2;
    /**
     * 单列布局
     */
    public final int viewTypeColumn = 3;

    /**
     * Used to inflate layouts, read string resources, convert dp to pixels and load images with
     * Glide.
     */
    public Context context;

    /**
     * Read for the add and remove button theme, for the price text, and for MenuUIMode when the
     * single-cell layout is chosen.
     */
    public AppConfig config;

    /**
     * Real products followed by placeholder items, replaced as a whole by setPagedProducts; while
     * it is null, getItemCount reports 0 and indexOfFood returns -1.
     */
    public List<ProductInfo> products;
    /**
     * 分页布局索引
     */
    public int[] positionMap;

    /**
     * Handed to every holder when it is created, so assigning a new listener later does not reach
     * holders that already exist.
     */
    public FoodListAdapter.FoodListAdapterListener listener;


    /**
     * 构造函数
     *
     * @param context  上下文
     * @param config   配置文件
     * @param listener 监听器
     */
    public FoodListAdapter(Context context, AppConfig config, FoodListAdapter.FoodListAdapterListener listener) {
        this.context = context;
        this.config = config;
        this.listener = listener;
    }

    /**
     * 设置加入按钮的样式
     *
     * @param addButton 加入按钮
     */
    public final void styleAddButton(Button addButton) {
        // Both style methods run on each new holder in onCreateViewHolder, so every layout has
        // themed buttons before its first bind.
        ThemeStyleManager.getInstance().applyButtonStyle(addButton, config, ThemeStyleManager.ButtonType.ADD);
    }

    /**
     * 设置移除按钮的样式
     *
     * @param removeButton 移除按钮
     */
    public final void styleRemoveButton(Button removeButton) {
        ThemeStyleManager.getInstance().applyButtonStyle(removeButton, config, ThemeStyleManager.ButtonType.REMOVE);
    }

    /**
     * 更新单元格尺寸
     *
     * @param recyclerView 列表视图
     */
    public void updateCellSize(RecyclerView recyclerView, int rowCount, int columnCount) {
        // Stores the grid shape as well as the sizes; onCreateViewHolder copies cellWidth and
        // cellHeight into each normal cell only once, so the sizes should be set before holders
        // are created.
        this.rowCount = rowCount;
        this.columnCount = columnCount;
        int width = recyclerView.getWidth();
        int height = recyclerView.getHeight();

        // Integer division spreads the list width evenly, e.g. 900 px over 3 columns gives 300 px;
        // a columnCount of 0 throws ArithmeticException.
        this.cellWidth = width / columnCount;
        // For single-cell and single-column layouts cellHeight is left unchanged, since
        // onCreateViewHolder applies sizes only to normal cells.
        if (isSingleCellLayout() || isSingleColumn()) {

        } else {
            if (rowCount == 1) {
                // With one row the image area gets the full list height minus 130 dp converted to
                // pixels.
                this.cellHeight = height - DensityUtils.dp2px(this.context, 130);
            } else {
                if (rowCount > 2) {
                    // The height is divided by the row count before scaling, so the remainder is
                    // dropped first: 1000 px over 3 rows gives 333, and 333 * 0.35 truncates to
                    // 116; with 2 rows the 0.65 branch gives 500 * 0.65 = 325.
                    cellHeight = (int) ((height / rowCount) * 0.350d);
                } else {
                    cellHeight = (int) ((height / rowCount) * 0.650d);
                }
            }
        }
    }

    /**
     * 获取商品的索引
     *
     * @param foodNo 商品编号
     * @return 商品的索引
     */
    public int indexOfFood(String foodNo) {
        // Linear scan over products, placeholders included; the first matching FoodNo wins, so a
        // duplicate number resolves to its earliest position.
        if (products == null) {
            return -1;
        }

        for (int i = 0; i < this.products.size(); i++) {
            ProductInfo info = this.products.get(i);
            if (info.Food.FoodNo.equals(foodNo)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 获取指定页的商品索引
     *
     * @param pageIndex 指定页的索引
     * @param isEnd     是否索引结束的商品
     * @return 指定页的商品索引
     */
    public int indexOfPageFood(int pageIndex, boolean isEnd) {
        try {
            if (isEnd) {
                int index = -1;
                // A page starts at adapter position (pageIndex - 1) * rows * columns, with
                // pageIndex counted from 1; the end case adds rows * columns - 1 to the list index
                // mapped from that start, e.g. 2 rows by 3 columns on page 2 reads positionMap[6]
                // and adds 5.
                index = this.positionMap[(pageIndex - 1) * this.rowCount * this.columnCount] + (this.rowCount * this.columnCount - 1);
                ProductInfo info = this.products.get(index);
                // The product is looked up again by FoodNo, so the value returned is that number's
                // first position in products.
                return indexOfFood(info.Food.FoodNo);
            } else {
                int index = -1;
                index = this.positionMap[(pageIndex - 1) * this.rowCount * this.columnCount];
                ProductInfo info = this.products.get(index);
                return indexOfFood(info.Food.FoodNo);
            }
        } catch (Exception e) {
            return -1;
        }
    }

    @Override
    public void onBindViewHolder(FoodInfoHolder holder, int position) {
        // The holder's current absolute position is used, and positionMap converts it into an
        // index into products.
        int dataPos = holder.getAbsoluteAdapterPosition();

        ProductInfo model = this.products.get(this.positionMap[dataPos]);
        
        // Stored before the placeholder check so the click handlers can read IsPlaceHolder and
        // ignore taps on padding cells.
        holder.product = model;

        if (model.IsPlaceHolder) {
            // INVISIBLE rather than GONE keeps the empty cell's space, so a partly filled page
            // keeps its grid shape.
            holder.container.setVisibility(View.INVISIBLE);

        } else {
            holder.container.setVisibility(View.VISIBLE);

            holder.nameView.setText(model.foodNameSpanForMenu(context, context.getString(R.string.sellout), true));

            holder.priceView.setText(model.foodPriceSpanForMenu(context, context.getString(R.string.member_price), context.getString(R.string.currency_symbol), true, this.config));

            // A blank quantity means the product is not in the current order.
            String foodQty = OrderManager.getInstance().getFoodQty(model.Food.FoodNo);
            // Not ordered shows only the add button, and only if not sold out; ordered and
            // available shows add, remove and the count; sold out hides all three. Each branch
            // sets every control because recycled holders would otherwise keep the previous
            // product's state.
            if (StringUtils.isBlank(foodQty)) {
                holder.removeButton.setVisibility(View.INVISIBLE);
                holder.countView.setVisibility(View.INVISIBLE);
                if (model.Sellout) {
                    holder.addButton.setVisibility(View.INVISIBLE);
                } else {
                    holder.addButton.setVisibility(View.VISIBLE);
                }
            } else {
                if (model.Sellout) {
                    holder.addButton.setVisibility(View.INVISIBLE);
                    holder.removeButton.setVisibility(View.INVISIBLE);
                    holder.countView.setVisibility(View.INVISIBLE);
                } else {
                    holder.addButton.setVisibility(View.VISIBLE);
                    holder.removeButton.setVisibility(View.VISIBLE);
                    holder.countView.setVisibility(View.VISIBLE);
                    holder.countView.setText(foodQty);
                }
            }

            holder.foodImage.setScaleType(model.getImageScaleType());
            // Without a PicPath the local image path is derived from FoodNo; otherwise it is
            // derived from PicPath.
            String foodBigImage = "";
            if (StringUtils.isBlank(model.Food.PicPath)) {
                foodBigImage = DataPathInfo.getLocalFoodBigImageFile(this.context, model.Food.FoodNo);
            } else {
                foodBigImage = DataPathInfo.getLocalFoodBigImageFileWithPath(this.context, model.Food.PicPath);
            }

            // Paths ending in gif load through asGif so they animate; other images use
            // dontAnimate, which skips Glide's transition on recycled cells.
            if (foodBigImage.endsWith("gif")) {
                Glide.with(this.context).asGif().load(new File(foodBigImage)).error(R.drawable.img_load_err)
                        .placeholder(R.drawable.img_not_found).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.foodImage);
            } else {
                Glide.with(this.context).load(new File(foodBigImage)).error(R.drawable.img_load_err)
                        .placeholder(R.drawable.img_not_found).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate()
                        .into(holder.foodImage);
            }

            // tuijianImage is shown only when isTuiJianFood is true and is set on every bind so a
            // recycled cell loses the previous badge.
            holder.tuijianImage.setVisibility(model.Food.isTuiJianFood() ? View.VISIBLE : View.INVISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        // Placeholders are counted too, so the total is the padded size built by setPagedProducts.
        return this.products == null ? 0 : products.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Depends only on the grid shape, so all positions share one view type; the 1 x 1 check
        // must come first because one cell is also one column.
        if (isSingleCellLayout()) {
            return viewTypeSingle;
        }
        if (isSingleColumn()) {
            return viewTypeColumn;
        }
        return viewTypeNormal;
    }

    @Override
    public FoodInfoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == viewTypeSingle) {
            // MenuUIMode 2 selects the cell_product_r_c_1_1_one layout with OneFoodInfoHolder; any
            // other value uses the cell_product_r_c_1_1 layout.
            if (this.config.MenuUIMode == 2) {
                View view = LayoutInflater.from(context).inflate(R.layout.cell_product_r_c_1_1_one, parent, false);
                FoodInfoHolder holder = new OneFoodInfoHolder(this.context, view, listener);
                styleAddButton(holder.addButton);
                styleRemoveButton(holder.removeButton);
                return holder;

            } else {
                View view = LayoutInflater.from(context).inflate(R.layout.cell_product_r_c_1_1, parent, false);
                FoodInfoHolder holder = new FoodNorInfoHolder(this.context, view, listener);
                styleAddButton(holder.addButton);
                styleRemoveButton(holder.removeButton);
                return holder;
            }

        } else if (viewType == viewTypeColumn) {  // 单列界面
            View view = LayoutInflater.from(context).inflate(R.layout.cell_product_r_c_n_1, parent, false);
            FoodInfoHolder holder = new FoodNorInfoHolder(this.context, view, listener);
            styleAddButton(holder.addButton);
            styleRemoveButton(holder.removeButton);
            return holder;

        } else if (viewType == viewTypeNormal) {
            View view = LayoutInflater.from(context).inflate(R.layout.cell_product, parent, false);
            FoodNorInfoHolder holder = new FoodNorInfoHolder(this.context, view, listener);
            styleAddButton(holder.addButton);
            styleRemoveButton(holder.removeButton);

            // Only normal cells get explicit sizes: the container width comes from cellWidth and
            // the image card height from cellHeight, as last computed by updateCellSize.
            ViewGroup.LayoutParams lp = holder.container.getLayoutParams();
            lp.width = cellWidth;
            holder.container.setLayoutParams(lp);

            lp = holder.cardContainer.getLayoutParams();
            lp.height = cellHeight;
            holder.cardContainer.setLayoutParams(lp);
            return holder;

        }

        return null;
    }

    /**
     * 是否只显示一个菜品
     */
    public boolean isSingleCellLayout() {
        return this.rowCount == 1 && this.columnCount == 1;
    }

    /**
     * 是否只显示一列菜品
     */
    public boolean isSingleColumn() {
        return this.columnCount == 1;
    }

    /**
     * 设置菜品并分页显示，不足一页的部分以占位商品补齐
     */
    public List setPagedProducts(List listProducts, int rowCount, int columnCount) {
        // Only the grid shape is updated here; cell sizes still come from updateCellSize.
        this.rowCount = rowCount;
        this.columnCount = columnCount;
        // The padding count comes from PagedRecyclerView.getFillCount for this list size and grid
        // shape, and the placeholders are appended after the real products.
        int extraCount = PagedRecyclerView.getFillCount(listProducts.size(), rowCount, columnCount);
        // A new list is built, so the caller's list is not changed; the padded list is the one
        // returned.
        List<ProductInfo> infos = new ArrayList<>(listProducts.size() + extraCount);
        infos.addAll(listProducts);
        for (int i = 0; i < extraCount; i++) {
            ProductInfo model = new ProductInfo();
            model.IsPlaceHolder = true;
            infos.add(model);
        }
        // The index map is built for the padded size and the same grid shape.
        int[] contentPositionMap = PagedRecyclerView.buildPageIndexMap(
                infos.size(), rowCount, columnCount);
        // Both fields are replaced before notifyDataSetChanged, so a bind never pairs the new list
        // with the old map.
        this.products = infos;
        this.positionMap = contentPositionMap;
        this.notifyDataSetChanged();
        return this.products;
    }

    /**
     * Every callback receives the ProductInfo bound to the holder that raised it.
     */
    public interface FoodListAdapterListener {
        /**
         * 添加按钮点击事件
         *
         * @param product 产品信息
         */
        void onAddClick(ProductInfo product);

        /**
         * 移除按钮点击事件
         *
         * @param product 产品信息
         */
        void onRemoveClick(ProductInfo product);

        /**
         * 数量点击事件
         *
         * @param product 产品信息
         */
        void onCountClick(ProductInfo product);

        /**
         * 双击事件
         *
         * @param product 产品信息
         */
        void onDoubleTap2(ProductInfo product);

        /**
         * 单击事件
         *
         * @param product 产品信息
         */
        void onSingleTap(ProductInfo product);

    }

    /**
     * All cell layouts share this base, so each must contain the views looked up by id below. It
     * installs a gesture detector on the image and click handlers on add, remove and count, and
     * each handler reads the product field at the moment of the event.
     */
    public static abstract class FoodInfoHolder extends RecyclerView.ViewHolder {
        /**
         * 商品数量
         */
        public TextView countView;
        /**
         * 商品名称
         */
        public TextView nameView;
        /**
         * 商品价格
         */
        public TextView priceView;
        /**
         * 商品图片
         */
        public ImageView foodImage;
        /**
         * 推荐图片
         */
        public ImageView tuijianImage;
        /**
         * 添加按钮
         */
        public Button addButton;
        /**
         * 减少按钮
         */
        public Button removeButton;
        /**
         * 商品容器
         */
        public RelativeLayout container;
        /**
         * 商品手势监听器
         */
        public FoodListCellGestureListener gestureListener;
        /**
         * 商品手势检测器
         */
        public GestureDetector gestureDetector;
        /**
         * 商品信息
         */
        public ProductInfo product;

        /**
         * 商品信息的构造函数
         *
         * @param context 上下文
         * @param itemView 视图
         * @param listener 监听器
         */
        public FoodInfoHolder(Context context, View itemView,  final FoodListAdapterListener listener) {
            super(itemView);
            this.container = itemView.findViewById(R.id.container);
            this.nameView = itemView.findViewById(R.id.tvName);
            this.priceView = itemView.findViewById(R.id.tvPrice);
            this.countView = itemView.findViewById(R.id.tvCount);
            this.addButton = itemView.findViewById(R.id.btnAdd);
            this.removeButton = itemView.findViewById(R.id.btnRemove);
            this.foodImage = itemView.findViewById(R.id.imgFood);
            this.tuijianImage = itemView.findViewById(R.id.imgTuijian);

            // One gesture listener and detector per holder, created once and reused across
            // rebinds.
            this.gestureListener = new FoodListCellGestureListener();
            this.gestureListener.setListener(listener);
            this.gestureDetector = new GestureDetector(context, this.gestureListener);
            this.foodImage.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The product is pushed on every touch because the holder is rebound to other
                    // products while scrolling.
                    gestureListener.setProduct(product);
                    gestureDetector.onTouchEvent(event);
                    // Returning true consumes the down event, which keeps the following move and
                    // up events coming so double taps can be detected.
                    return true;
                }
            });

            this.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Placeholders are filtered before the null-listener check; the remove and
                    // count handlers apply the same two guards.
                    if (product.IsPlaceHolder) {
                        return;
                    }
                    if (listener == null) {
                        return;
                    }
                    listener.onAddClick(product);
                }
            });

            this.removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (product.IsPlaceHolder) {
                        return;
                    }
                    if (listener == null) {
                        return;
                    }
                    listener.onRemoveClick(product);
                }
            });

            this.countView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (product.IsPlaceHolder) {
                        return;
                    }
                    if (listener == null) {
                        return;
                    }
                    listener.onCountClick(product);
                }
            });

        }
    }

    /**
     * Adds the image card whose height onCreateViewHolder sets for normal cells; this holder also
     * serves the single-column layout and the cell_product_r_c_1_1 layout.
     */
    public static class FoodNorInfoHolder extends FoodInfoHolder {
        /**
         * 卡片容器
         */
        public CardView cardContainer;

        public FoodNorInfoHolder(Context context, View itemView, final FoodListAdapterListener listener) {
            super(context, itemView, listener);

            this.cardContainer =  itemView.findViewById(R.id.imgFoodContainer);

        }
    }

    /**
     * Used only for the single-product layout chosen when MenuUIMode is 2, and finds no views
     * beyond those of the base holder.
     */
    public static class OneFoodInfoHolder extends FoodInfoHolder {
        public OneFoodInfoHolder(Context context, View itemView, FoodListAdapterListener listener) {
            super(context, itemView, listener);

        }
    }


    /**
     * Keeps the product last set by the holder's touch handler and reports taps for it.
     */
    public static class FoodListCellGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * 商品信息
         */
        public ProductInfo product;
        /**
         * 商品列表的适配器监听器
         */
        public FoodListAdapterListener listener;

        /**
         * 设置监听器
         *
         * @param listener 监听器
         */
        public void setListener(FoodListAdapterListener listener) {
            this.listener = listener;
        }

        /**
         * 设置商品
         *
         * @param product 商品信息
         */
        public void setProduct(ProductInfo product) {
            this.product = product;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (listener != null) {
                listener.onDoubleTap2(product);
            }
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (listener != null) {
                listener.onSingleTap(product);
            }
            return super.onSingleTapConfirmed(e);
        }

    }
}
