/*
 * Waiter order-confirmation screen: shows the cart held by the OrderManager singleton as a list
 * and lets the waiter change quantities, prices, tastes, serve mode, table and customer count
 * through pop-up dialogs. It also submits, hangs or recalls orders through an OrderManagerContract
 * presenter. Every edit goes into OrderManager first, then one of the refresh methods redraws the
 * list, the summary texts, the order-setting button or the remark text from that shared state.
 * Presenter callbacks are re-posted through runOnUi before they touch views. initViews must create
 * the presenter and the list adapter before any refresh, because refreshOrderPanel writes into
 * orderAdapter.
 */
package com.telvebex.paddc.fragment.waiter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvebex.commonlib.model.IAction;
import com.telvebex.commonlib.model.Rslt;
import com.telvebex.commonlib.utils.ConvertUtils;
import com.telvebex.commonlib.utils.NumberUtils;
import com.telvebex.commonlib.utils.StringUtils;
import com.telvebex.paddc.MyApplication;
import com.telvebex.paddc.R;
import com.telvebex.paddc.adapter.SimpleTextItemAdapter;
import com.telvebex.paddc.adapter.WaiterConfirmOrderAdapter;
import com.telvebex.paddc.base.BaseFragment;
import com.telvebex.paddc.base.PopBaseDialogFragment;
import com.telvebex.paddc.bll.OrderManager;
import com.telvebex.paddc.contract.staff.OrderManagerContract;
import com.telvebex.paddc.databinding.FragmentWaiterConfirmOrderBinding;
import com.telvebex.paddc.fragment.share.PopEditFragment;
import com.telvebex.paddc.fragment.share.PopTasteChooseFragment;
import com.telvebex.paddc.model.config.AppConfig;
import com.telvebex.paddc.model.config.AppConfigStorage;
import com.telvebex.paddc.model.menu.ProductInfo;
import com.telvebex.paddc.model.menu.db.CashierInfo;
import com.telvebex.paddc.model.menu.db.DeskInfo;
import com.telvebex.paddc.presenter.staff.OrderManagerPresenter;
import com.scwang.smartrefresh.layout.adapter.SmartViewHolder;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.core.PageOption;
import com.xuexiang.xpage.utils.TitleBar;
import com.xuexiang.xui.utils.DensityUtils;
import com.xuexiang.xui.utils.WidgetUtils;
import com.xuexiang.xui.widget.dialog.DialogLoader;
import com.xuexiang.xui.widget.popupwindow.popup.XUIListPopup;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务员确认下单页面
 */
@Page
public class WaiterConfirmOrderFragment extends BaseFragment<FragmentWaiterConfirmOrderBinding> implements OrderManagerContract.View {

    /**
     * Serve-mode popup with three labels, built once by initMenuPopup and null until then; opened
     * and closed from the state button.
     */
    public XUIListPopup menuPopup;
    /**
     * Created in initPresenter and released in onDestroyView; cancel, print and clear requests go
     * through it and come back through the View callbacks below.
     */
    public OrderManagerContract.Presenter presenter;
    /**
     * Created in initOrderList; refreshOrderPanel pushes the product list into it, so
     * initOrderList has to run first.
     */
    public WaiterConfirmOrderAdapter orderAdapter;

    /*
        提示信息
     */

    /**
     * 提示信息 确认
     */
    public static void dismissDialog(DialogInterface di, int which) {
        // Static so it can be passed as a method reference to the dialog's confirm button; it only
        // closes the dialog, so the cart is kept after a failed send.
        di.dismiss();
    }

    /**
     * 提交结果 确认
     */
    public final void onSendResultConfirmed(DialogInterface di, int which) {
        // Confirmation of a successful send first closes the dialog, then clears the cart and
        // leaves the page.
        di.dismiss();
        onSendOrderSuccess();
    }

