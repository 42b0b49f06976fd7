/*
 * Shows one product in a popup so it can be ordered. The popup shows the picture, name, price,
 * quantity and remark, plus a list of sizes, tastes and suit components. The caller must pass the
 * product through setProductInfo before the view is built. initViews fills the header, creates the
 * adapter and presenter, and asks the presenter for the product; the reply arrives in
 * onProductRemoved, which swaps in the returned product on the UI thread and rebuilds the list.
 * Clicks change size selection and component quantities directly on productInfo. Confirm checks
 * the group rules, adds the product to OrderManager and posts a success result under resultKey.
 */
package com.telvebex.paddc.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telvebex.commonlib.model.IAction;
import com.telvebex.commonlib.utils.NumberUtils;
import com.telvebex.commonlib.utils.StringUtils;
import com.telvebex.paddc.R;
import com.telvebex.paddc.adapter.PopFlatMenuDetailAdapter;
import com.telvebex.paddc.base.PopBaseDialogFragment;
import com.telvebex.paddc.bll.OrderManager;
import com.telvebex.paddc.contract.menu.MenuDataContract;
import com.telvebex.paddc.fragment.share.PopEditFragment;
import com.telvebex.paddc.model.config.ThemeStyleManager;
import com.telvebex.paddc.model.menu.AdapterGridItemData;
import com.telvebex.paddc.model.menu.DataPathInfo;
import com.telvebex.paddc.model.menu.ProductInfo;
import com.telvebex.paddc.model.menu.ProductItemSize;
import com.telvebex.paddc.model.menu.ProductTasteInfo;
import com.telvebex.paddc.presenter.menu.MenuDataPresenter;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.utils.DensityUtils;
import com.xuexiang.xui.widget.layout.XUIRelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@Page
public class PopFoodDetailFragment extends PopBaseDialogFragment implements MenuDataContract.View {
    public final int gridSpanCount = 2;
    public RelativeLayout parentLayout;
    public XUIRelativeLayout containerLayout;

    public RecyclerView detailList;
    public TextView nameView;
    public TextView priceView;
    public ImageButton editNameButton;
    public ImageButton editPriceButton;

    public MenuDataContract.Presenter presenter;
    public ProductInfo productInfo;

    /**
     * Quantity of the whole product. initViews resets it to 1, the minus handler keeps it at 1 or
     * more, and submitOrder passes it to OrderManager.addProduct.
     */
    public double orderQty;
    public ImageView foodImage, recommendImage;
    public Button addButton, removeButton;
    public TextView countView, remarkView;

    /**
     * Created once in setupAdapter. buildAdapterItems clears and refills it from productInfo every
     * time the product changes.
     */
    public PopFlatMenuDetailAdapter adapter;

