/*
 * Edits an open table's guest count and waiter. The table number is fixed and disabled, the count
 * comes from setCustomerCount, and the waiter starts as the logged-in userNo and can be replaced
 * through a PopCashierChooseFragment. Confirm hides the keyboard, shows loading and calls
 * presenter.editDeskInfo with the three texts. The reply arrives in onSearchDone, is moved to the
 * UI thread and ends in handleResult, which on success sends an ARG_OpSuccess Bundle to the parent
 * under resultKey and closes. Both setters must run before the view is built, since initViews
 * copies their fields.
 */
package com.telvebex.paddc.fragment.waiter;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.telvebex.commonlib.model.IAction;
import com.telvebex.paddc.MyApplication;
import com.telvebex.paddc.R;
import com.telvebex.paddc.base.PopBaseDialogFragment;
import com.telvebex.paddc.base.PopTableManagerBaseDialogFragment;
import com.telvebex.paddc.model.menu.db.CashierInfo;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.utils.KeyboardUtils;

@Page
public class PopTableEditFragment
        extends PopTableManagerBaseDialogFragment {

    public String tableNo;

    /**
     * Only the starting text of the count box; the submitted count is whatever the edit box holds
     * when confirm is pressed.
     */
    public String customerCount;

    public EditText tableNoEdit;
    public EditText customerCountEdit;
    public EditText waiterIdEdit;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_pop_table_edit;
    }

    @Override
    public void initData(View view) {
        view.findViewById(R.id.btnChooseWaiter).setOnClickListener(this::onChooseWaiterClick);
        view.findViewById(R.id.btnConfirm).setOnClickListener(this::onConfirmClick);
        view.findViewById(R.id.btnClose).setOnClickListener(this::onCloseClick);
    }

    @Override
    public void initViews(View view) {
        applyButtonTheme(view.findViewById(R.id.btnConfirm));
        initPresenter();
        tableNoEdit = view.findViewById(R.id.tvTableNo);
        customerCountEdit = view.findViewById(R.id.tvCusNum);
        waiterIdEdit = view.findViewById(R.id.tvWaiterId);
        tableNoEdit.setText(tableNo);
        tableNoEdit.setEnabled(false);
        // The count and waiter stay editable. The waiter field starts with the logged-in userNo
        // and can be replaced from the cashier chooser.
        customerCountEdit.setText(customerCount);
        waiterIdEdit.setText(MyApplication.getInstance().appData.userNo);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        destroyPresenter();
    }

    private void onChooseWaiterClick(View v) {
        openWaiterChooser();
    }

    private void onConfirmClick(View v) {
        hideKeyboardAndSubmit();
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    @Override
    public void onSearchDone(boolean isSuccess, String errMsg) {
        runOnUi(() -> handleResult(isSuccess, errMsg));
    }

    /**
     * On failure the dialog stays open with an error toast so the values can be corrected; on
     * success errMsg is shown as a plain toast.
     */
    public final void handleResult(boolean isSuccess, String errMsg) {
        hideLoading();
        if (!isSuccess) {
            showErrorToast(errMsg);
            return;
        }
        showToast(errMsg);
        setOpSuccessResult();
        dismiss();
    }

    /**
     * 写入操作成功标记并回传给父 Fragment。
     */
    private void setOpSuccessResult() {
        Bundle ds = buildBizArgs();
        ds.putBoolean("ARG_OpSuccess", true);
        getParentFragmentManager().setFragmentResult(resultKey, ds);
    }

    public final void submitEdit() {
        showLoading();
        // No parsing happens here, so a non-numeric count reaches the presenter as typed.
        presenter.editDeskInfo(tableNoEdit.getText().toString(), customerCountEdit.getText().toString(), waiterIdEdit.getText().toString());
    }

    /**
     * The chooser's Bundle is read by PopCashierChooseFragment.parseCashierInfo, and only
     * CashierID replaces the waiter text, overwriting the userNo default.
     */
    public final void openWaiterChooser() {
        IAction.With2<String, Bundle> forwardResult = (requestKey, result) -> {
            CashierInfo cashierInfo = PopCashierChooseFragment.parseCashierInfo(result);
            waiterIdEdit.setText(cashierInfo.CashierID);
        };

        PopCashierChooseFragment dialog =
                (PopCashierChooseFragment) PopBaseDialogFragment.createDialog(PopCashierChooseFragment.class,
                        this, getParentFragmentManager(), forwardResult);
        dialog.showDialog();
    }

    private void hideKeyboardAndSubmit() {
        KeyboardUtils.hideSoftInput(getView());
        submitEdit();
    }

    public static boolean isOpSuccess(Bundle result) {
        return result.getBoolean("ARG_OpSuccess");
    }

    public PopTableEditFragment setTableNo(String tableNo) {
        this.tableNo = tableNo;
        return this;
    }

    /**
     * Returns this so the call can be chained with setTableNo before the dialog is shown.
     */
    public PopTableEditFragment setCustomerCount(String customerCount) {
        this.customerCount = customerCount;
        return this;
    }
}