    /**
     * 显示提交结果
     *
     * @param isSuccess 是否提交成功
     * @param traditional 传统提示
     * @param message 提示消息
     */
    public final void showSendOrderResult(boolean isSuccess, boolean traditional, String message) {
        {
            // The loading indicator is hidden in every case. Failure with traditional shows an
            // info dialog that only closes; failure without it shows an error toast. Success with
            // traditional waits for the dialog's confirm before onSendOrderSuccess; success
            // without it shows a toast and runs onSendOrderSuccess at once.
            hideLoading();
            if (!isSuccess) {
                if (traditional) {
                    DialogLoader.c().a(getContext(), R.drawable.icon_info,
                                    getString(R.string.tip_info),
                                    message,
                                    getString(R.string.confirm),
                                    WaiterConfirmOrderFragment::dismissDialog);
                } else {
                    showErrorToast(message);
                }
                // Returning here keeps a failure away from the success handling below, so the cart
                // stays intact for another try.
                return;
            }
        }
        if (traditional) {
            DialogLoader.c().a(getContext(), R.drawable.icon_info,
                    getString(R.string.tip_info),
                    message,
                    getString(R.string.confirm),
                    this::onSendResultConfirmed);
        } else {
            showToast(message);
            onSendOrderSuccess();
        }
    }

    /**
     * Reads the flag that onSendOrderSuccess puts into the bundle it hands back; a bundle without
     * the key, such as one from a plain back navigation, gives false.
     */
    public static boolean readSendOrderSuccess(Bundle bundle) {
        return bundle.getBoolean("ARG_SendOrderSuccess", false);
    }

    /*
        共通操作
     */

    /**
     * 刷新订单界面
     */
    public static void refreshOrderPanelOf(WaiterConfirmOrderFragment f) {
        // Static wrappers like this one let the local callback classes below call instance methods
        // with the fragment passed in explicitly.
        f.refreshOrderPanel();
    }

    /**
     * 刷新总额
     */
    public static void refreshTotalOf(WaiterConfirmOrderFragment f) {
        f.refreshTotalAmount();
    }

    /**
     * 刷新提交单据设置
     */
    public static void refreshSendOrderSettingOf(WaiterConfirmOrderFragment f) {
        f.refreshSendOrderSetting();
    }

    /**
     * 显示口味选择菜单
     */
    public static void showTasteChooserOf(WaiterConfirmOrderFragment f, ProductInfo orderProduct) {
        f.showProductTasteChooser(orderProduct);
    }

    /**
     * 获取菜单弹窗
     */
    public static XUIListPopup getMenuPopup(WaiterConfirmOrderFragment f) {
        return f.menuPopup;
    }

    /**
     * 提交订单
     */
    public static void submitOrderOf(WaiterConfirmOrderFragment f){
        f.submitOrderIfValid();
    }

    /**
     * 撤回
     */
    public static void recallOrderFrom(WaiterConfirmOrderFragment f, int orderTId) {
        f.recallOrder(orderTId);
    }

    /*
        接口
     */

    @Override
    public void runOnUi(Runnable runnable) {
        // All presenter callbacks go through here so that view updates run on the main thread.
        runOnMainThread(runnable);
    }

    @Override
    public void onOrderCanceled(boolean isSuccess, String message) {
        // The work is done in onCancelOrderResult on the main thread.
        runOnUi(() -> onCancelOrderResult(isSuccess, message));
    }

    public final void onCancelOrderResult(boolean isSuccess, String message) {
        // On success the local cart is cleared and the list, the setting button and the total are
        // all redrawn; on failure only the message is shown and the cart is kept.
        hideLoading();
        if (isSuccess) {
            OrderManager.getInstance().clearOrder();
            refreshOrderPanel();
            refreshSendOrderSetting();
            refreshTotalAmount();
        } else {
            showToast(message);
        }
    }

    @Override
    public void onOrderDetailLoaded(boolean isSuccess, String message, List orderProducts, DeskInfo desk, List tastes) {
        // Hands the loaded products, desk and tastes to applyOrderData on the main thread.
        runOnUi(() -> applyOrderData(isSuccess, message, orderProducts, desk, tastes));
    }

    @Override
    public void onOrdersLoaded(boolean isSuccess, String message, ArrayList orders) {}

