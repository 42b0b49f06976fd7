/*
 * Drives the ordering menu screen: a row of big categories, a row of sub-categories for the
 * selected one, a paged grid of foods for the selected sub-category, plus a cart panel, a cart
 * badge and dialogs for remarks, search and food pictures. Selection flows downward.
 * resetSelection asks menuPresenter for categories, and onTasteLoaded hands them to onCatsLoaded.
 * setupCatList selects the first big category, setCurrentCat rebuilds the sub-category row, and
 * setCurrentSCat asks menuPresenter for that sub-category's foods. Food results arrive through
 * onCartUpdated and onProductsLoaded, which rebuild foodAdapter and the paging from the given
 * column and row counts. When the paged list reports a move past its first or last page,
 * moveSelection steps to the neighbouring sub-category, crossing into the previous or next big
 * category at the ends; catInfos, currentSCat, products and hidden are the state these paths
 * share.
 */
package com.telvebex.paddc.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.telvebex.commonlib.model.IAction;
import com.telvebex.commonlib.utils.DensityUtils;
import com.telvebex.commonlib.utils.StringUtils;
import com.telvebex.paddc.R;
import com.telvebex.paddc.adapter.BCatListAdapter;
import com.telvebex.paddc.adapter.FoodListAdapter;
import com.telvebex.paddc.adapter.SCatListAdapter;
import com.telvebex.paddc.base.MenuBaseFragment;
import com.telvebex.paddc.base.PopBaseDialogFragment;
import com.telvebex.paddc.bll.OrderManager;
import com.telvebex.paddc.contract.menu.MenuDataContract;
import com.telvebex.paddc.databinding.FragmentMenuBinding;
import com.telvebex.paddc.fragment.share.PopEditFragment;
import com.telvebex.paddc.model.config.AppConfig;
import com.telvebex.paddc.model.config.ThemeStyleManager;
import com.telvebex.paddc.model.menu.CatInfo;
import com.telvebex.paddc.model.menu.ProductInfo;
import com.telvebex.paddc.model.menu.ProductTasteInfo;
import com.telvebex.paddc.model.menu.SCatInfo;
import com.telvebex.paddc.model.menu.db.FoodBigCatInfo;
import com.telvebex.paddc.view.component.widget.PagedRecyclerView;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.utils.TitleBar;
import com.xuexiang.xui.utils.ViewUtils;
import com.xuexiang.xui.widget.textview.badge.BadgeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 点菜菜单界面。
 * 显示大分类列表、小分类列表及分页的商品列表。
 */
