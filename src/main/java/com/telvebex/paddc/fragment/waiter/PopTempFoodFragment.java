/*
 * Shows a pop-up list of products loaded through a MenuDataPresenter, lets the user pick one and
 * edit its name, price and quantity, then adds the edited product to the current order through
 * OrderManager. initViews creates the presenter and the empty list, then starts the load. Of the
 * presenter callbacks, only onCategoriesLoaded does anything: it hops to the main thread to store
 * the list and render one title per product. Tapping a row fills the three inputs from that
 * product. Confirm validates the inputs, adds the product, publishes a success flag under
 * resultKey and closes the dialog.
 */
package com.telvebex.paddc.fragment.waiter;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.telvebex.commonlib.utils.ConvertUtils;
import com.telvebex.commonlib.utils.NumberUtils;
import com.telvebex.commonlib.utils.StringUtils;
import com.telvebex.paddc.R;
import com.telvebex.paddc.adapter.SimpleSpannableStringItemAdapter;
import com.telvebex.paddc.base.PopBaseDialogFragment;
import com.telvebex.paddc.bll.OrderManager;
import com.telvebex.paddc.contract.menu.MenuDataContract;
import com.telvebex.paddc.model.menu.ProductInfo;
import com.telvebex.paddc.presenter.menu.MenuDataPresenter;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.utils.WidgetUtils;

import java.util.ArrayList;
import java.util.List;

@Page
public class PopTempFoodFragment extends PopBaseDialogFragment implements MenuDataContract.View {

    /**
     * Bundle key for the success flag; setResultOk writes it and isOpSuccess reads it back.
     */
    private static final String ARG_OpSuccess = "ARG_OpSuccess";

    public MenuDataContract.Presenter presenter;

    public RecyclerView foodListView;

    public EditText salePriceInput;

    public EditText orderQtyInput;

    public EditText nameInput;

    /**
     * Raw list of ProductInfo from the last successful load, null before that; row positions in
     * the adapter index straight into it.
     */
    public ArrayList foods;

    public SimpleSpannableStringItemAdapter adapter;

