/*
 * Base for ordering screens. It holds the cart side panel, the menu and business-data presenters,
 * and a text queue, and it sends presenter callbacks through runOnUi before any view is touched. A
 * subclass calls bindViews, then initPresenters and initCartAdapter, before any panel method,
 * because those methods read the bound fields. Cart edits go through the OrderManager singleton
 * and end in refreshCart or the subclass's onCartChanged. In edit mode the panel instead asks the
 * table presenter for the bound table's bill, and it opens only when onTableListLoaded reports
 * success. onDestroyView tears down all three presenters and the queue.
 */
package com.telvebex.paddc.base;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.telvebex.commonlib.utils.QueueWorkUtils;
import com.telvebex.paddc.MyApplication;
import com.telvebex.paddc.R;
import com.telvebex.paddc.adapter.ShoppingcartAdapter;
import com.telvebex.paddc.bll.OrderManager;
import com.telvebex.paddc.contract.menu.MenuDataContract;
import com.telvebex.paddc.contract.staff.BizDataManagerContract;
import com.telvebex.paddc.fragment.PopFoodDetailFragment;
import com.telvebex.paddc.fragment.waiter.PopWaiterLoginFragment;
import com.telvebex.paddc.fragment.waiter.WaiterConfirmOrderFragment;
import com.telvebex.paddc.model.menu.ProductInfo;
import com.telvebex.paddc.presenter.menu.MenuDataPresenter;
import com.telvebex.paddc.presenter.staff.BizDataManagerPresenter;
import com.xuexiang.xpage.base.XPageFragment;
import com.xuexiang.xpage.core.PageOption;
import com.xuexiang.xui.utils.ViewUtils;
import com.xuexiang.xui.utils.WidgetUtils;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 包含点菜、结算等方法
 *
 * @param <TBinding> 页面的 view binding 类型
 */