    /**
     * Called from onDestroyView. The null check covers a view torn down before initViews reached
     * initPresenter.
     */
    private void destroyPresenter() {
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    /**
     * Builds the presenter only once and passes this fragment as its view, so the presenter's
     * callbacks, such as onProductRemoved, land here.
     */
    private void initPresenter() {
        if (presenter == null) {
            presenter = new MenuDataPresenter(this, getContext());
        }
    }

    /**
     * On the first edit, NewName is seeded from Food.FoodName so the dialog opens with the current
     * name. The seed stays even if the dialog is cancelled. Only a successful result overwrites
     * NewName and the shown name.
     */
    private void onEditNameClick(View view) {
        if (productInfo.NewName == null) {
            productInfo.NewName = productInfo.Food.FoodName;
        }

        PopEditFragment popEditFragment = createDialog(PopEditFragment.class, this, getParentFragmentManager(),
                new IAction.With2<String, Bundle>() {
                    @Override
                    public void accept(String s, Bundle bundle) {
                        if (PopEditFragment.isOpSuccess(bundle)) {
                            String newName = PopEditFragment.getNewValue(bundle);
                            productInfo.NewName = newName;
                            nameView.setText(productInfo.NewName);
                        }
                    }
                });
        popEditFragment.setTitle(getString(R.string.edit_product_name_tip))
                .setText(productInfo.NewName)
                .setInputType(InputType.TYPE_CLASS_TEXT)
                .showDialog();
    }

    /**
     * NewPrice is kept as a string and seeded from SalePrice1. A successful result is read as a
     * double and stored with string concatenation, so an input of 12 is stored and shown as
     * "12.0". Reopening the dialog passes that string through NumberUtils.stripTrailingZeros for
     * the prefilled text.
     */
    private void onEditPriceClick(View view) {

        if (productInfo.NewPrice == null) {
            productInfo.NewPrice = NumberUtils.toTrimmedString(productInfo.Food.SalePrice1);
        }

        PopEditFragment popEditFragment = createDialog(PopEditFragment.class, this, getParentFragmentManager(),
                new IAction.With2<String, Bundle>() {
                    @Override
                    public void accept(String s, Bundle bundle) {
                        if (PopEditFragment.isOpSuccess(bundle)) {
                            double newValue = PopEditFragment.getDoubleValue(bundle, 2, 0.0);
                            productInfo.NewPrice = "" + newValue;
                            priceView.setText(productInfo.NewPrice);
                        }
                    }
                });

        popEditFragment.setTitle(getString(R.string.edit_product_price_tip))
                .setText(NumberUtils.stripTrailingZeros(productInfo.NewPrice))
                .setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL)
                .showDialog();
    }

    /**
     * Has no upper bound. The count view and minus button are refreshed on every change.
     */
    private void onIncreaseClick(View view) {
        orderQty += 1;
        updateCountView();
    }

    /**
     * Decrementing from 1 gives 0, which is clamped back to 1. This matches updateCountView, which
     * hides the minus button at 1.
     */
    private void onDecreaseClick(View view) {
        orderQty -= 1;
        if (orderQty < 1) {
            orderQty = 1;
        }
        updateCountView();
    }