@Page
public class MenuFragment
        extends MenuBaseFragment<FragmentMenuBinding>
        implements MenuDataContract.View {

    // 分类数据列表。
    public ArrayList catInfos;

    // 当前被选中的大分类信息对象。
    public CatInfo currentCat;
    // 当前被选中的小分类信息对象。
    public SCatInfo currentSCat;
    // 大分类列表适配器对象。
    public BCatListAdapter bCatAdapter;
    // 小分类列表适配器对象。
    public SCatListAdapter sCatAdapter;
    // 购物车角标控件。
    public BadgeView cartBadge;

    // 当前界面是否处于隐藏状态。
    public boolean hidden;
    // 商品列表适配器对象。
    public FoodListAdapter foodAdapter;
    // 当前显示的商品信息列表。
    public ArrayList products;

    // 翻页时的滑入动画时长。
    public int scrollDuration = 200;

    // 翻页时的滑出动画时长。
    public int slideDuration = 200;

    /**
     * 关闭按钮单击事件回调函数。
     *
     * @param inputView 当前界面视图对象。
     */
    private void onCloseClick(View inputView) {
        // 返回给上一界面的结果数据。
        Intent intent = new Intent();
        // The result code 1003 goes back with an empty Intent, so the receiver gets the code but
        // no extras; it is set before popToBack so it is in place when this page leaves.
        setFragmentResult(1003, intent);
        // 关闭当前界面。
        popToBack();
    }

    /**
     * No TitleBar object is supplied for this page; its close, search and table buttons come from
     * the binding instead.
     */
    @Override
    public TitleBar getTitleBar() {
        return null;
    }

    /**
     * 初始化视图控件。
     */
    @Override
    public void initViews() {
        // 绑定要使用的控件对象。
        bindViews(getBinding().popArea, getBinding().shoppingcartArea,
                getBinding().shoppingcartList, getBinding().orderTotalAmountText,
                getBinding().confirmOrderButton, getBinding().userNotesButton);

        // 初始化presenter对象。
        initPresenters();

        // 获取应用配置数据。
        AppConfig config = getAppConfig();
        // 设置商品列表区域风格。
        ThemeStyleManager.getInstance()
                .applyViewBackground(getBinding().bcatArea, config);
        // 设置购物车列表区域风格。
        ThemeStyleManager.getInstance()
                .applyAltBackground(getBinding().scatArea, config);
        // 设置关闭按钮风格。
        ThemeStyleManager.getInstance()
                .applyIconTint(getBinding().backButton, config);
        // 设置搜索按钮风格。
        ThemeStyleManager.getInstance()
                .applyIconTint(getBinding().searchButton, config);
        // 设置桌台按钮风格。
        ThemeStyleManager.getInstance()
                .applyIconTint(getBinding().tableBillListButton, config);
        // 设置清空按钮风格。
        ThemeStyleManager.getInstance()
                .applyIconTint(getBinding().shoppingcartButton, config);
        // 根据应用配置参数设置背景。
        ThemeStyleManager.getInstance()
                .applyBackground(getBinding().containerLayout, config);

        // 如果应用配置的是不显示总金额。
        if (!config.DisplayTotalAmt) {
            // 不显示总金额值。
            getBinding().orderTotalAmountText.setVisibility(View.INVISIBLE);
        }

        // 如果是绑定桌台模式。
        if (config.BindTable
                && !StringUtils.isBlank(config.BindTableNo)) {
            // 显示绑定的桌台号码。
            getBinding().tableNoText.setText(String.format(Locale.getDefault(), "%s: %s", getString(R.string.table), config.BindTableNo));
            // The table bill button is shown only when BindTable is on and BindTableNo is not
            // blank, the same check that fills tableNoText.
            getBinding().tableBillListButton.setVisibility(View.VISIBLE);
        }

        // 创建徽章对象。
        cartBadge = new BadgeView(getContext());
        // 显示在购物车按钮上。
        cartBadge.bindTarget(getBinding().shoppingcartButton);
        // 设置背景。
        cartBadge.setBadgeBackground(getResources().getDrawable(R.drawable.bg_badge_shoppingcart));
        // cartBadge is built and styled here, before resetSelection; onCartChanged later updates
        // its text without a null check, so it relies on this setup having run.
        cartBadge.setBadgeTextColor(getResources().getColor(R.color.white));
        cartBadge.setBadgeTextSize(16.0F, true);
        // 显示具体数据。
        cartBadge.setBadgeText(OrderManager.getInstance().getBadgeText(99, "99+"));

        // 初始化各个GridLayoutManager管理器。
        setupGridLayouts();

        // 初始化分页加载控件。
        setupPagedRecyclerView();

        // 初始化订单信息列表适配器。
        initCartAdapter(true, false);

        // 初始化大分类列表适配器。
        initBCatList();

        // 初始化小分类列表适配器。
        initSCatList();

        // 加载分类数据。
        resetSelection();

        // initBCatList and initSCatList must run before resetSelection, because onCatsLoaded and
        // setupCatList use bCatAdapter and sCatAdapter once the category request answers.
        playNavSound();
    }

    /**
     * 左箭头图标单击事件回调函数。
     *
     * @param inputView 左箭头图标对应的视图对象。
     */
    public final void onLeftArrowClick(View inputView) {
        // 切换详情显示面板。
        toggleDetailPanel(isEditMode, false);
    }

    /**
     * 清空按钮单击事件回调函数。
     *
     * @param inputView 清空按钮对应的视图对象。
     */
    public final void onClearAllClick(View inputView) {
        // 切换详情显示面板。
        toggleDetailPanel(false, false);
    }

    /**
     * 桌台按钮单击事件回调函数。
     *
     * @param inputView 桌台按钮对应的视图对象。
     */
    public final void onBackClick(View inputView) {
        // 切换详情显示面板。
        toggleDetailPanel(true, false);
    }

    /**
     * 右箭头图标单击事件回调函数。
     *
     * @param inputView 右箭头图标对应的视图对象。
     */
    public final void onRightArrowClick(View inputView) {
        // 切换详情显示面板。
        toggleDetailPanel(isEditMode, false);
    }

    /**
     * 购物车按钮单击事件回调函数。
     *
     * @param inputView 购物车按钮对应的视图对象。
     */
    public final void onCartClick(View inputView) {
        // Order confirmation is delegated to confirmOrderWithLogin with this fragment passed in.
        confirmOrderWithLogin(this);
    }

    /**
     * 备注按钮单击事件回调函数。
     *
     * @param inputView 备注按钮对应的视图对象。
     */
    public final void onRemarkClick(View inputView) {
        // The customer taste is read once before the dialog opens; the same info object seeds the
        // initial text and is passed to selectCustomTaste on success, so both use the taste found
        // at open time.
        ProductTasteInfo info = OrderManager.getInstance().findCustomerTaste(getContext());
        // 显示备注编辑弹框。
        ((PopEditFragment)
                PopBaseDialogFragment.create(PopEditFragment.class, this,
                        getParentFragmentManager(), new IAction.With2<String, Bundle>() {
                            // The remark changes only when isOpSuccess holds; a cancelled dialog
                            // leaves it as it was.
                            @Override
                            public void accept(String key, Bundle bundle) {
                                // 如果返回了有效的数据。
                                if (PopEditFragment.isOpSuccess(bundle)) {
                                    // 获得返回的值。
                                    String val = PopEditFragment.getNewValue(bundle);
                                    // 修改备注信息。
                                    OrderManager.getInstance().selectCustomTaste(getContext(), val, info);
                                }
                            }
                        }))
                // 设置标题文本。
                .setTitle(getString(R.string.title_input_remark))
                // 设置提示内容文本。
                .setHint(getString(R.string.hint_input_remark_name))
                // 设置初始值文本。
                .setText(info != null && info.Selected ? info.Taste.TasteName : StringUtils.emptyString())
                .setInputType(1).showDialog();
    }

    /**
     * 搜索按钮单击事件回调函数。
     *
     * @param inputView 搜索按钮对应的视图对象。
     */
    public final void onSearchClick(View inputView) {
        // 显示搜索商品界面。
        ((MenuSearchFragment)
                PopBaseDialogFragment.create(MenuSearchFragment.class, this,
                        getParentFragmentManager(), new IAction.With2<String, Bundle>() {
                            // onCartChanged runs only when the search dialog reports success,
                            // redrawing the food grid and the badge for changes made there.
                            @Override
                            public void accept(String key, Bundle bundle) {
                                // 如果点菜内容有变化。
                                if (MenuSearchFragment.isOpSuccess(bundle)) {
                                    // 更新购物车内容。
                                    onCartChanged();
                                }
                            }
                        }))
                // 显示弹框界面。
                .showDialog();
    }

    /**
     * 销毁界面之前的回调函数。
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 界面显示切换的回调函数。
     *
     * @param hide 切换为隐藏状态吗？
     */
    @Override
    public void onHiddenChanged(boolean hide) {
        super.onHiddenChanged(hide);
        // hidden is read by onOrderApplied to skip redrawing the food list while this page is
        // hidden.
        hidden = hide;
    }

    /**
     * 移动到上一个或下一个小分类。
     *
     * @param prev 如果为true，则是移动到上一个小分类；
     *             否则是移动到下一个小分类。
     */
    public final void moveSelection(boolean prev) {
        // 如果大分类信息列表对象无效。
        if (catInfos == null) {
            // moveSelection needs both catInfos and currentSCat; without either there is no
            // position to step from.
            return;
        }
        // 如果当前没有选中的小分类。
        if (currentSCat == null) {
            return;
        }
        // 小分类列表信息对象。
        List<SCatInfo> scats = null;
        // 查询当前小分类所在的位置。
        int iBCate = 0;
        // The scan matches currentSCat by SCatNo, not by reference; on a break, iBCate indexes its
        // big category and iSCat its place in scats, which holds that category's sub-category
        // list.
        int iSCat = 0;
        // Example: catInfos = [X with SCats A,B; Y with SCats C] and currentSCat = B; the inner
        // loop breaks at iSCat 1, the check below passes and the outer loop stops at iBCate 0.
        for (; iBCate < catInfos.size(); ++iBCate) {
            // 获取该大分类下的小分类信息列表。
            scats = ((CatInfo) catInfos.get(iBCate)).SCats;
            // Big categories whose SCats is null are skipped; scats keeps the last list assigned
            // to it.
            if (null != scats) {
                for (iSCat = 0; iSCat < scats.size(); ++iSCat) {
                    // 如果找到了当前选中的小分类信息。
                    if (scats.get(iSCat).SCate.SCatNo.equals(currentSCat.SCate.SCatNo)) {
                        break;
                    }
                }
                // 如果找到了对应的小分类信息列表对象。
                if (iSCat < scats.size()) {
                    break;
                }
            }
        }
        // 如果没找到对应的小分类列表对象。
        if (scats == null) {
            return;
        }
        // 如果是移动到上一个。
        if (prev) {
            // 如果到头了，无法继续向上移动。
            if (--iSCat < 0) {
                // 移动到上一个大分类下。
                if (--iBCate < 0) {
                    // Already at the first sub-category of the first big category, so nothing
                    // moves.
                    return;
                }
                // 上一个大分类下的最后一个小分类信息对象。
                CatInfo info = (CatInfo) catInfos.get(iBCate);
                // Stepping back across a big category lands on its last sub-category:
                // setCurrentCat gets SCats.size() - 1, so from C in [X: A,B; Y: C] it selects X
                // and then B.
                List<SCatInfo> sCats = info.SCats;
                SCatInfo lastSCateInfo = sCats.get(sCats.size() - 1);
                // 显示上一个小分类下的商品信息列表。
                setCurrentCat(info, info.SCats.size() - 1);
                // scrollToSelection is called only after setCurrentCat, because it looks up the
                // sub-category number in sCatAdapter, which setupSCatList has just replaced with
                // the new big category's list.
                ViewUtils.m(getBinding().foodList, slideDuration, null, ViewUtils.Direction.LEFT_TO_RIGHT);
                // The delayed call runs 100 ms later and jumps the food list to its last item, so
                // going back opens on the final page rather than the first; it reads foodAdapter
                // when it runs, not now.
                runDelayed(this::animateToLastProduct, 100);
                // 获取对应的大分类信息对象。
                FoodBigCatInfo bigCat = info.BCate;
                // 滚动列表到对应的选中项。
                scrollToSelection(bigCat.BCatNo, lastSCateInfo.SCate.SCatNo,
                        bigCat.BCatName, lastSCateInfo.SCate.SCatName);
                // Backward moves end with the previous-page sound, the same one ordinary page
                // turns play in setupPagedRecyclerView.
                playPrevPageSound();
            } else {
                // 位于当前大分类下的上一个小分类。
                CatInfo info = (CatInfo) catInfos.get(iBCate);
                // Within the same big category only the sub-category changes, so setCurrentSCat is
                // enough and bCatAdapter keeps its selection.
                SCatInfo scateInfo = scats.get(iSCat);
                setCurrentSCat(scateInfo);
                ViewUtils.m(getBinding().foodList, slideDuration, null, ViewUtils.Direction.LEFT_TO_RIGHT);
                // animateToLastProductAlt makes the same jump to the last item as the
                // cross-category case.
                runDelayed(this::animateToLastProductAlt, 100);
                // 滚动列表到对应的选中项。
                scrollToSelection(info.BCate.BCatNo, scateInfo.SCate.SCatNo,
                        info.BCate.BCatName, scateInfo.SCate.SCatName);
                playPrevPageSound();
            }
        } else {
            // 如果到尾了。
            if (++iSCat > scats.size() - 1) {
                // At the last sub-category of the last big category the move stops; otherwise the
                // next big category is entered at its first sub-category.
                if (++iBCate > catInfos.size() - 1) {
                    return;
                }
                // 切换到下一个大分类。
                CatInfo info = (CatInfo) catInfos.get(iBCate);
                SCatInfo scateInfo = info.SCats.get(0);
                // selectCat selects index 0, the same entry as SCats.get(0) above; from B in [X:
                // A,B; Y: C], iSCat becomes 2 > 1, iBCate becomes 1, and C is selected.
                selectCat(info);
                ViewUtils.m(getBinding().foodList, slideDuration, null, ViewUtils.Direction.RIGHT_TO_LEFT);
                // slideInFromRight does not change page, so the next sub-category is shown from
                // where its new load leaves the list, unlike the backward case.
                runDelayed(this::slideInFromRight, 100);

                // 获取对应的大分类信息对象。
                FoodBigCatInfo bigCat = info.BCate;
                // 滚动列表到对应的选中项。
                scrollToSelection(bigCat.BCatNo, scateInfo.SCate.SCatNo,
                        bigCat.BCatName, scateInfo.SCate.SCatName);
                playNextPageSound();
            } else {
                // 如果这是当前大分类的下一个小分类。
                CatInfo info = (CatInfo) catInfos.get(iBCate);
                SCatInfo scateInfo = scats.get(iSCat);
                // Same-category forward step: setCurrentSCat alone also triggers loadFoods for
                // scateInfo.
                setCurrentSCat(scateInfo);
                ViewUtils.m(getBinding().foodList, slideDuration, null, ViewUtils.Direction.RIGHT_TO_LEFT);
                // slideInFromRightAlt repeats slideInFromRight's single call.
                runDelayed(this::slideInFromRightAlt, 100);

                // 滚动列表到对应的选中项。
                scrollToSelection(info.BCate.BCatNo, scateInfo.SCate.SCatNo,
                        info.BCate.BCatName, scateInfo.SCate.SCatName);
                playNextPageSound();
            }
        }
    }

    /**
     * 请求加载分类数据。
     */
    public final void resetSelection() {
        // In this class the category result is processed by onCatsLoaded, which stores catInfos
        // and selects the first big category.
        menuPresenter.loadCategories();
    }

    /**
     * 通知小分类改变，需要重新显示小分类下的商品列表。
     *
     * @param info 选中的小分类信息对象。
     */
    public final void notifySCatChanged(SCatInfo info) {
        // onCartUpdated forwards the food result, with its column and row counts, to
        // onProductsLoaded.
        menuPresenter.loadFoods(info);
    }

    /**
     * 初始化大分类列表
     */
    public final void initBCatList() {
        Context ctx = getContext();
        if (ctx == null) {
            // Without an attached context nothing is built. Taps in the big-category list call
            // selectCat, so picking a big category always opens its first sub-category.
            return;
        }
        // 创建大分类列表适配器对象。
        bCatAdapter = new BCatListAdapter(ctx, getAppConfig(),
                this::selectCat);
        // 为列表绑定适配器对象。
        getBinding().bcatList.setAdapter(bCatAdapter);
    }

    /**
     * 初始化商品列表。
     *
     * @param cols 每页显示的列数。
     * @param rows 每页显示的行数。
     */
    public final void initProductList(int cols, int rows) {
        Context ctx = getContext();
        if (ctx == null) {
            // Each call replaces foodAdapter with a new one, and setupProductGrid calls this on
            // every food load, so the adapter is rebuilt for each sub-category.
            return;
        }
        // 创建商品信息列表适配器对象。
        foodAdapter = new FoodListAdapter(ctx, getAppConfig(),
                new FoodListAdapter.FoodListAdapterListener() {
                    // A single tap only shows a hint; the big picture itself opens on
                    // onDoubleTap2.
                    @Override
                    public void onSingleTap(ProductInfo info) {
                        // 显示查看大图的提示。
                        showQueuedText(getBinding().bottomMsgText, getString(R.string.show_big_pic_tip));
                    }

                    // Count clicks are ignored.
                    @Override
                    public void onCountClick(ProductInfo info) {
                    }

                    // Opens PopFoodPicFragment for the tapped product; its result callback does
                    // nothing.
                    @Override
                    public void onDoubleTap2(ProductInfo info) {
                        // 显示商品大图弹框界面。
                        ((PopFoodPicFragment)
                                PopBaseDialogFragment.create(PopFoodPicFragment.class, MenuFragment.this,
                                        MenuFragment.this.getParentFragmentManager(), new IAction.With2<String, Bundle>() {
                                            @Override
                                            public void accept(String key, Bundle bundle) {
                                            }
                                        }))
                                .setProductInfo(info)
                                .showDialog();
                    }

                    // Removal goes by FoodNo, one item at a time, and onCartChanged then redraws
                    // the grid and the badge.
                    @Override
                    public void onRemoveClick(ProductInfo info) {
                        // 移除对应的商品信息。
                        OrderManager.getInstance().removeOneByFoodNo(info.Food.FoodNo);
                        // 通知订单信息改变了。
                        onCartChanged();
                    }

                    // Adding is left to addProductToOrder.
                    @Override
                    public void onAddClick(ProductInfo info) {
                        // 添加到购物订单中。
                        MenuFragment.this.addProductToOrder(info);
                    }
                });
        // Cell size is set from the column and row counts before the adapter is attached to
        // foodList.
        foodAdapter.updateCellSize(getBinding().foodList, cols, rows);
        // 为列表绑定适配器对象。
        getBinding().foodList.setAdapter(foodAdapter);
    }

    /**
     * 初始化小分类列表
     */
    public final void initSCatList() {
        Context ctx = getContext();
        if (ctx == null) {
            // Called from initViews and again from setupSCatList on each big-category change, so
            // sCatAdapter is fresh per big category; taps call setCurrentSCat, which loads that
            // sub-category's foods.
            return;
        }
        // 创建小分类列表适配器对象。
        sCatAdapter = new SCatListAdapter(ctx,
                this::setCurrentSCat, getAppConfig());
        // 为列表绑定适配器对象。
        getBinding().scatList.setAdapter(sCatAdapter);
    }

    /**
     * 移动到最后一页并滑入显示。
     */
    public final void animateToLastProduct() {
        // 移动到最后一个商品位置。
        getBinding().foodList.goToPage(foodAdapter.getItemCount() - 1, false);
        // goToPage receives foodAdapter.getItemCount() - 1, the last item's position; with 14
        // foods it is 13.
        ViewUtils.k(getBinding().foodList, scrollDuration, null,
                ViewUtils.Direction.LEFT_TO_RIGHT);
    }

    /**
     * 移动到最后一页并滑入显示。
     */
    public final void animateToLastProductAlt() {
        // 移动到最后一个商品位置。
        getBinding().foodList.goToPage(foodAdapter.getItemCount() - 1, false);
        // Same steps as animateToLastProduct; moveSelection uses this one for a step back inside
        // the same big category.
        ViewUtils.k(getBinding().foodList, scrollDuration, null,
                ViewUtils.Direction.LEFT_TO_RIGHT);
    }

    /**
     * 从右侧滑入显示商品列表。
     */
    public final void slideInFromRight() {
        // No page jump here, unlike animateToLastProduct.
        ViewUtils.k(getBinding().foodList, scrollDuration, null,
                ViewUtils.Direction.RIGHT_TO_LEFT);
    }

    /**
     * 从右侧滑入显示商品列表。
     */
    public final void slideInFromRightAlt() {
        // Same step as slideInFromRight; used for a forward step inside the same big category.
        ViewUtils.k(getBinding().foodList, scrollDuration, null,
                ViewUtils.Direction.RIGHT_TO_LEFT);
    }

    /**
     * 绑定相关的控件事件回调函数。
     */
    @Override
    public void bindListeners() {
        // 布局完成后设置详情面板的宽度。
        getBinding().containerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // The listener removes itself on its first call, so the width is set once, after
            // layout has given containerLayout a real width; a 1280 px container gives the cart
            // area 640 px.
            @Override
            public void onGlobalLayout() {
                // 只需要处理一次，移除监听器。
                getBinding().containerLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                getBinding().shoppingcartArea.getLayoutParams().width = getBinding().containerLayout.getWidth() / 2;
                // Changing the width field of the LayoutParams alone does not re-measure the view;
                // requestLayout applies it.
                getBinding().shoppingcartArea.requestLayout();
            }
        });

        // 注册相关的点击回调函数。
        getBinding().backButton.setOnClickListener(this::onCloseClick);
        // Returning true marks every touch on the cart area as consumed, so touches on the panel
        // do not reach views behind it.
        getBinding().shoppingcartArea.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 消耗触摸事件，不再向下传递。
                return true;
            }
        });
        // popArea and closeShoppingcartButton both pass the current isEditMode to
        // toggleDetailPanel; shoppingcartButton passes false and tableBillListButton passes true.
        getBinding().popArea.setOnClickListener(this::onLeftArrowClick);
        getBinding().shoppingcartButton.setOnClickListener(this::onClearAllClick);
        getBinding().tableBillListButton.setOnClickListener(this::onBackClick);
        getBinding().closeShoppingcartButton.setOnClickListener(this::onRightArrowClick);
        getBinding().confirmOrderButton.setOnClickListener(this::onCartClick);
        getBinding().userNotesButton.setOnClickListener(this::onRemarkClick);
        getBinding().searchButton.setOnClickListener(this::onSearchClick);
    }

    /**
     * Categories are handled through onTasteLoaded; this callback does nothing.
     */
    @Override
    public void onCategoriesLoaded(boolean ok, String err, ArrayList cats) {
    }

    @Override
    public void onMenuLoaded(boolean ok, String err, ArrayList menus) {
    }

    /**
     * Foods are handled through onCartUpdated; this callback does nothing.
     */
    @Override
    public void onFoodsLoaded(boolean ok, String err, ArrayList foods) {
    }

    /**
     * 分类信息加载完成，切换到主线程处理。
     *
     * @param ok   是否成功。
     * @param err  错误信息。
     * @param cats 返回的分类信息列表。
     */
    @Override
    public void onTasteLoaded(boolean ok, String err, ArrayList cats) {
        // runOnUi moves the work to the UI thread, since onCatsLoaded touches views and adapters.
        runOnUi(() -> onCatsLoaded(ok, err, cats));
    }

    @Override
    public void onCartLoaded(boolean ok, String err, ArrayList cart) {
    }

    /**
     * Removal results are not handled here; onRemoveClick redraws directly after
     * removeOneByFoodNo.
     */
    @Override
    public void onProductRemoved(boolean ok, String err, ProductInfo product) {
    }

    /**
     * 商品列表加载完成，切换到主线程处理。
     *
     * @param ok    是否成功。
     * @param err   错误信息。
     * @param foods 商品信息列表。
     * @param cols  每页显示的列数。
     * @param rows  每页显示的行数。
     */
    @Override
    public void onCartUpdated(boolean ok, String err, ArrayList foods, int cols, int rows) {
        // cols and rows pass through unchanged to onProductsLoaded and then to setupProductGrid.
        runOnUi(() -> onProductsLoaded(ok, err, foods, cols, rows));
    }

    /**
     * 处理加载到的商品分类信息。
     *
     * @param ok   是否成功。
     * @param err  错误信息。
     * @param cats 返回的分类信息列表。
     */
    public final void onCatsLoaded(boolean ok, String err, ArrayList cats) {
        // 如果失败了。
        if (!ok) {
            // 弹出错误信息。
            showToast(err);
        } else {
            // 如果大分类列表对象返回成功了。
            if (cats != null) {
                // 保存大分类列表对象。
                catInfos = cats;
                // 显示大分类列表。
                setupCatList(cats);
            }
        }
    }

    /**
     * 处理加载到的商品列表数据。
     *
     * @param ok    是否成功。
     * @param err   错误信息。
     * @param foods 返回的列表数据。
     * @param cols  调整为的列数。
     * @param rows  调整为的行数。
     */
    public final void onProductsLoaded(boolean ok, String err, ArrayList foods, int cols, int rows) {
        // 如果失败了。
        if (!ok) {
            // 弹出错误信息。
            showToast(err);
        } else {
            // 如果商品列表返回的对象成功了。
            if (foods != null) {
                // 设置商品列表。
                setupProductGrid(foods, cols, rows);
                // reloadBizData runs only after a successful, non-null load, once the grid and
                // products are in place.
                reloadBizData();
            }
        }
    }

    /**
     * 刷新一下主列表中的商品列表。
     */
    public final void refreshFoodList() {
        // foodAdapter is not null-checked; onOrderApplied reaches here only once products is set,
        // which setupProductGrid does right after creating the adapter.
        foodAdapter.notifyDataSetChanged();
    }

    /**
     * 滚动大分类和小分类列表到对应的选中项。
     *
     * @param bCatNo   大分类编号。
     * @param sCatNo   小分类编号。
     * @param bCatName 大分类名称。
     * @param sCatName 小分类名称。
     */
    public final void scrollToSelection(String bCatNo, String sCatNo, String bCatName, String sCatName) {
        int bIndex = bCatAdapter.indexOfCat(bCatNo);
        // A negative index skips the scroll for that row.
        if (bIndex >= 0) {
            getBinding().bcatList.smoothScrollToPosition(bIndex);
        }
        // sCatAdapter is the adapter built for the newly selected big category, so sCatNo is
        // looked up among its sub-categories.
        int sIndex = sCatAdapter.indexOfSCat(sCatNo);
        if (sIndex >= 0) {
            getBinding().scatList.smoothScrollToPosition(sIndex);
        }
    }

    /**
     * 选中一个大分类信息对象。
     *
     * @param inputInfo 被选中的大分类信息对象。
     */
    public final void selectCat(CatInfo inputInfo) {
        // 设置当前大分类信息对象。
        setCurrentCat(inputInfo, 0);
    }

    /**
     * 购物车改变了，刷新商品列表及角标。
     */
    @Override
    public void onCartChanged() {
        // foodAdapter exists only after the first food load, hence the check; cartBadge comes from
        // initViews and is used without one.
        if (foodAdapter != null) {
            foodAdapter.notifyDataSetChanged();
        }
        cartBadge.setBadgeText(OrderManager.getInstance().getBadgeText(99, "99+"));
    }

    /**
     * 设置当前大分类信息对象。
     *
     * @param info   新的大分类信息对象。
     * @param sIndex 要选中的小分类序号。
     */
    public final void setCurrentCat(CatInfo info, int sIndex) {
        // 设置大分类信息对象。
        currentCat = info;
        // 通知列表改变选中项。
        bCatAdapter.setSelectedCat(info.BCate.BCatNo);
        // 设置该大分类下的小分类列表。
        setupSCatList(info.SCats, sIndex);
    }

    /**
     * 订单中的商品选择改变了。
     */
    @Override
    public void onOrderApplied() {
        // Nothing to refresh before the first food load sets products.
        if (products == null) {
            return;
        }
        // Sell-out state is refreshed even while hidden; only the redraw is skipped.
        OrderManager.getInstance().refreshSellout(products);
        // 界面隐藏时不刷新。
        if (hidden) {
            return;
        }
        // 列表未在滚动时才刷新。
        if (!getBinding().foodList.isScrolling()) {
            // The redraw happens only when foodList is not scrolling; a skipped redraw is not
            // repeated by this method.
            refreshFoodList();
        }
    }

    /**
     * 设置当前小分类信息对象。
     *
     * @param info 新的小分类信息对象。
     */
    public final void setCurrentSCat(SCatInfo info) {
        // 设置小分类信息对象。
        currentSCat = info;
        // 通知列表改变选中项。
        sCatAdapter.setSelectedCatNo(info.SCate.SCatNo);
        // 通知菜品列表显示该小分类下的菜品列表。
        notifySCatChanged(info);
    }

    /**
     * 设置各个GridLayoutManager管理器参数。
     */
    public final void setupGridLayouts() {
        // 设置分类列表的布局管理器。
        getBinding().bcatList.setHorizontalGridLayout(getContext(), 1);
        // Both category rows get setHorizontalGridLayout with 1, the method through which the food
        // list receives its column count.
        getBinding().scatList.setHorizontalGridLayout(getContext(), 1);
    }

    /**
     * 初始化翻页相关的参数。
     */
    public final void setupPagedRecyclerView() {
        if (getContext() == null) {
            // Without a context no paging settings or listener are installed.
            return;
        }
        getBinding().foodList.setFrozenWidthPerPage(18);
        getBinding().foodList.setUseFixedFrozenDistance(true);
        getBinding().foodList.setFrozenDistance(32);
        // 设置翻页控件回调函数。
        getBinding().foodList.setPagedRecyclerViewListener(new PagedRecyclerView.PagedRecyclerViewListener() {
            @Override
            public boolean isSwipeDisabled() {
                // Swipe is reported as disabled to PagedRecyclerView in every case.
                return true;
            }

            @Override
            public void onPreviousPage(int from, int to, boolean smooth) {
                // Ordinary page turns only play a sound; the sub-category does not change.
                MenuFragment.this.playPrevPageSound();
            }

            @Override
            public void onNextPage(int from, int to, boolean smooth) {
                MenuFragment.this.playNextPageSound();
            }

            /**
             * 在首页继续滑动，移动到上一个小分类。
             */
            @Override
            public void onFirstPageSwipe(int from, int to) {
                // Moving past the first page steps back to the previous sub-category.
                MenuFragment.this.moveSelection(true);
            }

            /**
             * 在末页继续滑动，移动到下一个小分类。
             */
            @Override
            public void onLastPageSwipe(int from, int to) {
                // Moving past the last page steps forward to the next sub-category.
                MenuFragment.this.moveSelection(false);
            }

            /**
             * 当前页更新的事件回调函数。
             * @param page 当前页序号。
             * @param totalCount 总页数。
             * @param rowCount 每页的行数。
             * @param colCount 每页的列数。
             */
            @Override
            public void onPageUpdated(int page, int totalCount, int rowCount, int colCount) {
                // 单格布局时不留边距。
                int padding = rowCount == 1
                        && colCount == 1 ? 0 : DensityUtils.dp2px(getContext(), 2.0F);

                // 边距有变化时才重新设置。
                if (getBinding().foodArea.getPaddingLeft() != padding) {
                    // Only the left padding is compared, enough because all four sides always get
                    // the same value; a 1x1 page gets 0, any other layout, such as 3 columns by 2
                    // rows, gets 2 dp. The page text reads page/totalCount, such as 2/5, formatted
                    // with Locale.CHINA rather than the device locale.
                    getBinding().foodArea.setPadding(padding, padding, padding, padding);
                }
                // 显示页码。
                showQueuedText(getBinding().bottomMsgText,
                        String.format(Locale.CHINA, "%d/%d", page, totalCount));
            }

            @Override
            public void onSnapToPage(int page, boolean smooth) {
                // 获取目标页对应的商品位置。
                int index = MenuFragment.this.foodAdapter.indexOfPageFood(page, smooth);
                // indexOfPageFood maps the target page to a food position; a negative index leaves
                // the list where it is.
                if (index >= 0) {
                    getBinding().foodList.smoothScrollToPosition(index);
                }
            }
        });
    }

    /**
     * 显示大分类列表并选中第一个。
     *
     * @param cats 大分类信息列表。
     */
    public final void setupCatList(ArrayList cats) {
        // 设置显示分类个数。
        getBinding().bcatList.setupPaging(cats.size(), 1, 5);
        // 将分类信息设置到列表适配器中。
        bCatAdapter.addPlaceholders(cats);
        // 如果非空，则选中第一个。
        if (!cats.isEmpty()) {
            // Selecting the first big category starts the chain setCurrentCat, setupSCatList,
            // setCurrentSCat and loadFoods; with an empty list nothing is selected and currentCat
            // keeps its old value.
            selectCat((CatInfo) cats.get(0));
        }
    }

    /**
     * 加载商品列表信息完成，显示在界面中。
     *
     * @param foods 商品信息列表。
     * @param cols  每页显示的列数。
     * @param rows  每页显示的行数。
     */
    public final void setupProductGrid(ArrayList foods, int cols, int rows) {
        // 初始化商品列表适配器对象。
        initProductList(cols, rows);
        // 设置GridLayoutManager管理器列数。
        getBinding().foodList.setHorizontalGridLayout(getContext(), cols);
        // The adapter was recreated just above, so setPagedProducts fills the new one; products is
        // assigned before it so onOrderApplied sees the current list.
        getBinding().foodList.setupPaging(foods.size(), cols, rows);
        // 设置菜品列表对象。
        this.products = foods;
        // 设置商品列表。
        foodAdapter.setPagedProducts(foods, cols, rows);
    }

    /**
     * 显示小分类列表并选中指定项。
     *
     * @param cats   小分类信息列表。
     * @param sIndex 要选中的小分类序号。
     */
    public final void setupSCatList(List cats, int sIndex) {
        // 初始化小分类列表适配器对象。
        initSCatList();
        // The sub-category row gets its layout again after its adapter is rebuilt; its paging uses
        // 6 where the big-category row uses 5.
        getBinding().scatList.setHorizontalGridLayout(getContext(), 1);
        // 设置显示小分类个数。
        getBinding().scatList.setupPaging(cats.size(), 1, 6);
        // 将小分类信息设置到列表适配器中。
        sCatAdapter.fillWithPlaceholders(cats);
        // 如果非空，则选中指定项。
        if (!cats.isEmpty()) {
            // sIndex must be a valid position in cats: selectCat passes 0 and moveSelection passes
            // the last index. An empty list selects nothing, so currentSCat keeps the previous
            // sub-category.
            setCurrentSCat((SCatInfo) cats.get(sIndex));
        }
    }

    @Override
    public FragmentMenuBinding createBinding(LayoutInflater inflater, ViewGroup container) {
        // attachToParent is false; the fragment framework adds the returned root view to the
        // container.
        return FragmentMenuBinding.inflate(inflater, container, false);
    }
}
