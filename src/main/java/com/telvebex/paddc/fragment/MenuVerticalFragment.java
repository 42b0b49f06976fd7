/*
 * Ordering screen that shows menu categories in cateListView, the foods of the selected category
 * as a grid in foodListView, and a cart panel sized to half the root width. initData sets up the
 * presenters, the cart and category adapters and the food list, then loadMenuData asks
 * menuPresenter for the menu. onMenuLoaded hands the result through runOnUi to onCatsLoaded, which
 * fills the category list and selects the first category. Selecting a category stores it in
 * selectedCat and productList and creates the food adapter on first use. Reaching the top or
 * bottom of the food list moves to the previous or next category, and cart changes redraw the food
 * rows and the badge.
 */
package com.telvebex.paddc.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.telvebex.commonlib.model.IAction;
import com.telvebex.commonlib.utils.StringUtils;
import com.telvebex.paddc.R;
import com.telvebex.paddc.adapter.VCatListAdapter;
import com.telvebex.paddc.adapter.VFoodListAdapter;
import com.telvebex.paddc.base.MenuBaseFragment;
import com.telvebex.paddc.base.PopBaseDialogFragment;
import com.telvebex.paddc.bll.OrderManager;
import com.telvebex.paddc.contract.menu.MenuDataContract;
import com.telvebex.paddc.databinding.FragmentMenuVerticalBinding;
import com.telvebex.paddc.fragment.share.PopEditFragment;
import com.telvebex.paddc.model.config.AppConfig;
import com.telvebex.paddc.model.menu.ProductInfo;
import com.telvebex.paddc.model.menu.ProductTasteInfo;
import com.telvebex.paddc.model.menu.VerticalBSCatInfo;
import com.telvebex.paddc.view.component.widget.VerticalColumnRecyclerView;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.utils.TitleBar;
import com.xuexiang.xui.utils.ViewUtils;
import com.xuexiang.xui.utils.WidgetUtils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 点菜界面
 */
@Page
public class MenuVerticalFragment extends MenuBaseFragment<FragmentMenuVerticalBinding> implements MenuDataContract.View {

    /**
     * Category list from the last successful menu load; switchCategory walks it to find the
     * neighbours of selectedCat.
     */
    public ArrayList catList;
    /**
     * Created in setupCatAdapter, which must run before onCatsLoaded calls setItems on it.
     */
    public VCatListAdapter catAdapter;
    /**
     * Created only on the first showCategoryDetail call; later categories reuse it and change only
     * the span count.
     */
    public VFoodListAdapter foodAdapter;

    /**
     * Mirrors onHiddenChanged. While hidden, onOrderApplied updates the data but does not
     * redraw the list.
     */
    public boolean hidden = false;
    /**
     * Read by onOrderApplied to refresh sellout state for the foods on screen.
     */
    public ArrayList productList;//当前分类的菜品列表
    /**
     * Compared by reference in switchCategory, so it must be one of the objects held in catList.
     */
    public VerticalBSCatInfo selectedCat;

    @Override
    public FragmentMenuVerticalBinding createBinding(LayoutInflater inflater,ViewGroup container) {
        return FragmentMenuVerticalBinding.inflate(inflater, container, false);
    }

    @Override
    public TitleBar getTitleBar() {
        return null;
    }