    /**
     * The remark lives only in remarkView's text. The dialog is prefilled from it, and submitOrder
     * reads it back from there.
     */
    private void onEditRemarkClick(View view) {
        PopEditFragment popEditFragment = createDialog(PopEditFragment.class, this, getParentFragmentManager()
                , new IAction.With2<String, Bundle>() {
                    @Override
                    public void accept(String s, Bundle bundle) {
                        if (PopEditFragment.isOpSuccess(bundle)) {
                            String newValue = PopEditFragment.getNewValue(bundle);
                            remarkView.setText(newValue);
                        }
                    }
                });
        popEditFragment.setTitle(getString(R.string.title_input_remark))
                .setText(remarkView.getText().toString())
                .setInputType(InputType.TYPE_CLASS_TEXT)
                .showDialog();
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    private void onConfirmClick(View view) {
        submitOrder();
    }

    /**
     * Lets the opener read this dialog's result bundle. The key must match setSuccessResult.
     * Bundle.getBoolean returns false when the key is absent, and only confirm ever posts a
     * result, so a bundle without the key reads as not confirmed.
     */
    public static boolean isOperationSuccess(Bundle bundle) {
        return bundle.getBoolean("ARG_OpSuccess");
    }

    /**
     * Starts from the base arguments of buildBizArgs, adds the success flag, and posts the bundle
     * to the parent fragment manager under resultKey for the opener's listener.
     */
    private void setSuccessResult() {
        Bundle bundle = buildBizArgs();
        bundle.putBoolean("ARG_OpSuccess", true);
        getParentFragmentManager().setFragmentResult(resultKey, bundle);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_pop_food_detail;
    }

    /**
     * Uses containerLayout and the other views assigned in initViews, so initViews must already
     * have run. Sizing waits for the first global layout, because the parent's width and height
     * are only known after layout. The listener removes itself so the sizing runs once.
     */
    @Override
    public void initData(View view) {
        containerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                containerLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                containerLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // The container takes 95% of the parent in each direction. For example, a 1000 by
                // 800 parent gives a 950 by 760 container. The list height is that height minus
                // one offset, and the picture side is the list height minus a second offset.
                int maxWidth = (int) (parentLayout.getWidth() * 0.95);
                int maxHeight = (int) (parentLayout.getHeight() * 0.95);

                containerLayout.getLayoutParams().width = maxWidth;
                containerLayout.getLayoutParams().height = maxHeight;

                int listHeight = maxHeight - DensityUtils.a(getContext(), 150);
                int picSize = listHeight - DensityUtils.a(getContext(), 60);

                // Caps the picture at its width from the layout file, so the picture can shrink on
                // small screens but never grows past its designed size.
                int oldPicSize = foodImage.getLayoutParams().width;
                if (picSize > oldPicSize) {
                    picSize = oldPicSize;
                }

                detailList.getLayoutParams().height = listHeight;
                foodImage.getLayoutParams().width = picSize;
                foodImage.getLayoutParams().height = picSize;
                // The layout params were changed in place, so a new layout pass has to be
                // requested for the sizes to take effect.
                containerLayout.requestLayout();
            }
        });

        editNameButton.setOnClickListener(this::onEditNameClick);
        editPriceButton.setOnClickListener(this::onEditPriceClick);
        addButton.setOnClickListener(this::onIncreaseClick);
        removeButton.setOnClickListener(this::onDecreaseClick);
        remarkView.setOnClickListener(this::onEditRemarkClick);
        view.findViewById(R.id.btnClose).setOnClickListener(this::onCloseClick);
        view.findViewById(R.id.btnConfirm).setOnClickListener(this::onConfirmClick);
    }

    /**
     * Reads productInfo.Food immediately, so setProductInfo must have been called before the view
     * is created.
     */
    @Override
    public void initViews(View view) {
        parentLayout = view.findViewById(R.id.containerParent);
        containerLayout = view.findViewById(R.id.container);
        detailList = view.findViewById(R.id.listViewDetail);

        nameView = view.findViewById(R.id.tvName);
        editNameButton = view.findViewById(R.id.btnEditName);
        priceView = view.findViewById(R.id.tvPrice);
        editPriceButton = view.findViewById(R.id.btnEditPrice);
        foodImage = view.findViewById(R.id.imgFood);
        recommendImage = view.findViewById(R.id.imgTuijian);
        addButton = view.findViewById(R.id.btnAdd);
        removeButton = view.findViewById(R.id.btnRemove);
        countView = view.findViewById(R.id.tvCount);
        remarkView = view.findViewById(R.id.tvRemark);

        Button confirmButton = view.findViewById(R.id.btnConfirm);
        applyButtonTheme(confirmButton);

        ThemeStyleManager.getInstance().applyButtonStyle(removeButton, getAppConfig(), ThemeStyleManager.ButtonType.REMOVE);
        ThemeStyleManager.getInstance().applyButtonStyle(addButton, getAppConfig(), ThemeStyleManager.ButtonType.ADD);

        // The quantity starts at 1 each time the views are built, not from any value in
        // productInfo.
        orderQty = 1;
        updateCountView();

        // The sold-out marker is never drawn in the name here.
        boolean showSellout = false;
        nameView.setText(productInfo.foodNameSpanForMenu(getContext(), getString(R.string.sellout), showSellout));
        priceView.setText(productInfo.foodPriceSpanForMenu(getContext(), getString(R.string.member_price), getString(R.string.currency_symbol), false, getAppConfig()));

        Context context = getContext();
        String foodPicPath;
        // A blank PicPath falls back to the big image file derived from FoodNo. Otherwise the file
        // comes from PicPath.
        if (StringUtils.isBlank(productInfo.Food.PicPath)) {
            foodPicPath = DataPathInfo.getLocalFoodBigImageFile(context, productInfo.Food.FoodNo);
        } else {
            foodPicPath = DataPathInfo.getLocalFoodBigImageFileWithPath(context, productInfo.Food.PicPath);
        }
        // gif 图片单独按动图加载
        if (foodPicPath.endsWith("gif")) {
            Glide.with(context).asGif()
                    .load(new File(foodPicPath)).error(R.drawable.img_load_err).placeholder(R.drawable.img_not_found)
                    .skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL).into(foodImage);
        } else {
            // Static images are loaded with dontAnimate. Both branches show the placeholder while
            // loading, the error drawable on failure, and use full disk caching.
            Glide.with(context)
                    .load(new File(foodPicPath)).error(R.drawable.img_load_err).placeholder(R.drawable.img_not_found)
                    .skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().into(foodImage);
        }

        // INVISIBLE rather than GONE keeps the badge's space, so the header layout does not shift
        // between products.
        recommendImage.setVisibility(productInfo.Food.isTuiJianFood() ? View.VISIBLE : View.INVISIBLE);

        // Temp foods allow editing both name and price, ShiJia foods only the price, and every
        // other food neither. The buttons use INVISIBLE so the header keeps its layout.
        if (productInfo.Food.isTempFood()) {
            editNameButton.setVisibility(View.VISIBLE);
            editPriceButton.setVisibility(View.VISIBLE);
        } else if (productInfo.Food.isShiJiaFood()) {
            editNameButton.setVisibility(View.INVISIBLE);
            editPriceButton.setVisibility(View.VISIBLE);
        } else {
            editNameButton.setVisibility(View.INVISIBLE);
            editPriceButton.setVisibility(View.INVISIBLE);
        }

        // The order matters: the adapter and presenter must exist before the request, because the
        // reply reaches buildAdapterItems, which needs the adapter.
        setupAdapter();
        initPresenter();
        requestProductDetail();
    }

    /**
     * The presenter is destroyed after the base teardown and is not nulled, so initPresenter would
     * not rebuild it for this instance.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        destroyPresenter();
    }

    /**
     * Stops with a toast naming the first component whose group rule is not met, for example a set
     * where one group still lacks its required picks. Nothing is added in that case. A non-blank
     * remark is attached as a custom taste before the product and orderQty go to OrderManager.
     * Only then is the success result posted and the dialog dismissed.
     */
    public final void submitOrder() {
        ProductInfo notSatisfiedInfo = productInfo.findGroupRulesNotSatisfied();
        if (notSatisfiedInfo != null) {
            showToast(String.format("“%s”%s", notSatisfiedInfo.Food.FoodName, getString(R.string.group_suit_rules_not_satisfied)));
            return;
        }

        String customTaste = remarkView.getText().toString();
        if (!StringUtils.isBlank(customTaste)) {
            OrderManager.getInstance().addCustomTasteToProduct(getContext(), productInfo, customTaste, 0.0);
        }

        OrderManager.getInstance().addProduct(productInfo, orderQty, true);
        setSuccessResult();
        dismiss();
    }


    /**
     * Sends the product through presenter.removeFromCart. The presenter answers through
     * onProductRemoved, which feeds onProductLoaded.
     */
    public final void requestProductDetail() {
        presenter.removeFromCart(productInfo);
    }

    /**
     * On failure it shows the message and keeps the current productInfo. On success it replaces
     * productInfo with the returned product, repeats setupOrderQtyForSuit as setProductInfo does,
     * and rebuilds only the list rows. The header texts and picture stay as initViews set them.
     */
    public final void onProductLoaded(boolean success, String msg, ProductInfo product) {
        if (!success) {
            showToast(msg);
            return;
        }
        productInfo = product;
        productInfo.setupOrderQtyForSuit();
        refreshView();
    }

    /**
     * The presenter contract's UI hop, delegated to the base class's runOnUi3.
     */
    @Override
    public void runOnUi(Runnable action) {
        runOnUi3(action);
    }

    /**
     * Builder-style setter: returns this so it can be chained before the dialog is shown. It
     * prepares the suit quantities on the product right away.
     */
    public PopFoodDetailFragment setProductInfo(ProductInfo productInfo) {
        this.productInfo = productInfo;
        this.productInfo.setupOrderQtyForSuit();
        return this;
    }

    /**
     * The null guard makes the list setup and both listener registrations happen once, even if
     * this method is called again.
     */
    public final void setupAdapter() {
        Context context = getContext();

        if (adapter == null) {
            adapter = new PopFlatMenuDetailAdapter(context, getAppConfig());
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            detailList.setLayoutManager(linearLayoutManager);
            detailList.setItemAnimator(new DefaultItemAnimator());
            detailList.setAdapter(adapter);

            adapter.setGridClickListener(new PopFlatMenuDetailAdapter.GridItemClickListener() {
                @Override
                public void onGridItemClick(int pos, int numInTitle, boolean checked, int tag, AdapterGridItemData item) {
                    switch (tag) {
                        case 2:
                            // 单选，选中尺寸后需要刷新其他控件
                            List<ProductItemSize> itemSizeList = productInfo.ItemSizes;
                            // Sizes are single choice: every size is unselected first, and the
                            // adapter's checked state for all size cells is cleared.
                            Iterator<ProductItemSize> ite = itemSizeList.iterator();
                            while (ite.hasNext()) {
                                ProductItemSize iter = ite.next();
                                iter.Selected = false;
                            }

                            adapter.setGridItemCheckedByType(tag, false);
                            // numInTitle is used directly as the index into ItemSizes. Because
                            // every size was just unselected, the toggle always leaves the clicked
                            // size selected.
                            ProductItemSize check = itemSizeList.get(numInTitle);
                            check.Selected = !check.Selected;
                            item.Checked = check.Selected;
                            // The cached name and price spans are reset after the size change, so
                            // the two setText calls below rebuild them with the new size's values.
                            productInfo.selectSize(check);
                            productInfo.resetFoodNameAndPriceSpanForMenu();

                            nameView.setText(productInfo.foodNameSpanForMenu(getContext(), getString(R.string.sellout), false));
                            priceView.setText(productInfo.foodPriceSpanForMenu(getContext(), getString(R.string.member_price), getString(R.string.currency_symbol), false, getAppConfig()));

                            adapter.notifyDataSetChanged();
                            break;
                    } // switch
                }
            });

            adapter.setDetailListener(new PopFlatMenuDetailAdapter.FoodDetailListItemListener() {
                @Override
                public void onMinus(int groupIndex, int productIndex, ProductInfo productInfo) {
                    ProductInfo groupInfo = adapter.findGroupProduct(productInfo, groupIndex);
                    if (groupInfo == null) {
                        return;
                    }

                    double oldValue = productInfo.OrderQty;
                    productInfo.OrderQty -= 1;

                    if (productInfo.mustChoose()) {
                        if (productInfo.OrderQty < 1) {
                            productInfo.OrderQty = 1;
                        }
                    } else {
                        if (productInfo.OrderQty < 0) {
                            productInfo.OrderQty = 0;
                        }
                    }

                    if (oldValue == productInfo.OrderQty) {
                        return;
                    }
                    double delta = productInfo.OrderQty - oldValue;

                    groupInfo.GroupTotalOrderQty = groupInfo.GroupTotalOrderQty + delta;
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onPlus(int groupIndex, int productIndex, ProductInfo productInfo) {
                    ProductInfo groupInfo = adapter.findGroupProduct(productInfo, groupIndex);
                    if (groupInfo == null) {
                        return;
                    }

                    double oldValue = productInfo.OrderQty;

                    if (groupInfo.GroupTotalOrderQty >= groupInfo.Food.FoodQty) {
                        ProductInfo foundInfo = adapter.findSoleChoiceProduct(productInfo, groupIndex);
                        if (foundInfo == null) {
                            return;
                        }

                        foundInfo.OrderQty -= 1;
                        groupInfo.GroupTotalOrderQty = groupInfo.GroupTotalOrderQty - 1;

                        if (foundInfo == productInfo) {
                            oldValue = productInfo.OrderQty;
                        }
                    }

                    productInfo.OrderQty += 1;

                    if (oldValue == productInfo.OrderQty) {
                        return;
                    }
                    double delta = productInfo.OrderQty - oldValue;

                    groupInfo.GroupTotalOrderQty = groupInfo.GroupTotalOrderQty + delta;
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onToggle(int groupIndex, int productIndex, ProductInfo productInfo) {
                    ProductInfo groupInfo = adapter.findGroupProduct(productInfo, groupIndex);
                    if (groupInfo == null) {
                        return;
                    }

                    double oldValue = productInfo.OrderQty;

                    if (productInfo.OrderQty > 0) {
                        if (productInfo.mustChoose()) {
                            showToast(getString(R.string.must_choose_tip));
                            return;
                        }
                        productInfo.OrderQty -= 1;
                    } else {
                        if (groupInfo.GroupTotalOrderQty >= groupInfo.Food.FoodQty) {
                            ProductInfo foundInfo = adapter.findSoleChoiceProduct(productInfo, groupIndex);
                            if (foundInfo == null) {
                                return;
                            }
                            foundInfo.OrderQty -= 1;
                            groupInfo.GroupTotalOrderQty = groupInfo.GroupTotalOrderQty - 1;
                            if (foundInfo == productInfo) {
                                oldValue = productInfo.OrderQty;
                            }
                        }

                        productInfo.OrderQty += 1;
                    }

                    if (productInfo.mustChoose()) {
                        if (productInfo.OrderQty < 1) {
                            productInfo.OrderQty = 1;
                        }
                    } else {
                        if (productInfo.OrderQty < 0) {
                            productInfo.OrderQty = 0;
                        }
                    }

                    if (oldValue != productInfo.OrderQty) {
                        double delta = productInfo.OrderQty - oldValue;
                        groupInfo.GroupTotalOrderQty = groupInfo.GroupTotalOrderQty + delta;
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onChange(int groupPosition, int productPosition) {
                    PopFoodDetailChangeFragment popFoodDetailChangeFragment = createDialog(PopFoodDetailChangeFragment.class, PopFoodDetailFragment.this, getParentFragmentManager()
                            , new IAction.With2<String, Bundle>() {
                                @Override
                                public void accept(String s, Bundle bundle) {
                                    if (PopFoodDetailChangeFragment.isOpSuccess(bundle)) {
                                        buildAdapterItems();
                                    }
                                }
                            });

                    popFoodDetailChangeFragment.setProduct(productInfo)
                            .setSelectedIndex(productPosition)
                            .showDialog();
                }
            });
        }

    }

    /**
     * The minus button is hidden at 1 or below, so the user cannot reach the clamp in
     * onDecreaseClick from the UI.
     */
    public final void updateCountView() {
        if (orderQty <= 1) {
            removeButton.setVisibility(View.INVISIBLE);
        } else {
            removeButton.setVisibility(View.VISIBLE);
        }
        countView.setText(NumberUtils.toTrimmedString(orderQty));
    }

    /**
     * Refreshing only rebuilds the list rows.
     */
    public final void refreshView() {
        buildAdapterItems();
    }

    /**
     * Rebuilds every row from productInfo in a fixed order: sizes, then tastes, then suit
     * components. A section with no data adds no title.
     */
    public final void buildAdapterItems() {
        Context context = getContext();
        adapter.clearItems();

        List<ProductItemSize> itemSizeList = productInfo.ItemSizes;
        if (itemSizeList != null && !itemSizeList.isEmpty()) {
            adapter.addTitle(getString(R.string.title_food_size));

            // 规格按每行 5 个分组
            int columns = 5;
            // Rounds up to whole rows. For example, 7 sizes gives 7 / 5 = 1, and the remainder of
            // 2 raises it to 2 rows.
            int sizeCount = itemSizeList.size() / columns;
            if (itemSizeList.size() % columns > 0) {
                sizeCount++;
            }
            int loopCount = 0;

            String[] labels = new String[columns];
            int[] pos = new int[columns];
            boolean[] checks = new boolean[columns];
            for (int index = 0; index < itemSizeList.size(); index++) {
                // gridIndex is the slot within the current row, while pos keeps the index into
                // ItemSizes that the click handler uses.
                int gridIndex = index % columns;

                labels[gridIndex] = itemSizeList.get(index).nameWithPrice(
                        getString(R.string.currency_symbol),
                        getString(R.string.default_name));
                checks[gridIndex] = itemSizeList.get(index).Selected;
                pos[gridIndex] = index;

                // When the fifth slot is filled, the row is handed over with tag 2 and fresh
                // arrays are allocated. Later writes then go into new arrays instead of the ones
                // just given to addGridItems.
                if (gridIndex == columns - 1) {
                    adapter.addGridItems(labels, pos, checks, 2);
                    loopCount++;

                    labels = new String[columns];
                    pos = new int[columns];
                    checks = new boolean[columns];
                }
            }

            // Flushes a last partial row. With 7 sizes, indices 5 and 6 fill slots 0 and 1, and
            // slots 2 to 4 keep null labels, position 0 and false.
            if (loopCount < sizeCount) {
                adapter.addGridItems(labels, pos, checks, 2);
            }
        }

        Map<String, List<ProductTasteInfo>> tastes = productInfo.BindTasteMap;
        if (tastes != null) {
            // Adds one titled block per taste key that has a non-empty list. Blocks appear in the
            // map's iteration order.
            for (Map.Entry<String, List<ProductTasteInfo>> item : tastes.entrySet()) {
                String tasteCode = item.getKey();
                List<ProductTasteInfo> tastesList = item.getValue();
                if (tastesList == null || tastesList.isEmpty()) {
                    continue;
                }
                adapter.addTitle(ProductInfo.getTasteNameFromKey(tasteCode));
                adapter.addTasteList(tastesList);
            }
        }

        // A running position over suit rows only, counting groups, their change products and plain
        // details. Titles are not counted.
        int viewPosition = 0;
        List<ProductInfo> productInfoList = productInfo.SuitList;
        if (productInfoList != null && !productInfoList.isEmpty()) {
            adapter.addTitle(getString(R.string.title_food_suit));

            for (ProductInfo pro : productInfoList) {
                // A group adds its header row followed by each product in its ChangeList. A null
                // ChangeList leaves just the header.
                if (pro.Food.isGroup()) {
                    adapter.addGroupItem(pro, viewPosition++);
                    List<ProductInfo> changeList = pro.ChangeList;
                    if (changeList == null) {
                        continue;
                    }
                    for (ProductInfo product : changeList) {
                        adapter.addProductItem(product, viewPosition++);
                    }
                } else {
                    adapter.addDetailItem(pro, viewPosition++);
                }
            }
        }

        // A single full refresh after all rows are added.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onMenuLoaded(boolean success, String msg, ArrayList productInfos) {

    }

    @Override
    public void onQuantityChanged(boolean success, String msg, int qtyChanged, ProductInfo productInfo, int productPosition) {

    }

    @Override
    public void onCartLoaded(boolean success, String msg, ArrayList productInfos) {

    }

    @Override
    public void onCartUpdated(boolean success, String msg, ArrayList productInfos, int qtyChanged, int productPosition) {

    }

    /**
     * The product is applied through runOnUi because onProductLoaded changes productInfo and
     * rebuilds the adapter rows.
     */
    @Override
    public void onProductRemoved(boolean success, String msg, ProductInfo productInfo) {
        runOnUi(() -> {
            onProductLoaded(success, msg, productInfo);
        });
    }

    @Override
    public void onCategoriesLoaded(boolean success, String msg, ArrayList foodCategories) {

    }

    @Override
    public void onFoodsLoaded(boolean success, String msg, ArrayList foods) {

    }

    @Override
    public void onTasteLoaded(boolean success, String msg, ArrayList foodTastes) {

    }
}