    @Override
    public void onPaymentDone(boolean isSuccess, String message, boolean traditional) {
        runOnUi(() -> showSendOrderResult(isSuccess, traditional, message));
    }

    /**
     * 提交订单
     */
    public final void sendOrder() {
        // checkOrder validates the cart. On success the loading indicator is shown and the
        // presenter prints the orders; on failure a data value of 1 opens the table chooser, and
        // anything else only shows the check's message. A non-null data value is cast to Integer.
        Rslt result = OrderManager.getInstance().checkOrder(getContext());
        if (result.isDefaultBizSuccess()) {
            showLoading();
            presenter.printOrders();
        } else {
            // 检查结束后操作
            if (result.getData() != null && ((Integer)result.getData()) == 1) {
                // 挂桌位的单据未选择桌位, 显示桌位选择
                showTableChooser();
            } else {
                showToast(result.getMessage());
            }
        }
    }

    /**
     * 提交订单
     */
    public final void submitOrderIfValid() {
        // Same check as sendOrder but silent on failure; it runs after the table chooser returns,
        // so a check that still fails does not reopen the chooser again.
        Rslt result = OrderManager.getInstance().checkOrder(getContext());
        if (result.isDefaultBizSuccess()) {
            showLoading();
            presenter.printOrders();
        }
    }

    /*
        基本事件
     */

    private void onBackClick(View view) {
        // Back leaves through finishWithResult, so the caller always receives result code 1003.
        finishWithResult();
    }

    private void onMenuToggleClick(View view) {
        toggleMenuPopup();
    }

    private void onTableManagerClick(View view) {
        Bundle bundle = TableManagerFragment.createArguments(true);
        PageOption.o(TableManagerFragment.class).l(bundle).i(this);
    }

    /*
        点击事件
     */

    private void onSendOrderClick(View view) {
        sendOrder();
    }

    private void onClearOrderClick(View view) {
        // Clears the cart, then redraws the list and the order-setting button.
        OrderManager.getInstance().clearOrder();
        refreshOrderPanel();
        refreshSendOrderSetting();
    }

    private void onHangOrderClick(View view) {
        showHangOrderDialog();
    }

    private void onTasteClick(View view) {
        showOrderTasteChooser();
    }

    private void onTableClick(View view) {
        showTableChooser();
    }

    private void onTempFoodClick(View view) {
        showTempFoodDialog();
    }

    /*
        画面相关
     */

    public final void showTempFoodDialog() {
        // The callback redraws the list only when the dialog reports success; a cancelled dialog
        // leaves the screen unchanged.
        class WithBundle implements IAction.With2<String, Bundle> {
            @Override
            public void accept(String key, Bundle bundle) {
                if (PopTempFoodFragment.isOpSuccess(bundle)) {
                    refreshOrderPanelOf(WaiterConfirmOrderFragment.this);
                }
            }
        }
        WithBundle callback = new WithBundle();
        // Dialogs are created with this fragment as host and the parent fragment manager, and they
        // report back through the callback.
        PopTempFoodFragment dialog = PopBaseDialogFragment.create(PopTempFoodFragment.class, this, getParentFragmentManager(), callback);
        dialog.showDialog();
    }

    public final void showHangOrderDialog() {
        // With an empty cart the button picks a hung order to recall; with items in it the
        // presenter is asked to clear the orders while loading is shown. refreshOrderPanel
        // switches the button label to match the product list.
        if (OrderManager.getInstance().isCartEmpty()) {
            class WithBundle implements IAction.With2<String, Bundle> {
                @Override
                public void accept(String key, Bundle bundle) {
                    if (PopGuaDanFragment.isOpSuccess(bundle)) {
                        int orderTId = PopGuaDanFragment.getSelectedOrderTId(bundle);
                        // recallOrder ignores a negative id, so no request is sent for one.
                        recallOrderFrom(WaiterConfirmOrderFragment.this, orderTId);
                    }
                }
            }
            WithBundle callback = new WithBundle();
            PopGuaDanFragment dialog = PopBaseDialogFragment.create(PopGuaDanFragment.class, this, getParentFragmentManager(), callback);
            dialog.showDialog();
        } else {
            showLoading();
            presenter.clearOrders();
        }
    }

