/*
 * Confirmation dialog for weighing one sold item. It shows the item name and quantity, takes the
 * edited value from the text field, and sends it to the presenter with the table, item code and
 * sequence. The presenter reports back through onDeskMoved. On success it posts an ARG_OpSuccess
 * result under resultKey to the parent fragment manager and closes the dialog; on failure it shows
 * an error toast and stays open. setSaleItem must be called before the view is created.
 */
package com.telvebex.paddc.fragment.waiter;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telvebex.paddc.R;
import com.telvebex.paddc.base.PopTableManagerBaseDialogFragment;
import com.telvebex.paddc.model.command.DeskSaleList;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.utils.KeyboardUtils;

@Page
public class PopFoodWeighConfirmFragment extends PopTableManagerBaseDialogFragment {

    public TextView        titleView;
    public EditText        qtyEdit;

    public String tableNo;
    public String billNo;
    public DeskSaleList saleItem;


    @Override
    public int getLayoutRes() {
        return R.layout.fragment_pop_food_weigh_confirm;
    }

    @Override
    public void initData(View root) {
        root.findViewById(R.id.btnConfirm).setOnClickListener(this::onConfirmClicked);
        root.findViewById(R.id.btnClose).setOnClickListener(this::onCloseClicked);
    }

    @Override
    public void initViews(View root) {
        titleView = root.findViewById(R.id.tvTitle);
        qtyEdit = root.findViewById(R.id.tvQty);
        Button confirmBtn = root.findViewById(R.id.btnConfirm);
        applyButtonTheme(confirmBtn);

        // Example: name "Fish" with quantity "1" yields "Fish x 1", and the field below is
        // prefilled with the same quantity.
        titleView.setText(String.format("%s x %s", saleItem.pluName, saleItem.saleQty));
        qtyEdit.setText(saleItem.saleQty);

        initPresenter();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        destroyPresenter();
    }

    @Override
    public void onDeskMoved(boolean success, String error) {
        // The weigh result arrives on this callback and is handled on the UI thread.
        runOnUi(() -> handleWeighResult(success, error));
    }

    public PopFoodWeighConfirmFragment setTableNo(String tableNo) {
        this.tableNo = tableNo;
        return this;
    }

    public PopFoodWeighConfirmFragment setBillNo(String billNo) {
        this.billNo = billNo;
        return this;
    }

    public PopFoodWeighConfirmFragment setSaleItem(DeskSaleList item) {
        this.saleItem = item;
        return this;
    }

    public static boolean isOpSuccess(Bundle bundle) {
        return bundle.getBoolean("ARG_OpSuccess");
    }

    private void onConfirmClicked(View view) {
        hideKeyboardAndSubmit();
    }

    private void hideKeyboardAndSubmit() {
        // Hides the soft keyboard before the request starts.
        KeyboardUtils.hideSoftInput(getView());
        submitWeigh();
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    public final void submitWeigh() {
        if (saleItem == null) {
            return;
        }
        
        showLoading();
        // Sends the field's raw text; billNo is stored but is not part of this request.
        presenter.weighFood(tableNo, saleItem.pluNo, qtyEdit.getText().toString(), saleItem.itemSeq);
    }

    public final void handleWeighResult(boolean success, String error) {
        hideLoading();
        if (!success) {
            showErrorToast(error);
            return;
        }
        // On success the returned message is still shown, then the result is posted and the dialog
        // closes.
        showToast(error);
        sendSuccessResult();
        dismiss();
    }

    private void sendSuccessResult() {
        Bundle bundle = buildBizArgs();
        bundle.putBoolean("ARG_OpSuccess", true);
        getParentFragmentManager().setFragmentResult(resultKey, bundle);
    }
}