public abstract class MenuBaseFragment<TBinding extends ViewBinding> extends BaseTableManagerFragment<TBinding>
        implements MenuDataContract.View,
        BizDataManagerContract.View {

    /**
     * Created lazily by initMenuPresenter and stays null until then, so addProductToOrder needs
     * that call first.
     */
    public MenuDataContract.Presenter menuPresenter;
    /**
     * Created lazily by initBizPresenter; reloadBizData dereferences it without a check.
     */
    public BizDataManagerContract.Presenter bizPresenter;

    // 依次显示提示文字的队列
    public QueueWorkUtils queueWork;

    /**
     * The view fields below are assigned only by bindViews, and every panel and cart method reads
     * them directly.
     */
    public RelativeLayout mainPanel;
    public RelativeLayout sidePanel;
    public RecyclerView cartRecycler;
    public TextView totalText;
    public Button confirmButton;
    public Button payButton;
    public ShoppingcartAdapter cartAdapter;

    /**
     * True while the cart or bill panel is meant to be open; toggleDetailPanel flips it, and
     * showBillResult overwrites it with the query result.
     */
    public boolean isPanelShown;
    /**
     * Records whether the last toggle opened the bound table's bill (true) or the local cart
     * (false).
     */
    public boolean isEditMode;

    //region ========== 生命周期 ==========

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Presenters are torn down after the parent's view teardown; the queue is stopped and
        // nulled so that a later showQueuedText builds a fresh one bound to the new view.
        playLeaveSound();
        destroyBizPresenter();
        destroyMenuPresenter();
        destroyPresenter();   // 销毁父类 presenter
        if (queueWork != null) {
            queueWork.stop();
            queueWork = null;
        }
    }

    public final void destroyBizPresenter() {
        // The reference stays set after onDestroy, so a later initBizPresenter call does not
        // replace this instance.
        if (bizPresenter != null) {
            bizPresenter.onDestroy();
        }
    }

    public final void destroyMenuPresenter() {
        if (menuPresenter != null) {
            menuPresenter.onDestroy();
        }
    }

    //endregion

    //region ========== 营业数据相关（业务数据 / 沽清） ==========

    public void reloadBizData() {
        // Requires initBizPresenter to have run first; the map result comes back through
        // onBizDataMapLoaded.
        bizPresenter.loadBizData();
    }

    public final void initBizPresenter() {
        if (bizPresenter == null) {
            bizPresenter = new BizDataManagerPresenter(this, getContext());
        }
    }

    @Override
    public void onBizDataLoaded(boolean success, String json, List bizDataList) {
    }

    @Override
    public void onBizDataMapLoaded(boolean success, String json, Map bizDataMap) {
        // The callback may arrive off the UI thread, so applying the data, and the subclass
        // refresh it triggers, is posted through runOnUi.
        runOnUi(() -> applyOrderData(success, bizDataMap));
    }

    public final void applyOrderData(boolean success, Map bizDataMap) {
        // On failure the previous sell-out map is kept and onOrderApplied is not called.
        if (!success) return;
        OrderManager.getInstance().setSelloutMap(bizDataMap);
        onOrderApplied();
    }

    /** 由子类统一处理 */
    public abstract void onOrderApplied();

    //endregion

    //region ========== 桌子绑定 ==========

    public final void bindTable() {
        // The loading indicator is hidden in showBillResult once onTableListLoaded answers, on
        // both success and failure.
        showLoading();
        presenter.queryDeskSaleList(getAppConfig().BindTableNo, null, 0);
    }

    //endregion

    //region ========== Presenter 初始化 ==========

    public void initPresenters() {
        // Order is business data, menu, then the parent's table presenter; each init is a no-op if
        // its presenter already exists.
        initBizPresenter();
        initMenuPresenter();
        initPresenter();
    }

    public final void initMenuPresenter() {
        if (menuPresenter == null) {
            menuPresenter = new MenuDataPresenter(this, getContext());
        }
    }

    /**
     * 初始化购物车适配器及事件监听
     */
    public void initCartAdapter(final boolean useDarkBackground, final boolean boldTextColor) {
        // cartRecycler must already be set by bindViews.
        WidgetUtils.initRecyclerView(cartRecycler, 0);

        cartAdapter = new ShoppingcartAdapter(
                getContext(),
                new ShoppingcartAdapter.ShoppingcartAdapterListener() {
                    @Override
                    public void onAddClicked(ProductInfo productInfo) {
                        // Each tap changes the quantity by one and re-renders with the
                        // boldTextColor captured here, so the amount style stays the one chosen at
                        // setup.
                        OrderManager.getInstance().increaseQty(productInfo, 1.0);
                        refreshCart(boldTextColor);
                    }

                    @Override
                    public void onRemoveClicked(ProductInfo productInfo) {
                        // The removal passes -1.0 to decreaseQty, then re-renders the same way as
                        // an add.
                        OrderManager.getInstance().decreaseQty(productInfo, -1.0);
                        refreshCart(boldTextColor);
                    }
                },
                useDarkBackground,
                boldTextColor
        );
        cartRecycler.setAdapter(cartAdapter);
    }

    //endregion

    //region ========== 面板显示/隐藏 + 行为 ==========

    public final void hidePanel() {
        // The flag is cleared here too, so the next toggleDetailPanel call opens the panel again.
        this.isPanelShown = false;
        mainPanel.setVisibility(View.INVISIBLE);
        sidePanel.setVisibility(View.INVISIBLE);
        ViewUtils.m(sidePanel, 100, null, ViewUtils.Direction.LEFT_TO_RIGHT);
    }

    public void showPanel() {
        this.isPanelShown = true;
        mainPanel.setVisibility(View.VISIBLE);
        sidePanel.setVisibility(View.VISIBLE);
        ViewUtils.k(sidePanel, 300, null, ViewUtils.Direction.RIGHT_TO_LEFT);
    }

    /**
     * 加菜完成后：如需要选规格 => 弹“菜品详情”；否则直接加入
     */
    @Override
    public void onQuantityChanged(boolean success, String json, int action, ProductInfo info, int newQty) {
        // Called by the menu presenter; the handling is posted to the UI thread because it may
        // show a dialog.
        runOnUi(() -> handleProductClick(success, info));
    }

    public final void handleProductClick(boolean success, ProductInfo info) {
        // Only a successful result with ExtraInfo equal to 1 opens the detail dialog. For example,
        // ExtraInfo 0, or any failed result, adds the result of getCopyProduct straight to the
        // order.
        if (success && info.ExtraInfo == 1) {
            ((PopFoodDetailFragment) PopBaseDialogFragment.createDialog(
                    PopFoodDetailFragment.class,
                    this,
                    getParentFragmentManager(),
                    (key, bundle) -> {
                        // The cart is refreshed only when the dialog reports success; a cancelled
                        // dialog leaves it as is.
                        if (PopFoodDetailFragment.isOperationSuccess(bundle)) {
                            onCartChanged();
                        }
                    }))
                    .setProductInfo(info.getCopyProduct())
                    .showDialog();
        } else {
            OrderManager.getInstance().addSingleProduct(info.getCopyProduct());
            onCartChanged();
        }
    }

    //endregion

    //region ========== Pop 结果处理 ==========

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // 当从确认订单页返回时刷新购物车面板
        if (requestCode == 1003) {
            // 1003 is the request code confirmOrderWithLogin passes when it opens the confirm
            // page.
            onCartChanged();
        }
    }

    public abstract void onCartChanged();

    //endregion


    //region ========== 结算面板 ==========

    public void toggleDetailPanel(final boolean editMode, final boolean boldTextColor) {
        // The flag flips before either branch. Example: closed and editMode true sets it to true
        // and calls bindTable; if that query fails, showBillResult resets it to false, so the next
        // tap tries again.
        this.isPanelShown = !this.isPanelShown;
        this.isEditMode = editMode;

        if (this.isPanelShown) {
            if (editMode) {
                // In edit mode nothing is shown yet; showBillResult shows the panel once the bill
                // arrives.
                bindTable();
            } else {
                refreshCart(boldTextColor);
                mainPanel.setVisibility(View.VISIBLE);
                sidePanel.setVisibility(View.VISIBLE);
                ViewUtils.k(sidePanel, 300, null, ViewUtils.Direction.RIGHT_TO_LEFT);
            }
        } else {
            mainPanel.setVisibility(View.INVISIBLE);
            sidePanel.setVisibility(View.INVISIBLE);
            // Closing always ends with onCartChanged, whichever mode the panel was opened in.
            ViewUtils.m(sidePanel, 300, null, ViewUtils.Direction.LEFT_TO_RIGHT);
            // 面板关闭，刷新购物车
            onCartChanged();
        }
    }

    public final void refreshCart(boolean boldTextColor) {
        // The adapter is refilled from OrderManager every time, so the panel reflects the
        // singleton's current cart and not any list held here.
        cartAdapter.setItems(OrderManager.getInstance().getCartItems());

        if (boldTextColor) {
            totalText.setText(OrderManager.getInstance().buildBlackAmountText(getContext()));
        } else {
            totalText.setText(OrderManager.getInstance().buildAmountText(getContext()));
        }

        // Both buttons are made visible again because showBillResult hides them for the bill view.
        confirmButton.setVisibility(View.VISIBLE);
        payButton.setVisibility(View.VISIBLE);
    }

    public void bindViews(RelativeLayout mainPanel,
                           RelativeLayout sidePanel,
                           RecyclerView cartRecycler,
                           TextView totalText,
                           Button confirmButton,
                           Button payButton) {
        this.mainPanel = mainPanel;
        this.sidePanel = sidePanel;
        this.cartRecycler = cartRecycler;
        this.totalText = totalText;
        this.confirmButton = confirmButton;
        this.payButton = payButton;
    }

    /**
     * The flag takes the query result, so a failure marks the panel closed and shows msg as a
     * toast instead.
     */
    public final void showBillResult(boolean success, String msg, List saleList, String totalJson) {
        this.isPanelShown = success;
        hideLoading();

        if (!success) {
            showToast(msg);
            return;
        }

        if (isPanelShown) {
            cartAdapter.setSaleList(saleList);
            // The label shows the table-bill string followed by totalJson, for example "<label>:
            // <totalJson>".
            totalText.setText(String.format(Locale.getDefault(), "%s: %s", getString(R.string.table_bill_list), totalJson));
            // The bill view lists sales already placed, so it offers neither confirm nor pay.
            confirmButton.setVisibility(View.INVISIBLE);
            payButton.setVisibility(View.INVISIBLE);

            showPanel();
        }
    }

    //endregion

    //region ========== 绑定桌回调 ==========

    @Override
    public void onTableListLoaded(boolean success, String raw, List billList, String billJson, String totalJson) {
        // The raw string doubles as the failure message shown in showBillResult.
        runOnUi(() -> showBillResult(success, raw, billList, totalJson));
    }

    //endregion

    //region ========== 确认下单（需登录态） ==========

    public void confirmOrderWithLogin(XPageFragment page) {
        // Without a login, the confirm page opens only after the login dialog reports success. A
        // cancelled or failed login leaves the panel open. 1003 is the same code onFragmentResult checks to
        // refresh the cart.
        if (MyApplication.getInstance().appData.waiterLoggedIn) {
            // Closing first clears isPanelShown before leaving this screen.
            hidePanel();
            PageOption.o(WaiterConfirmOrderFragment.class)
                    .j(page, 1003);
        } else {
            ((PopWaiterLoginFragment) PopBaseDialogFragment.createDialog(
                    PopWaiterLoginFragment.class,
                    page,
                    getParentFragmentManager(),
                    (key, bundle) -> {
                        if (PopWaiterLoginFragment.isLoginSuccess(bundle)) {
                            hidePanel();
                            PageOption.o(WaiterConfirmOrderFragment.class)
                                    .j(page, 1003);
                        }
                    })).showDialog();
        }
    }

    //endregion

    //region ========== 加菜 & 提示文字队列 ==========

    public void addProductToOrder(ProductInfo copyProduct) {
        // menuPresenter must exist; initMenuPresenter or initPresenters has to run first.
        menuPresenter.addToCart(copyProduct, 0, 1);
    }

    public void showQueuedText(TextView queuedView, String bindTextTo) {
        // The queue is created once per view. Its listener keeps the queuedView from the first call, so
        // later calls with a different TextView still write to the first one.
        if (null == queueWork) {
            queueWork = new QueueWorkUtils<String>(getContext());
            // Queued texts are handed to the listener 500 ms apart.
            queueWork.setDelayMillis(500);
            queueWork.setListener(new QueueWorkUtils.QueueWorkUtilsListener<String>() {
                @Override
                public void onStopped() {
                    ViewUtils.a(queuedView, 500, null);
                }

                @Override
                public void onItem(String item) {
                    // Each item makes the view visible again, since the stop handler acts on the
                    // same view.
                    queuedView.setVisibility(View.VISIBLE);
                    queuedView.setText(item);
                }
            });
        }

        queueWork.enqueue(bindTextTo);
    }

    //endregion

    @Override
    public void runOnUi(Runnable action) {
        // Every UI post in this class goes through here and is delegated to the parent's runOnUi2.
        runOnUi2(action);
    }

}