    public final void showProductTasteChooser(ProductInfo orderProduct) {
        class WithBundle implements IAction.With2<String, Bundle> {
            @Override
            public void accept(String key, Bundle bundle) {
                if (PopTasteChooseFragment.isOpSuccess(bundle)) {
                    refreshOrderPanelOf(WaiterConfirmOrderFragment.this);
                }
            }
        }
        WithBundle callback = new WithBundle();
        PopTasteChooseFragment dialog = PopBaseDialogFragment.create(PopTasteChooseFragment.class, this, getParentFragmentManager(), callback);
        // The false flag and the given product put the chooser into per-product mode, editing that
        // product's bound taste map.
        dialog.configure(false, orderProduct);
        dialog.setTasteMap(orderProduct.initOrGetBindTasteMap());
        dialog.showDialog();
    }

    public final void showTableChooser() {
        // The config is read first because BindTableNo and BindTable decide the desk preset passed
        // to the dialog below.
        AppConfig config = getAppConfig();

        class WithBundle implements IAction.With2<String, Bundle> {
            @Override
            public void accept(String key, Bundle bundle) {
                if (PopOrderTableChooseFragment.isOpSuccess(bundle)) {
                    DeskInfo desk = PopOrderTableChooseFragment.deskFromArgs(bundle);
                    // Desk, waiter and customer count are written to OrderManager before
                    // submitOrderOf, so the resubmit runs with the values just chosen.
                    OrderManager.getInstance().desk = desk;
                    CashierInfo waiter = PopOrderTableChooseFragment.cashierFromArgs(bundle);
                    OrderManager.getInstance().cashier = waiter;
                    double cusCount = PopOrderTableChooseFragment.cusCountFromArgs(bundle);
                    OrderManager.getInstance().customerCount = cusCount;

                    refreshSendOrderSettingOf(WaiterConfirmOrderFragment.this);
                    submitOrderOf(WaiterConfirmOrderFragment.this);  // 重新提交订单
                }
            }
        }
        WithBundle callback = new WithBundle();
        PopOrderTableChooseFragment dialog = PopBaseDialogFragment.create(PopOrderTableChooseFragment.class, this, getParentFragmentManager(), callback);
        // Dialog fields are prefilled from the current OrderManager values, with the logged-in
        // user number passed alongside the current cashier.
        dialog = dialog.withWaiter(OrderManager.getInstance().cashier, MyApplication.getInstance().appData.userNo)
                .withCusCount(OrderManager.getInstance().customerCount)
                .withDesk(OrderManager.getInstance().desk, config.BindTableNo, !config.BindTable);
        dialog.showDialog();
    }

    public final void showOrderTasteChooser() {
        class WithBundle implements IAction.With2<String, Bundle> {
            @Override
            public void accept(String key, Bundle bundle) {
                if (PopTasteChooseFragment.isOpSuccess(bundle)) {
                    // Order-wide tastes are shown in the remark view, so only refreshTotalAmount
                    // is needed here.
                    refreshTotalOf(WaiterConfirmOrderFragment.this);
                }
            }
        }
        WithBundle callback = new WithBundle();
        PopTasteChooseFragment dialog = PopBaseDialogFragment.create(PopTasteChooseFragment.class, this, getParentFragmentManager(), callback);
        // The true flag with no product puts the chooser into order-wide mode on OrderManager's
        // shared tastesByKey.
        dialog.configure(true, null);
        dialog.setTasteMap(OrderManager.getInstance().tastesByKey);
        dialog.showDialog();
    }

    public final void toggleMenuPopup() {
        if (menuPopup.f()) {
            menuPopup.c();
        } else {
            // The popup is anchored to the state button.
            menuPopup.n(getBinding().btnState);
        }
    }

