/*
 * Ordering screen that pages through products one per page, grouped by big category and then by
 * sub-category. initViews sets up views and adapters, then asks menuPresenter for categories. The
 * category list comes back through onTasteLoaded and flows through handleBCatsResult, showBCats,
 * selectBCatAt, showSCats and selectSCat, which requests the foods. The products arrive through
 * onCartUpdated and are shown by showFoodList. Swiping past the first or last page calls
 * stepToAdjacentSCat, which moves to the neighbouring sub-category and crosses into the next or
 * previous big category at the edges. categoryList, currentSCat, foodList, panelVisible and hidden
 * are shared between these paths.
 */
package com.telvebex.paddc.fragment;

import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;

import com.telvebex.paddc.R;
import com.telvebex.paddc.adapter.BCatListAdapter;
import com.telvebex.paddc.adapter.FoodListAdapter;
import com.telvebex.paddc.adapter.SCatListAdapter;
import com.telvebex.paddc.base.MenuBaseFragment;
import com.telvebex.paddc.base.PopBaseDialogFragment;
import com.telvebex.paddc.bll.OrderManager;
import com.telvebex.paddc.contract.menu.MenuDataContract;
import com.telvebex.paddc.databinding.FragmentMenuOneFoodBinding;
import com.telvebex.paddc.fragment.share.PopEditFragment;
import com.telvebex.paddc.model.config.AppConfig;
import com.telvebex.paddc.model.config.ThemeStyleManager;
import com.telvebex.paddc.model.menu.CatInfo;
import com.telvebex.paddc.model.menu.ProductInfo;
import com.telvebex.paddc.model.menu.ProductTasteInfo;
import com.telvebex.paddc.model.menu.SCatInfo;
import com.telvebex.paddc.utils.FlashAnimationUtils;
import com.telvebex.paddc.view.component.widget.PagedRecyclerView;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.utils.TitleBar;
import com.xuexiang.xui.utils.ViewUtils;
import com.xuexiang.xui.widget.statelayout.SimpleAnimationListener;
import com.xuexiang.xui.widget.textview.badge.BadgeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 按分类逐页展示商品的点菜界面
 */
@Page
public class MenuOneFoodFragment extends MenuBaseFragment<FragmentMenuOneFoodBinding> implements MenuDataContract.View {

    /**
     * Whether the category panel (areaCatView) was last shown. It is set true by scheduleShowPanel
     * and showPanel2 and false by hidePanel2, and the list callbacks check it so they only replay
     * the show animation when the panel is hidden.
     */
    private boolean panelVisible = false;

    // ==================== 数据 ====================
    private ArrayList categoryList;
    /**
     * Products of the current sub-category, assigned in showFoodList; onOrderApplied does nothing
     * while this is still null.
     */
    private ArrayList foodList;
    /**
     * Set by selectBCatAt; currentSCat is set by selectSCat, and its SCatNo is what
     * stepToAdjacentSCat searches for.
     */
    private CatInfo currentBCat;
    private SCatInfo currentSCat;

    // ==================== 适配器 ====================
    private BCatListAdapter bCatAdapter;
    /**
     * showSCats and showFoodList build a new adapter on every call, so these fields always refer
     * to the latest list.
     */
    private SCatListAdapter sCatAdapter;
    private FoodListAdapter foodAdapter;

    // ==================== 角标 ====================
    private BadgeView cartBadge;
    /**
     * Mirrors onHiddenChanged; while true, onOrderApplied still updates sellout data but skips the
     * redraw.
     */
    private boolean hidden;

    // ==================== 动画常量 ====================
    private final int animDuration = 200;
    private final int slideAnimDuration = 200;

    @Override
    public FragmentMenuOneFoodBinding createBinding(LayoutInflater inflater, ViewGroup container) {
        // Passing false keeps inflation from adding the view to container itself.
        return FragmentMenuOneFoodBinding.inflate(inflater, container, false);
    }