    /**
     * Product picked by the last row tap; while it is null, confirm just closes the dialog without
     * adding anything.
     */
    public ProductInfo selectedProduct;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_pop_temp_food;
    }

    @Override
    public void initData(View root) {
        root.findViewById(R.id.btnClose).setOnClickListener(v -> onCloseClicked(v));
        root.findViewById(R.id.btnConfirm).setOnClickListener(v -> onConfirmClicked(v));
    }

    @Override
    public void initViews(View v) {
        foodListView = (RecyclerView) v.findViewById(R.id.foodListView);
        salePriceInput = (EditText) v.findViewById(R.id.tvSalePrice);
        orderQtyInput = (EditText) v.findViewById(R.id.tvOrderQty);
        nameInput = (EditText) v.findViewById(R.id.tvName);

        applyButtonTheme((Button) v.findViewById(R.id.btnConfirm));

        // The presenter has to exist before loadFoods, which calls it directly.
        initPresenter();

        // setupList runs before loadFoods so the adapter already exists when the asynchronous
        // result reaches refreshAdapter.
        setupList();
        loadFoods();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Pairs with initPresenter in initViews so the presenter is released together with the
        // view.
        releasePresenter();
    }

    @Override
    public void runOnUi(Runnable runnable) {
        runOnMainThread(runnable);
    }

    @Override
    public void onMenuLoaded(boolean success, String errMsg, ArrayList foods) {

    }

    @Override
    public void onCategoriesLoaded(boolean success, String errMsg, ArrayList categories) {
        // The callback may arrive off the main thread, so handling is posted to the UI; the list
        // delivered here is treated as the product list.
        runOnUi(() -> handleFoodList(success, errMsg, categories));
    }

    @Override
    public void onFoodsLoaded(boolean success, String errMsg, ArrayList foods) {

    }

    @Override
    public void onTasteLoaded(boolean success, String errMsg, ArrayList taste) {

    }

    @Override
    public void onCartLoaded(boolean success, String errMsg, ArrayList cart) {

    }

    @Override
    public void onCartUpdated(boolean success, String errMsg, ArrayList cart, int position,
            int addQty) {

    }

    @Override
    public void onQuantityChanged(boolean success, String errMsg, int pos, ProductInfo product,
            int addQty) {

    }

    @Override
    public void onProductRemoved(boolean success, String errMsg, ProductInfo product) {

    }

    /**
     * Returns false when the key is absent, because Bundle.getBoolean defaults to false.
     */
    public static boolean isOpSuccess(Bundle arg) {
        return arg.getBoolean(ARG_OpSuccess);
    }

    private void setupList() {
        WidgetUtils.initRecyclerView(foodListView, 0);
        adapter = new SimpleSpannableStringItemAdapter(new ArrayList(0));
        adapter.setOpenAnimationEnable(false);
        // The tapped position equals an index into foods, because refreshAdapter builds exactly
        // one title per product in list order.
        adapter.setOnItemClickListener((v, i) -> selectFood(i));
        foodListView.setAdapter(adapter);
    }

    private void onCloseClicked(View v) {
        dismiss();
    }

    private void onConfirmClicked(View v) {
        submit();
    }

    private void submit() {
        // With nothing selected, confirm closes the dialog without publishing a result.
        if (selectedProduct == null) {
            dismiss();
            return;
        }

        String name = nameInput.getText().toString();
        // -1 is passed as the fallback so that empty or non-numeric text lands in the negative
        // checks below and is rejected.
        double salePrice = ConvertUtils.toDouble(salePriceInput.getText().toString(), -1);
        double orderQty = ConvertUtils.toDouble(orderQtyInput.getText().toString(), -1);

        if (StringUtils.isBlank(name)) {
            showToastRes(R.string.edit_product_name_tip);
            return;
        }

        // Zero passes this check; only negative prices are refused here.
        if (salePrice < 0) {
            showToastRes(R.string.edit_product_price_tip);
            return;
        }

        // Quantity must be at least 0.0001: for example, 0 or the -1 fallback shows the quantity
        // hint, while 0.5 passes.
        if (orderQty < 0.0001) {
            showToastRes(R.string.hint_order_qty);
            return;
        }

        // For products whose isShiJiaFood is true, a price of 0 is also refused, even though it
        // passed the earlier check.
        if (selectedProduct.Food.isShiJiaFood()) {
            if (salePrice <= 0) {
                showToastRes(R.string.shi_jia_price_can_not_zero);
                return;
            }
        }

        // The edits go onto the object returned by getCopyProduct, not onto selectedProduct
        // itself.
        ProductInfo product = selectedProduct.getCopyProduct();
        // The typed name is applied only when isTempFood is true; for other products the name
        // field is ignored.
        if (selectedProduct.Food.isTempFood()) {
            product.NewName = name;
        }

        // The price is stored as text through double concatenation, so 12.5 becomes "12.5" and 12
        // becomes "12.0".
        product.NewPrice = salePrice + "";

        OrderManager.getInstance().addProduct(product, orderQty, true);
        // The result is published before dismiss so the listener for resultKey receives the
        // success flag.
        setResultOk();
        dismiss();
    }

    public final void selectFood(int pos) {
        selectedProduct = (ProductInfo) foods.get(pos);

        adapter.setHighlightPosition(pos);
        adapter.notifyDataSetChanged();

        // Name editing is off for isShiJiaFood products and on otherwise; the next check turns it
        // back on for isTempFood products, so a product that is both stays editable.
        if (selectedProduct.Food.isShiJiaFood()) {
            nameInput.setEnabled(false);
        } else {
            nameInput.setEnabled(true);
        }

        if (selectedProduct.Food.isTempFood()) {
            nameInput.setEnabled(true);
        }

        nameInput.setText(selectedProduct.Food.FoodName);

        salePriceInput.setText(NumberUtils.formatNumber(selectedProduct.Food.SalePrice1));

        // Every new selection resets the quantity to 1 and replaces any earlier edits.
        orderQtyInput.setText("1");
    }

    /**
     * Only starts the asynchronous load; the list arrives later through onCategoriesLoaded.
     */
    public final void loadFoods() {
        presenter.loadTasteInfo();
    }

    private void initPresenter() {
        // Creates the presenter only if none exists yet.
        if (presenter == null) {
            presenter = new MenuDataPresenter(this, getContext());
        }
    }

    private void releasePresenter() {
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    public final void handleFoodList(boolean success, String errMsg, ArrayList foods) {

        // On failure the current list is kept and the error text is shown as a toast.
        if (!success) {
            showToast(errMsg);
            return;
        }

        this.foods = foods;

        refreshAdapter();
    }

    /**
     * Rebuilds every row title from foods; when foods is null, the adapter is emptied.
     */
    public final void refreshAdapter() {
        List<SpannableStringBuilder> cnTitles = new ArrayList<>();

        if (foods != null) {
            for (ProductInfo product : (ArrayList<ProductInfo>) foods) {
                SpannableStringBuilder cnFoodTitle = product.orderTitleForShoppingcart(getContext(),
                        getString(R.string.currency_symbol), getString(R.string.jia), false,
                        getString(R.string.sellout));
                cnTitles.add(cnFoodTitle);
            }
        }

        adapter.replaceData(cnTitles);
    }

    /**
     * Sends the arguments from buildBizArgs plus the success flag to the parent FragmentManager
     * under resultKey.
     */
    public final void setResultOk() {
        final Bundle resultBundle = buildBizArgs();
        resultBundle.putBoolean(ARG_OpSuccess, true);
        getParentFragmentManager().setFragmentResult(resultKey, resultBundle);
    }


}