    public final void initMenuPopup() {
        Context context = getContext();
        // Without a context the popup is not built and menuPopup keeps its previous value.
        if (context == null) {
            return;
        }
        // Built only once; later calls keep the existing popup and its adapter.
        if (menuPopup == null) {
            final List<String> list = new ArrayList<>();
            list.add(getString(R.string.jiqi));
            list.add(getString(R.string.dengjiao));
            list.add(getString(R.string.buchu));
            SimpleTextItemAdapter adapter = new SimpleTextItemAdapter(list);
            // -1 leaves every row unhighlighted.
            adapter.highlightPosition = -1;
            adapter.setOnItemClickListener(new SmartViewHolder.OnItemClickListener() {
                @Override
                public void a(View itemView, int position) {
                    // The popup closes before the mode changes. setServeMode receives all three
                    // labels plus the picked one, so it compares against the same localized
                    // strings; for example position 1 passes the dengjiao label.
                    getMenuPopup(WaiterConfirmOrderFragment.this).c();
                    OrderManager.getInstance().setServeMode(
                            getString(R.string.jiqi),
                            getString(R.string.dengjiao),
                            getString(R.string.buchu),
                            list.get(position));
                    refreshOrderPanelOf(WaiterConfirmOrderFragment.this);
                }
            });
            // 120 by 460 dp are converted to pixels for this device.
            int popWidth = DensityUtils.a(context, 120.0F);
            int popHeight = DensityUtils.a(context, 460.0F);
            menuPopup = new XUIListPopup(context, adapter);
            menuPopup.r(3);
            menuPopup.s(1);
            menuPopup.w(popWidth, popHeight, null);
        }
    }

    /**
     * 获取当前的已选中菜品, 刷新下单界面
     */
    public final void refreshOrderPanel() {
        final List<ProductInfo> orderProducts = OrderManager.getInstance().getOrderProducts();
        // prepareProducts runs on the list before the adapter gets it, so the rows show the
        // prepared values.
        OrderManager.getInstance().prepareProducts(orderProducts);
        orderAdapter.setProducts(orderProducts);

        getBinding().tvOrderTotalQty.setText(OrderManager.getInstance().getSummaryText(getContext()));
        getBinding().tvOrderTotalAmt.setText(OrderManager.getInstance().getDetailText(getContext()));

        // 单据存在就显示挂单, 否则显示取单
        if (!orderProducts.isEmpty()) {
            getBinding().btnGuadan.setText(getString(R.string.guadan));
        } else {
            getBinding().btnGuadan.setText(getString(R.string.qudan));
        }
    }

    public final void finishWithResult() {
        // Result code 1003 is set with an empty intent before the sound plays and the page pops.
        setFragmentResult(1003, new Intent());
        playLeaveSound();
        popToBack();
    }