    @Override
    public TitleBar createTitleBar() {
        // Returns null so no TitleBar is built; the layout's topMenu row carries the back, search
        // and cart buttons instead.
        return null;
    }

    @Override
    public void initViews() {
        // Hands the cart-area views to the base class; this runs before initCartAdapter below.
        bindViews(
                getBinding().areaPop,
                getBinding().areaShoppingcart,
                getBinding().shoppingcartListView,
                getBinding().tvOrderTotalAmt,
                getBinding().btnConfirmOrder,
                getBinding().btnUserNotes
        );

        // Must run before prepareMenuData, which calls menuPresenter.
        initPresenters();
        AppConfig config = getAppConfig();

        // 背景/主题
        ThemeStyleManager.getInstance().applyBackground(getBinding().container, config);
        ThemeStyleManager.getInstance().applyViewBackground(getBinding().topMenu, config);
        ThemeStyleManager.getInstance().applyIconTint(getBinding().btnBack, config);
        ThemeStyleManager.getInstance().applyIconTint(getBinding().btnShowCat, config);
        ThemeStyleManager.getInstance().applyIconTint(getBinding().btnSearch, config);
        ThemeStyleManager.getInstance().applyIconTint(getBinding().btnTableBillList, config);
        ThemeStyleManager.getInstance().applyIconTint(getBinding().btnShoppingcart, config);
        ThemeStyleManager.getInstance().applyAltBackground(getBinding().areaSCat, config);

        // INVISIBLE rather than GONE, so the total still takes its layout space.
        if (!config.DisplayTotalAmt) {
            getBinding().tvOrderTotalAmt.setVisibility(View.INVISIBLE);
        }
        // The table label and bill-list button appear only when a table is bound and its number is
        // not blank; e.g. BindTableNo "A3" gives the table string, ": " and then "A3".
        if (config.BindTable && !com.telvebex.commonlib.utils.StringUtils.isBlank(config.BindTableNo)) {
            getBinding().tvTableNo.setText(String.format(java.util.Locale.getDefault(), "%s: %s", getString(R.string.table), config.BindTableNo));
            getBinding().btnTableBillList.setVisibility(View.VISIBLE);
        }

        // Marks the panel visible at once; its entrance animation starts one second later.
        scheduleShowPanel();

        // 购物车角标
        cartBadge = new BadgeView(getContext());
        cartBadge.bindTarget(getBinding().btnShoppingcart);
        cartBadge.setBadgeBackground(getResources().getDrawable(com.telvebex.paddc.R.drawable.bg_badge_shoppingcart));
        cartBadge.setBadgeTextColor(getResources().getColor(R.color.white));
        cartBadge.setBadgeTextSize(16, true);
        // Passes 99 and "99+" to OrderManager as the badge limit and its overflow text.
        cartBadge.setBadgeText(OrderManager.getInstance().getBadgeText(99, "99+"));

        // 分组布局 + 分页列表 + 购物车适配器
        initGridLayouts();
        initPagedRecyclerView();
        initCartAdapter(true, false);

        // 适配器
        initBCatAdapter();
        // Both category adapters must exist before prepareMenuData, because the category result
        // path calls bCatAdapter and sCatAdapter directly.
        initSCatAdapter();

        //重新加载数据
        prepareMenuData();

        // 播放提示音
        playNavSound();
    }