    @Override
    public void initListeners() {
        //购物车区域宽度设为根布局宽度的一半
        getBinding().container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
            @Override
            public void onGlobalLayout() {
                // Removing the listener on the first layout pass means the width is set only once;
                // left attached, it would run again on every layout.
                getBinding().container.getViewTreeObserver().removeOnGlobalLayoutListener(this);//移除监听视图树变化
                getBinding().areaShoppingcart.getLayoutParams().width=getBinding().container.getWidth()/2;//设置购物车宽度为根布局宽度的一半
                getBinding().areaShoppingcart.requestLayout();
            }
        });
        getBinding().btnBack.setOnClickListener(this::onBackClick);
        // Returning true consumes touches that reach the cart area itself, so they do not fall
        // through to views underneath.
        getBinding().areaShoppingcart.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;//拦截触摸事件
            }
        });
        // The pop area and the close button both toggle the panel with the current isEditMode,
        // while the cart button passes false and the table bill button passes true.
        getBinding().areaPop.setOnClickListener(this::onPrevClick);
        getBinding().btnShoppingcart.setOnClickListener(this::onScrollUpClick);
        getBinding().btnTableBillList.setOnClickListener(this::onScrollDownClick);
        getBinding().btnCloseShoppingcart.setOnClickListener(this::onTopClick);
        getBinding().btnConfirmOrder.setOnClickListener(this::onSettingsClick);
        getBinding().btnUserNotes.setOnClickListener(this::onRemarkClick);
        getBinding().btnSearch.setOnClickListener(this::onSearchClick);
    }

    @Override
    public void initData() {
        // Presenters are set up first because loadMenuData at the end of this method calls
        // menuPresenter.
        initPresenters();
        bindViews(getBinding().areaPop,getBinding().areaShoppingcart, getBinding().shoppingcartListView,getBinding().tvOrderTotalAmt,getBinding().btnConfirmOrder,getBinding().btnUserNotes);
        AppConfig config=getAppConfig();
        // INVISIBLE hides the total but keeps its layout space.
        if (!config.DisplayTotalAmt) getBinding().tvOrderTotalAmt.setVisibility(View.INVISIBLE);
        // The table number and the table bill button are shown only when table binding is on and a
        // non-blank table number is configured.
        if(config.BindTable==true&& StringUtils.isBlank(config.BindTableNo)==false){
            getBinding().tvTableNo.setText(String.format(Locale.getDefault(), "%s: %s", getString(R.string.table), config.BindTableNo));
            getBinding().btnTableBillList.setVisibility(View.VISIBLE);
        }
        // The same badge call is repeated in onCartChanged so the button text stays in step with
        // the cart.
        getBinding().btnShoppingcart.setText(OrderManager.getInstance().getBadgeText(99,"99+"));
        showCatList();
        setupFoodListView();
        initCartAdapter(false,true);
        // The category adapter must exist before loadMenuData, whose callback calls
        // catAdapter.setItems.
        setupCatAdapter();
        loadMenuData();
        playNavSound();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
    }

    private void onBackClick(View view) {
        // Result code 1003 with an empty Intent is set before finish so the calling page receives
        // it.
        setResult(1003,new Intent());
        finish();
    }

    private void onPrevClick(View view) {
        toggleDetailPanel(isEditMode,true);
    }

    private void onScrollUpClick(View view) {
        toggleDetailPanel(false,true);
    }

    private void onScrollDownClick(View view) {
        toggleDetailPanel(true,true);
    }

    private void onTopClick(View view) {
        toggleDetailPanel(isEditMode,true);
    }

    private void onSettingsClick(View view) {
        confirmOrderWithLogin(this);
    }

    private void onRemarkClick(View view) {
        ProductTasteInfo curTasteInfo=OrderManager.getInstance().findCustomerTaste(getContext());//获取当前选中的个性口味信息
        ((PopEditFragment) PopBaseDialogFragment.createDialog(PopEditFragment.class, this, getParentFragmentManager(), new IAction.With2<String, Bundle>() {
            @Override
            public void accept(String s, Bundle bundle) {
                // A cancelled or failed edit leaves the customer taste untouched.
                if(PopEditFragment.isOpSuccess(bundle)){
                    String userRemark=PopEditFragment.getNewValue(bundle);
                    OrderManager.getInstance().selectCustomTaste(getContext(),userRemark,curTasteInfo);
                }
            }
        })).setTitle(getString(R.string.title_input_remark)).setHint(getString(R.string.hint_input_remark_name))
                .setText(curTasteInfo==null||curTasteInfo.Selected==false?StringUtils.emptyString():curTasteInfo.Taste.TasteName)
                .setInputType(InputType.TYPE_CLASS_TEXT)
                .showDialog();
    }
    private void onSearchClick(View view) {
        ((MenuSearchFragment) PopBaseDialogFragment.createDialog(MenuSearchFragment.class, this, getParentFragmentManager(), new IAction.With2<String, Bundle>() {
            @Override
            public void accept(String s, Bundle bundle) {
                // Only a successful search redraws the food list and the cart badge.
                if(MenuSearchFragment.isOpSuccess(bundle)){
                    onCartChanged();
                }
            }
        })).showDialog();
    }