    private void releasePresenter() {
        // The presenter may never have been created, so the null check avoids a crash on teardown.
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    private void initPresenter() {
        if (presenter == null){
            // Created once; a later initViews reuses the same presenter.
            presenter = new OrderManagerPresenter(this, getContext());
        }
    }

    public final void onSendOrderSuccess() {
        // 1. 清空购物车
        OrderManager.getInstance().clearOrder();
        // 2. 刷新界面
        refreshOrderPanel();
        refreshSendOrderSetting();
        // 3. 清空登录信息
        if (getAppConfig().WaiterLogoutAfterSendOrder) {
            // Logout also blanks the saved user id and password and sets KeepLoginInfo to 0, then
            // saves the config so the cleared values are kept.
            MyApplication.getInstance().appData.logout();
            AppConfig config = getAppConfig();
            config.LoginUserId = StringUtils.emptyString();
            config.LoginUserPwd = StringUtils.emptyString();
            config.KeepLoginInfo = 0;
            AppConfigStorage.getInstance().saveConfig(config);
        }

        // 4. 回转到首页
        Bundle bundle = new Bundle();
        // Same key that readSendOrderSuccess reads, so the page popped back to can tell a
        // completed send apart.
        bundle.putBoolean("ARG_SendOrderSuccess", true);
        popToBack("DefaultFragment", bundle);
    }

    public final void recallOrder(int orderTId) {
        // A negative id returns before any loading indicator or request.
        if (orderTId < 0) {
            return;
        }
        showLoading();
        presenter.cancelOrder(orderTId);
    }

    public final void refreshTotalAmount() {
        // The remark view holds the total amount text built with the localized currency symbol.
        getBinding().tvOrderRemark.setText(OrderManager.getInstance().getTotalAmountText(getString(R.string.currency_symbol)));
    }

    public final void refreshSendOrderSetting() {
        getBinding().btnChooseTable.setText(OrderManager.getInstance().getSendOrderSettingText(getContext(), getAppConfig(), getString(R.string.send_order_setting)));
    }

    public final void applyOrderData(boolean success, String message, List<ProductInfo> products, DeskInfo desk, List tastes) {
        // Loading is hidden on both paths; on failure the current cart is left untouched.
        hideLoading();
        if (!success) {
            showToast(message);
            return;
        }

        // Products, desk and tastes are all stored in OrderManager before any refresh, because
        // each refresh reads from it.
        OrderManager.getInstance().setOrderProducts(products);
        OrderManager.getInstance().setDesk(desk);
        OrderManager.getInstance().setTastes(tastes);
        refreshOrderPanel();
        refreshSendOrderSetting();
        refreshTotalAmount();
    }

    @Override
    public void initListeners() {
        getBinding().btnBack.setOnClickListener(this::onBackClick);
        getBinding().btnState.setOnClickListener(this::onMenuToggleClick);

        getBinding().tvOrderRemark.setOnClickListener(this::onTasteClick);
        getBinding().btnChooseTable.setOnClickListener(this::onTableClick);

        getBinding().btnSendOrder.setOnClickListener(this::onSendOrderClick);
        getBinding().btnClearOrders.setOnClickListener(this::onClearOrderClick);
        getBinding().btnGuadan.setOnClickListener(this::onHangOrderClick);
        getBinding().btnAddTmpFood.setOnClickListener(this::onTempFoodClick);
        getBinding().btnTableManager.setOnClickListener(this::onTableManagerClick);
    }

    @Override
    public void initViews() {
        // Order matters: presenter and adapter first, then the list refresh that needs the
        // adapter, then the popup and the remaining texts.
        initPresenter();
        initOrderList();
        refreshOrderPanel();
        initMenuPopup();
        refreshSendOrderSetting();
        refreshTotalAmount();
        onViewInitialized();
    }

    /*
        页面详情
     */

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The sound plays before the presenter is released.
        playNavSound();
        releasePresenter();
    }

    @Override
    public FragmentWaiterConfirmOrderBinding createBinding(LayoutInflater inflater, ViewGroup parent) {
        return FragmentWaiterConfirmOrderBinding.inflate(inflater, parent, false);
    }

    @Override
    public TitleBar createTitleBar() {
        // No title bar is created; the layout's own back button handles navigation.
        return null;
    }