    @Override
    public void initListeners() {
        // One-shot layout listener that sets the cart area to half the container width, e.g. a
        // 1280 px container gives 640.
        getBinding().container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first, so the layout pass caused by the width change does not run this
                // listener again.
                getBinding().container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // 购物车区域宽度取容器的一半
                getBinding().areaShoppingcart.getLayoutParams().width = getBinding().container.getWidth() / 2;
                getBinding().areaShoppingcart.requestLayout();
            }
        });
        getBinding().btnBack.setOnClickListener(view -> onCloseClicked(view));
        // 拦截购物车区域的触摸事件
        getBinding().areaShoppingcart.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Returning true consumes every touch inside the cart area, so it is not passed on
                // to the parent.
                return true;
            }
        });
        // Follow each handler to its body: areaPop and btnCloseShoppingcart call
        // toggleDetailPanel(isEditMode,false), btnShoppingcart passes false, btnTableBillList
        // passes true, btnConfirmOrder confirms with login, and btnShowCat hides the panel.
        getBinding().areaPop.setOnClickListener(view -> onRefreshClicked(view));
        getBinding().btnShoppingcart.setOnClickListener(view -> onFilterClicked(view));
        getBinding().btnTableBillList.setOnClickListener(view -> onSortClicked(view));
        getBinding().btnCloseShoppingcart.setOnClickListener(view -> onAddClicked(view));
        getBinding().btnConfirmOrder.setOnClickListener(view -> onEditClicked(view));
        getBinding().btnUserNotes.setOnClickListener(view -> onRemarkClicked(view));
        getBinding().btnSearch.setOnClickListener(view -> onSearchClicked(view));
        getBinding().btnShowCat.setOnClickListener(view -> onPanelCloseClicked(view));
    }

    private void initGridLayouts() {
        // Both category strips use a single-row horizontal grid.
        getBinding().bcatList.setHorizontalGridLayout(getContext(), 1);
        getBinding().scatList.setHorizontalGridLayout(getContext(), 1);
    }


    private void initPagedRecyclerView() {
        // Without a context no listener is installed, so the page and edge callbacks below never
        // fire.
        if (getContext() == null) return;

        getBinding().foodList.setFrozenWidthPerPage(18);

        getBinding().foodList.setUseFixedFrozenDistance(true);
        getBinding().foodList.setFrozenDistance(32);

        getBinding().foodList.setPagedRecyclerViewListener(new PagedRecyclerView.PagedRecyclerViewListener() {

            @Override
            public boolean isSwipeDisabled() {
                // Answers true for every query, which turns off the swipe handling as
                // PagedRecyclerView defines it.
                return true;
            }

            @Override
            public void onPageUpdated(int current, int total, int requested, int filled) {
                // Shows e.g. "3/12"; Locale.CHINA keeps the digits ASCII whatever the device
                // locale is.
                showQueuedText(getBinding().tvBottomMsg, String.format(Locale.CHINA, "%d/%d", current, total));
            }

            @Override
            public void onLastPageSwipe(int currentPage, int totalPages) {
                // Past the last page, move to the next sub-category, then reveal the category
                // panel if it is hidden.
                stepToAdjacentSCat(false);
                if (!panelVisible) showPanel2();
            }

            @Override
            public void onFirstPageSwipe(int currentPage, int totalPages) {
                // Before the first page, move to the previous sub-category.
                stepToAdjacentSCat(true);
                if (!panelVisible) showPanel2();
            }

            @Override
            public void onSnapToPage(int pageIndex, boolean reverse) {
                // Only a non-negative index triggers a scroll. A negative result leaves the list
                // where it is.
                int position = foodAdapter.indexOfPageFood(pageIndex, reverse);
                if (position >= 0)
                    getBinding().foodList.smoothScrollToPosition(position);
            }

            @Override
            public void onNextPage(int currentPage, int totalPages, boolean viaTouch) {
                // The sound plays on every page change, touch-driven or not.
                playNextPageSound();
                if (!panelVisible) showPanel2();
            }

            @Override
            public void onPreviousPage(int currentPage, int totalPages, boolean viaTouch) {
                playPrevPageSound();
                if (!panelVisible) showPanel2();
            }
        });
    }

    private void prepareMenuData() {
        //开始加载分类数据
        menuPresenter.loadCategories();
    }

    /**
     * Stores the choice, highlights it by SCatNo and requests its foods; scatInfo.SCate must be
     * non-null and sCatAdapter must exist.
     */
    private void selectSCat(SCatInfo scatInfo) {
        currentSCat = scatInfo;
        sCatAdapter.setSelectedCatNo(scatInfo.SCate.SCatNo);
        loadSCatProducts(scatInfo);
    }


    /**
     * Finds the current sub-category by SCatNo (first match) and steps one position. Example with
     * [A:{a1,a2}, B:{b1}]: going forward from a2 gives index 2 > 1, so B is selected and b1 is
     * shown. Going back from b1 gives -1, so selectBCatAt(A,1) picks a2, and the last page is
     * opened 100 ms later. Going back from a1 or forward from b1 returns with no change.
     */
    private void stepToAdjacentSCat(boolean goPrevious) {
        // Does nothing before categories have loaded or before any sub-category has been selected.
        if (categoryList == null)
            return;

        if (currentSCat == null)
            return;

        int bigIndex = 0;
        int smallIndex = 0;
        List<SCatInfo> target = null;
        //找到子类目对应的目标列表
        for (int k = 0; k < categoryList.size(); k++) {
            CatInfo cat = (CatInfo) categoryList.get(k);
            // Big categories with null SCats are skipped.
            if (cat.SCats != null) {
                boolean find = false;
                for (int i = 0; i < cat.SCats.size(); i++) {
                    if (cat.SCats.get(i).SCate.SCatNo.equals(currentSCat.SCate.SCatNo)) {
                        target = cat.SCats;
                        bigIndex = k;
                        smallIndex = i;
                        find = true;
                        break;
                    }
                }
                // Stops the outer loop at the first match.
                if (find) break;
            }
        }

        // If the current sub-category no longer appears in categoryList, nothing changes.
        if (target == null)
            return;

        if (goPrevious) {
            // 向上翻页：先尝试同一大类内的上一个子类
            int newSmallIndex = smallIndex - 1;
            if (newSmallIndex < 0) {
                //跳转上一个大类
                int newBigIndex = bigIndex - 1;
                if (newBigIndex < 0) {
                    //已经翻到头了
                    return;
                }
                //上一个大类
                CatInfo cat = (CatInfo) categoryList.get(newBigIndex);
                //最后一个子类目
                SCatInfo sub = cat.SCats.get(cat.SCats.size() - 1);
                //选中上一个大类
                selectBCatAt(cat, cat.SCats.size() - 1);
                //上一页方向的动画
                ViewUtils.m(getBinding().foodList, animDuration, null, ViewUtils.Direction.LEFT_TO_RIGHT);
                //延迟翻到最后一页并播放动画
                runDelayed(this::slideFoodToLastPage, 100);
                //滚动分类列表
                scrollToCategories(
                        cat.BCate.BCatNo,
                        sub.SCate.SCatNo,
                        cat.BCate.BCatName,
                        sub.SCate.SCatName
                );
                //播放上一页提示音
                // Play the previous page prompt
                playPrevPageSound();
            } else {
                //如果当前就是第一页，但不是当前大类的第一个子类
                CatInfo cat = (CatInfo) categoryList.get(bigIndex);
                // Same big category: only the sub-category selection changes, and bCatAdapter
                // keeps its highlight.
                SCatInfo sub = target.get(newSmallIndex);
                //选中上一个子类
                selectSCat(sub);
                //上一页方向的动画
                ViewUtils.m(getBinding().foodList, animDuration, null, ViewUtils.Direction.LEFT_TO_RIGHT);
                //延迟翻到最后一页并播放动画
                runDelayed(this::slideFoodToLastPageDelayed, 100);
                //滚动分类列表
                scrollToCategories(
                        cat.BCate.BCatNo,
                        sub.SCate.SCatNo,
                        cat.BCate.BCatName,
                        sub.SCate.SCatName
                );
                //播放上一页提示音
                // Play the previous page prompt
                playPrevPageSound();
            }
        } else {
            // 向下翻页：先尝试同一大类内的下一个子类
            int newSmallIndex = smallIndex + 1;
            // Past the end of this big category's sub-categories, so try the next big category.
            if (newSmallIndex > target.size() - 1) {
                int newBigIndex = bigIndex + 1;
                // Already on the last big category, so there is nowhere to go.
                if (newBigIndex > categoryList.size() - 1) {
                    //已经翻到头了
                    return;
                }
                //下一个大类
                CatInfo cat = (CatInfo) categoryList.get(newBigIndex);
                //第一个子类目
                SCatInfo sub = cat.SCats.get(0);
                //选中下一个大类
                selectBCat(cat);
                //下一页方向的动画
                ViewUtils.m(getBinding().foodList, animDuration, null, ViewUtils.Direction.RIGHT_TO_LEFT);
                //延迟播放动画
                runDelayed(this::slideFoodPanelBackward, 100);
                //滚动分类列表
                scrollToCategories(
                        cat.BCate.BCatNo,
                        sub.SCate.SCatNo,
                        cat.BCate.BCatName,
                        sub.SCate.SCatName
                );
                //播放下一页提示音
                // Play the next page prompt
                playNextPageSound();
            } else {
                //当前已是最后一页，但不是当前大类的最后一个子类
                CatInfo cat = (CatInfo) categoryList.get(bigIndex);
                // Next sub-category inside the same big category.
                SCatInfo sub = target.get(newSmallIndex);
                //选中下一个子类
                selectSCat(sub);
                //下一页方向的动画
                ViewUtils.m(getBinding().foodList, animDuration, null, ViewUtils.Direction.RIGHT_TO_LEFT);
                //延迟播放动画
                runDelayed(this::slideFoodPanelForward, 100);
                //滚动分类列表
                scrollToCategories(
                        cat.BCate.BCatNo,
                        sub.SCate.SCatNo,
                        cat.BCate.BCatName,
                        sub.SCate.SCatName
                );
                //播放下一页提示音
                // Play the next page prompt
                playNextPageSound();
            }

        }

    }

    /**
     * Ignored; the category list reaches this screen through onTasteLoaded.
     */
    @Override
    public void onMenuLoaded(boolean success, String errorMsg, ArrayList categories) {

    }

    @Override
    public void onTasteLoaded(boolean success, String errorMsg, ArrayList categories) {
        // Carries the category list here and is posted to the UI thread because handleBCatsResult
        // touches views and adapters.
        runOnUi(() -> handleBCatsResult(success, errorMsg, categories));
    }


    /**
     * Ignored; product lists arrive through onCartUpdated.
     */
    @Override
    public void onFoodsLoaded(boolean success, String errorMsg, ArrayList foods) {
    }

    @Override
    public void onCartUpdated(boolean success, String errorMsg, ArrayList createdVouchers, int totalQty, int totalWeight) {
        // Delivers the product list for the requested sub-category as createdVouchers, which is
        // handled on the UI thread.
        runOnUi(() -> handleFoodsResult(success, errorMsg, createdVouchers));
    }

    /**
     * Redraws every food cell and the cart badge. It is called after a removal and after a
     * successful search dialog.
     */
    @Override
    public void onCartChanged() {
        //数量发生变化时，全部更新
        foodAdapter.notifyDataSetChanged();

        // 更新角标
        cartBadge.setBadgeText(OrderManager.getInstance().getBadgeText(99, "99+"));
    }

    @Override
    public void onOrderApplied() {
        // Nothing to refresh until a food list has been shown.
        if (foodList == null)
            return;
        //更新明细
        OrderManager.getInstance().refreshSellout(foodList);
        // The sellout data above is updated even while hidden; only the redraw is skipped.
        if (hidden) return;
        //更新当前的点菜列表
        if (!getBinding().foodList.isScrolling()) {
            // A redraw is skipped while the list scrolls; the next onOrderApplied or onCartChanged
            // redraws it.
            refreshFoodList();
        }
    }

    @Override
    public void onProductRemoved(boolean success, String errorMsg, ProductInfo product) {

    }

    @Override
    public void onCategoriesLoaded(boolean success, String errorMsg, ArrayList foodTastes) {

    }

    @Override
    public void onCartLoaded(boolean success, String errorMsg, ArrayList foodTastes) {

    }

    private void handleBCatsResult(boolean success, String errorMsg, ArrayList categories) {
        // On failure the message is shown and the previous categoryList is kept.
        if (!success) {
            showToast(errorMsg);
            return;
        }
        // A null list with success also leaves the state as it was.
        if (categories == null)
            return;

        // Stored before showBCats so that stepToAdjacentSCat can search it.
        categoryList = categories;
        showBCats(categories);
    }

    private void handleFoodsResult(boolean success, String errorMsg, ArrayList createdVouchers) {
        if (!success) {
            showToast(errorMsg);
            return;
        }
        if (createdVouchers == null)
            return;

        // Shows the products, then calls the base class's reloadBizData.
        showFoodList(createdVouchers);

        reloadBizData();
    }

    private void loadSCatProducts(SCatInfo scatInfo) {
        // Asynchronous; the result returns through onCartUpdated.
        menuPresenter.loadFoods(scatInfo);
    }

    // ==================== initAdapters ====================

    private void initBCatAdapter() {
        Context mainContext = getContext();
        // Without a context the adapter stays null, and every later selectBCat call depends on it.
        if (mainContext == null) return;

        bCatAdapter = new BCatListAdapter(mainContext, getAppConfig(), new BCatListAdapter.BCatListAdapterListener() {
            @Override
            public void onCatClick(CatInfo catInfo) {
                selectBCat(catInfo);
            }
        });
        getBinding().bcatList.setAdapter(bCatAdapter);
    }

    private void initSCatAdapter() {
        Context mainContext = getContext();
        if (mainContext == null) return;

        // Rebuilt on every showSCats call, which drops the previous selection.
        sCatAdapter = new SCatListAdapter(mainContext,
                new SCatListAdapter.SCatListAdapterListener() {
                    @Override
                    public void onSCatSelected(SCatInfo scatInfo) {
                        selectSCat(scatInfo);
                    }
                }, getAppConfig());
        getBinding().scatList.setAdapter(sCatAdapter);
    }

    private void initFoodAdapter() {
        Context mainContext = getContext();
        if (mainContext == null) return;

        // Every tap, add or remove first reveals the category panel if it is hidden.
        foodAdapter = new FoodListAdapter(mainContext, getAppConfig(), new FoodListAdapter.FoodListAdapterListener() {
            @Override
            public void onSingleTap(ProductInfo productInfo) {
                if (!panelVisible)
                    showPanel2();
            }

            @Override
            public void onDoubleTap2(ProductInfo productInfo) {
            }

            @Override
            public void onAddClick(ProductInfo productInfo) {
                if (!panelVisible)
                    showPanel2();
                addProductToOrder(productInfo);
            }

            @Override
            public void onRemoveClick(ProductInfo productInfo) {
                if (!panelVisible)
                    showPanel2();
                // Removes one unit by FoodNo, then onCartChanged redraws the list and the badge.
                OrderManager.getInstance().removeOneByFoodNo(productInfo.Food.FoodNo);
                onCartChanged();
            }

            @Override
            public void onCountClick(ProductInfo productInfo) {

            }
        });
        // A 1×1 cell per page, matching setupPaging(size,1,1) and setPagedProducts(list,1,1) in
        // showFoodList.
        foodAdapter.updateCellSize(getBinding().foodList, 1, 1);
        getBinding().foodList.setAdapter(foodAdapter);
    }


    // ==================== 分组切换 ====================

    private void selectBCat(CatInfo category) {
        // Selects the big category with its first sub-category.
        selectBCatAt(category, 0);
    }

    /**
     * sCatIndex indexes category.SCats; backward steps pass the last index.
     */
    private void selectBCatAt(CatInfo category, int sCatIndex) {
        currentBCat = category;
        bCatAdapter.setSelectedCat(category.BCate.BCatNo);
        showSCats(category.SCats, sCatIndex);
    }

    private void showBCats(ArrayList list) {
        // The big-category strip is paged with 1 and 5, against 1 and 6 for sub-categories and 1
        // and 1 for foods.
        getBinding().bcatList.setupPaging(list.size(), 1, 5);
        bCatAdapter.addPlaceholders(list);

        // With an empty list nothing is selected and no foods are requested.
        if (!list.isEmpty()) {
            selectBCat((CatInfo) list.get(0));
        }
    }

    private void showSCats(List<SCatInfo> scats, int selectIndex) {
        // A fresh adapter each time, so no stale highlight from the previous big category carries
        // over.
        initSCatAdapter();

        getBinding().scatList.setHorizontalGridLayout(getContext(), 1);
        getBinding().scatList.setupPaging(scats.size(), 1, 6);
        sCatAdapter.fillWithPlaceholders(scats);

        // selectIndex must be a valid index into scats; it is not range-checked here.
        if (!scats.isEmpty()) {
            selectSCat(scats.get(selectIndex));
        }
    }

    /**
     * Rebuilds the food adapter for each load and keeps the list in foodList for onOrderApplied.
     */
    private void showFoodList(ArrayList list) {
        //初始化加载数据适配器
        initFoodAdapter();

        getBinding().foodList.setHorizontalGridLayout(getContext(), 1);
        getBinding().foodList.setupPaging(list.size(), 1, 1);
        foodList = list;
        foodAdapter.setPagedProducts(foodList, 1, 1);
    }

    /**
     * Scheduled 100 ms after a forward step into the next big category; slideFoodPanelForward runs
     * the same call for a step inside one big category.
     */
    private void slideFoodPanelBackward() {
        ViewUtils.k(getBinding().foodList, animDuration, null, ViewUtils.Direction.RIGHT_TO_LEFT);
    }

    private void slideFoodPanelForward() {
        ViewUtils.k(getBinding().foodList, animDuration, null, ViewUtils.Direction.RIGHT_TO_LEFT);
    }

    /**
     * With one product per page, the last item index is the last page, e.g. 7 items go to page 6.
     * The count is read from the adapter when the 100 ms delay expires.
     */
    private void slideFoodToLastPage() {
        //翻到最后一页
        getBinding().foodList.goToPage(foodAdapter.getItemCount() - 1, false);
        //播放动画
        ViewUtils.k(getBinding().foodList, animDuration, null, ViewUtils.Direction.LEFT_TO_RIGHT);
    }

    /**
     * Same body as slideFoodToLastPage; used for backward steps inside one big category.
     */
    private void slideFoodToLastPageDelayed() {
        //翻到最后一页
        getBinding().foodList.goToPage(foodAdapter.getItemCount() - 1, false);
        //播放动画
        ViewUtils.k(getBinding().foodList, animDuration, null, ViewUtils.Direction.LEFT_TO_RIGHT);
    }

    /**
     * The flag is cleared before animating, so the list callbacks will show the panel again on the
     * next page change or tap.
     */
    private void hidePanel2() {
        //播放动画
        panelVisible = false;
        ViewUtils.k(getBinding().areaCatView, 400, null, ViewUtils.Direction.TOP_TO_BOTTOM);
    }

    private void showPanel2() {
        //播放动画
        panelVisible = true;
        ViewUtils.m(getBinding().areaCatView, 400, null, ViewUtils.Direction.BOTTOM_TO_TOP);
    }

    /**
     * The flag is set before the delayed animation, so taps during that first second do not start
     * showPanel2 as well.
     */
    private void scheduleShowPanel() {
        // 设置可见，默认不可见
        panelVisible = true;
        // 面板展示动画
        runDelayed(this::animatePanelIn, 1000);
    }


    //============================= 按钮点击事件 =============================
    private void onEditClicked(View view) {
        // Confirms the order through the base class's login flow.
        confirmOrderWithLogin(this);
    }

    private void onRefreshClicked(View view) {
        // isEditMode comes from the base class.
        toggleDetailPanel(isEditMode, false);
    }

    private void onPanelCloseClicked(View view) {
        hidePanel2();
    }

    private void onCloseClicked(View view) {
        // Sets result code 1003 with an empty Intent before popping back.
        setFragmentResult(1003, new Intent());
        popToBack();
    }

    private void onAddClicked(View view) {
        toggleDetailPanel(isEditMode, false);
    }

    private void onFilterClicked(View view) {
        toggleDetailPanel(false, false);
    }

    private void onSortClicked(View view) {
        toggleDetailPanel(true, false);
    }

    private void onRemarkClicked(View view) {
        // The existing custom taste, which may be null, prefills the dialog only when it is
        // selected and is passed back to selectCustomTaste.
        ProductTasteInfo customTaste = OrderManager.getInstance().findCustomerTaste(getContext());
        ((PopEditFragment) PopBaseDialogFragment.createDialog(PopEditFragment.class,
                        this, getParentFragmentManager(),
                        (requestKey, result) -> {
                            // A cancelled or failed dialog leaves the remark unchanged.
                            if (!PopEditFragment.isOpSuccess(result)) return;
                            String remark = PopEditFragment.getNewValue(result);

                            OrderManager.getInstance().selectCustomTaste(getContext(), remark, customTaste);
                        }))
                .setTitle(getString(R.string.title_input_remark))
                .setHint(getString(R.string.hint_input_remark_name))
                .setText(customTaste != null && customTaste.Selected ? customTaste.Taste.TasteName : com.telvebex.commonlib.utils.StringUtils.emptyString())
                .setInputType(InputType.TYPE_CLASS_TEXT)
                .showDialog();
    }

    private void onSearchClicked(View view) {
        ((MenuSearchFragment) PopBaseDialogFragment.createDialog(MenuSearchFragment.class,
                        this, getParentFragmentManager(),
                        (requestKey, result) -> {
                            // A search may have changed the order, so the list and badge are
                            // redrawn.
                            if (!MenuSearchFragment.isOpSuccess(result)) return;

                            //更新购物车数量数据
                            onCartChanged();
                        }))
                .showDialog();
    }

    /**
     * 滚动到指定的大类和小类
     * Scroll to the specified category and subcategory
     *
     * @param bigCatId 大类ID String | Major category ID String
     * @param smallCatId 子类ID String | Minor category ID String
     * @param bigCatName 大类名称 | Major category name
     * @param smallCatName 子类名称 | Minor category name
     */
    private void scrollToCategories(String bigCatId, String smallCatId, String bigCatName, String smallCatName) {
        // Each strip scrolls only when its id is found in its adapter; a negative index leaves
        // that strip where it is.
        int bigIndex = bCatAdapter.indexOfCat(bigCatId);
        if (bigIndex >= 0) {
            getBinding().bcatList.smoothScrollToPosition(bigIndex);
        }
        // sCatAdapter here is the one just rebuilt by showSCats when the big category changed, so
        // the index refers to the new sub-category list.
        int smallIndex = sCatAdapter.indexOfSCat(smallCatId);
        if (smallIndex >= 0) {
            getBinding().scatList.smoothScrollToPosition(smallIndex);
        }
    }

    /**
     * Rebinds every cell, not only the visible page.
     */
    private void refreshFoodList() {
        // 刷新当前页
        foodAdapter.notifyDataSetChanged();
    }

    /**
     * When the panel animation ends, FlashAnimationUtils.flash is called on btnShowCat with 5.
     */
    private void animatePanelIn() {
        //默认展开
        ViewUtils.m(getBinding().areaCatView, 400, new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                // 开始闪烁
                FlashAnimationUtils.flash(getBinding().btnShowCat, 5);
            }
        }, ViewUtils.Direction.BOTTOM_TO_TOP);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Stored so onOrderApplied can skip redrawing while the fragment is hidden.
        this.hidden = hidden;
    }
}