// region 菜单
    /**
     * 初始化分类列表视图
     */
    private void showCatList() {
        WidgetUtils.initRecyclerView(getBinding().cateListView, 0);
    }

    /**
     * 刷新菜品列表视图
     */
    private void refreshFoodList(){
        foodAdapter.notifyDataSetChanged();
    }

    /**
     * 配置显示菜品列表视图
     */
    private void setupFoodListView() {
        // Without a context the list is left unconfigured.
        if(getContext()==null) return;
        WidgetUtils.initRecyclerView(getBinding().foodListView, 0);
        getBinding().foodListView.setFrozenDistance(200);
        // Edge callbacks drive paging through categories: the top goes to the previous one, the
        // bottom to the next.
        getBinding().foodListView.setVerticalColumnRecyclerViewListener(new VerticalColumnRecyclerView.VerticalColumnRecyclerViewListener() {
            @Override
            public void onTopReached() {
                switchCategory(true);
            }
            @Override
            public void onBottomReached() {
                switchCategory(false);
            }
        });
    }

    @Override
    public void onMenuLoaded(boolean opSuccess, String error, ArrayList theList) {
        // The presenter result goes through runOnUi before onCatsLoaded touches adapters and
        // views.
        runOnUi(()->onCatsLoaded(opSuccess,error,theList));
    }

    @Override
    public void onCategoriesLoaded(boolean opSuccess, String error, ArrayList theList) {

    }

    @Override
    public void onCartLoaded(boolean opSuccess, String error, ArrayList detailList) {

    }

    @Override
    public void onProductRemoved(boolean opSuccess, String error, ProductInfo bsDetail) {

    }

    @Override
    public void onTasteLoaded(boolean opSuccess, String error, ArrayList tasteList) {

    }

    @Override
    public void onFoodsLoaded(boolean opSuccess, String error, ArrayList theList) {

    }

    @Override
    public void onCartUpdated(boolean opSuccess, String error, ArrayList lcmList, int upCount, int downupCount) {

    }

    /**
     * 加载菜单数据
     */
    public final void loadMenuData() {
        menuPresenter.loadData();
    }

    /**
     * 显示加载的分类信息
     */
    public final void onCatsLoaded(boolean opSuccess, String error, ArrayList theList) {
        // On failure the error is toasted and the current lists stay as they were.
        if (opSuccess == false) {
            showToast(error);
            return;
        }
        // A null list is ignored; an empty list is given to the adapter but no category is
        // selected, so productList keeps its previous value.
        if (theList != null) {
            catList = theList;
            catAdapter.setItems(theList);
            if (theList.size() > 0) {
                VerticalBSCatInfo catInfo=(VerticalBSCatInfo)theList.get(0);//类型转换为对象
                // The first category is shown with an immediate jump to its top, then
                // reloadBizData runs.
                selectCategory(catInfo,false);
                reloadBizData();
            }
        }
    }

    /**
     * 切换到上一个或下一个分类，已是第一个或最后一个时不切换
     *
     * @param isPrev 上一个分类还是下一个分类
     */
    private void switchCategory(boolean isPrev) {
        if (catList == null) return;
        if (selectedCat == null) return;
        // Example with three categories and the second selected (i = 1): top reached selects index
        // 0, smooth-scrolls, then 100 ms later jumps to its last food; bottom reached selects
        // index 2 and jumps to its top. At i = 0 going back, or i = 2 going forward, nothing
        // changes.
        for (int i = 0; i < catList.size(); i++) {
            if ((VerticalBSCatInfo) catList.get(i) == selectedCat) {
                if (isPrev) {
                    if (i > 0) {
                        selectCategory((VerticalBSCatInfo) catList.get(i - 1),true);
                        ViewUtils.m(getBinding().foodListView,200,null, ViewUtils.Direction.TOP_TO_BOTTOM);
                        // scrollToLastFood runs 100 ms later, after selectCategory has attached
                        // the new category's items.
                        runDelayed(this::scrollToLastFood,100);
                        return;
                    }
                } else {
                    if (i < catList.size() - 1) {
                        selectCategory((VerticalBSCatInfo) catList.get(i + 1),false);
                        ViewUtils.m(getBinding().foodListView,200,null, ViewUtils.Direction.BOTTOM_TO_TOP);
                        runDelayed(this::slideOutList,100);
                        return;
                    }
                }
            }
        }
    }
    /**
     * 菜品列表从下到上的动画
     */
    private void slideOutList(){
        ViewUtils.k(getBinding().foodListView,200,null, ViewUtils.Direction.BOTTOM_TO_TOP);
    }

    /**
     * 显示分类下的菜品列表
     */
    public final void showCategoryDetail(VerticalBSCatInfo catInfo,boolean isScrollToLeft) {
        // setupFoodAdapter runs first so foodAdapter exists before attachItems, with the column
        // count taken from the category's LcmCols.
        setupFoodAdapter(catInfo.LcmCols);
        productList = catInfo.getProductInfoList();
        foodAdapter.attachItems(getBinding().foodListView,catInfo.DataList);
        // isScrollToLeft picks a smooth scroll to the top; otherwise the list jumps there.
        if(isScrollToLeft){
            getBinding().foodListView.smoothScrollToPosition(0);
        }else{
            getBinding().foodListView.scrollToPosition(0);
        }
    }

    public final void setupFoodAdapter(int curSpan) {
        if(foodAdapter!=null){//已创建时只更新列数
            getBinding().foodListView.getGridLayoutManager().setSpanCount(curSpan);
            return;
        }
        Context ctx=getContext();
        // Without a context no adapter is created and the method returns.
        if(ctx==null) return;
        foodAdapter = new VFoodListAdapter(ctx, getAppConfig(),new VFoodListAdapter.VFoodListAdapterListener() {
            @Override
            public void onRemove(ProductInfo bsDetail,int position) {
                // Removes one unit by food number, then redraws the rows and the badge.
                OrderManager.getInstance().removeOneByFoodNo(bsDetail.Food.FoodNo);
                onCartChanged();
            }
            @Override
            public void onSingleTap(ProductInfo bsDetail) {
                // A single tap only shows a tip in the bottom message line; the large picture
                // opens on onDoubleTap3.
                showQueuedText(getBinding().tvBottomMsg,getString(R.string.show_big_pic_tip));
            }
            @Override
            public void onDoubleTap3(ProductInfo bsDetail) {//显示大图视图
                PopFoodPicFragment popFoodPic=(PopFoodPicFragment) PopBaseDialogFragment.createDialog(PopFoodPicFragment.class,MenuVerticalFragment.this,getParentFragmentManager(), new IAction.With2<String, Bundle>() {
                    // The picture dialog's result is ignored.
                    @Override
                    public void accept(String fragResultKey, Bundle resultBundle) {}
                });
                popFoodPic.setProductInfo(bsDetail).showDialog();
            }
            @Override
            public void onAdd(ProductInfo bsDetail,int position) {
                addProductToOrder(bsDetail);
            }

            @Override
            public void onCountClick(ProductInfo bsDetail, int position) {

            }
        });
        // The grid layout manager built here is reached again through getGridLayoutManager when
        // only the span count changes.
        foodAdapter.setLayoutManager(getBinding().foodListView.createGridLayoutManager(foodAdapter, getContext(), curSpan));
        getBinding().foodListView.setAdapter(foodAdapter);
    }

    /**
     * 选中分类并显示其菜品
     *
     * @param catInfo
     */
    public final void selectCategory(VerticalBSCatInfo catInfo,boolean isScrollToLeft) {
        // selectedCat is set first so switchCategory can locate it in catList.
        selectedCat = catInfo;
        // The category list highlights its entry by CatNo.
        catAdapter.setSelectedCatNo(catInfo.CatNo);
        showCategoryDetail(catInfo,isScrollToLeft);
    }

    /**
     * 设置菜单分类列表视图
     */
    public final void setupCatAdapter() {
        Context ctx=getContext();
        if(ctx==null) return;
        catAdapter = new VCatListAdapter(ctx, new VCatListAdapter.VCatListAdapterListener() {
            @Override
            public void onCatClick(VerticalBSCatInfo catInfo) {
                // Tapped categories jump to the top of their foods rather than smooth-scrolling.
                selectCategory(catInfo,false);
            }
        });
        getBinding().cateListView.setAdapter(catAdapter);
    }

// endregion

// region 点餐

    /**
     * 滚动到菜品列表最后
     */
    public final void scrollToLastFood() {
        // Jumps to the last item of the current category, used after moving back to the previous
        // category so the view continues upward from its end.
        getBinding().foodListView.moveToPosition(foodAdapter.getItemCount()-1,false);
        ViewUtils.k(getBinding().foodListView,200,null, ViewUtils.Direction.TOP_TO_BOTTOM);
    }

    @Override
    public void onCartChanged() {
        // Redraws every food row so the rows reflect the changed cart.
        foodAdapter.notifyDataSetChanged();
        getBinding().btnShoppingcart.setText(OrderManager.getInstance().getBadgeText(99,"99+"));
    }

    @Override
    public void onOrderApplied() {
        // Nothing is refreshed before any category has been shown, since productList is still null
        // then.
        if(productList==null) return;
        OrderManager.getInstance().refreshSellout(productList);
        if(hidden) return;
        if(!getBinding().foodListView.isScrolling()){//列表滚动时不刷新
            refreshFoodList();
        }
    }
// endregion

}