    /**
     * 初始化订单列表
     */
    public final void initOrderList() {
        // Zero spacing between list rows.
        final int spaceWidth = 0;
        WidgetUtils.initRecyclerView(getBinding().listViewOrders, spaceWidth);
        orderAdapter = new WaiterConfirmOrderAdapter(getContext(), new WaiterConfirmOrderAdapter.WaiterConfirmOrderAdapterListener() {
            @Override
            public void onAddClicked(ProductInfo product) {
                // Plus adds 1.0; minus passes -1.0 and delete passes the whole OrderQty to the
                // same removeProduct, and each then redraws the list.
                OrderManager.getInstance().addProduct(product, 1.0);
                refreshOrderPanelOf(WaiterConfirmOrderFragment.this);
            }

            @Override
            public void onRemoveClicked(ProductInfo product) {
                OrderManager.getInstance().removeProduct(product, -1.0);
                refreshOrderPanelOf(WaiterConfirmOrderFragment.this);
            }

            @Override
            public void onQtyClicked(ProductInfo product) {
                class WithBundle implements IAction.With2<String, Bundle> {
                    @Override
                    public void accept(String key, Bundle bundle) {
                        if (PopEditFragment.isOpSuccess(bundle)) {
                            // Key 2 is read with the current OrderQty as fallback. updateQty gets
                            // old and new quantity, e.g. 3 and 5 when the waiter types 5, and the
                            // list is redrawn only when it returns true.
                            final double orderQty = PopEditFragment.getDoubleValue(bundle, 2, product.OrderQty);
                            if (OrderManager.getInstance().updateQty(product, product.OrderQty, orderQty)) {
                                refreshOrderPanelOf(WaiterConfirmOrderFragment.this);
                            }
                        }
                    }
                }
                WithBundle callback = new WithBundle();
                PopEditFragment dialog = PopBaseDialogFragment.create(PopEditFragment.class, WaiterConfirmOrderFragment.this, getParentFragmentManager(), callback);
                dialog.setTitle(getString(R.string.title_set_order_qty));
                dialog.setText(NumberUtils.toTrimmedString(product.OrderQty));
                dialog.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                dialog.showDialog();
            }

            @Override
            public void onStateClicked(ProductInfo product) {
                // State is toggled on the product object itself, then the list is redrawn.
                product.switchState();
                refreshOrderPanelOf(WaiterConfirmOrderFragment.this);
            }

            @Override
            public void onDeleteClicked(ProductInfo product) {
                OrderManager.getInstance().removeProduct(product, product.OrderQty);
                refreshOrderPanelOf(WaiterConfirmOrderFragment.this);
            }

            @Override
            public void onZengSongClicked(ProductInfo product) {
                product.switchZengSong();
                refreshOrderPanelOf(WaiterConfirmOrderFragment.this);
            }

            @Override
            public void onPriceClicked(ProductInfo product) {
                if (!product.Food.isShiJiaFood()) {  // 只有是时价单品才可以点击
                    return;
                }
                // Items flagged ZengSong keep their price, and a toast tells the waiter why.
                if (product.ZengSong) {
                    showToastRes(R.string.zeng_song_can_not_edit_price);
                    return;
                }
                // NewPrice is seeded from SalePrice1 on first use, so the dialog opens showing the
                // current price.
                if (product.NewPrice == null) {
                    product.NewPrice = NumberUtils.toTrimmedString(product.Food.SalePrice1);
                }

                class WithBundle implements IAction.With2<String, Bundle> {
                    @Override
                    public void accept(String key, Bundle bundle) {
                        if (PopEditFragment.isOpSuccess(bundle)) {
                            // The typed price falls back to 0.0 and is stored as a string, then
                            // parsed back into Food.SalePrice1 with the old price as fallback and
                            // copied into SalePrice; entering 18.5 sets both prices to 18.5.
                            final double price = PopEditFragment.getDoubleValue(bundle, 2, 0.0);
                            product.NewPrice = ""+price;
                            if (!StringUtils.isBlank(product.NewPrice)) {
                                product.Food.SalePrice1 = ConvertUtils.toDouble(product.NewPrice, product.Food.SalePrice1);
                            }
                            product.SalePrice = product.Food.SalePrice1;
                            refreshOrderPanelOf(WaiterConfirmOrderFragment.this);
                        }
                    }
                }
                WithBundle callback = new WithBundle();
                PopEditFragment dialog = PopBaseDialogFragment.create(PopEditFragment.class, WaiterConfirmOrderFragment.this, getParentFragmentManager(), callback);
                dialog.setTitle(getString(R.string.edit_product_price_tip));
                // Trailing zeros are stripped from NewPrice for the edit box.
                dialog.setText(NumberUtils.stripTrailingZeros(product.NewPrice));
                dialog.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                dialog.showDialog();
            }

            @Override
            public void onTasteClicked(ProductInfo orderProduct) {
                showTasteChooserOf(WaiterConfirmOrderFragment.this, orderProduct);
            }
        });
        // The adapter is attached only after its listener is wired, so every row click reaches the
        // handlers above.
        getBinding().listViewOrders.setAdapter(orderAdapter);
    }
}
