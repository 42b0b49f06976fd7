/*
 * Confirms cancelling one table. On confirm it hides the keyboard, shows loading and asks the
 * presenter to clear the desk named in the disabled edit box. The reply arrives in onDeskRemoved,
 * is moved to the UI thread and is handled by handleResult. On success that sends a Bundle flagged
 * ARG_OpSuccess to the parent under resultKey and closes the dialog. setTableNo must be called
 * before the view is built.
 */
package com.telvebex.paddc.fragment.waiter;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.telvebex.paddc.R;
import com.telvebex.paddc.base.PopTableManagerBaseDialogFragment;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.utils.KeyboardUtils;

@Page
public class PopTableCancelFragment
        extends PopTableManagerBaseDialogFragment {

    /**
     * Read only in initViews, so a value set after the view exists is never shown or submitted.
     */
    public String tableNo;

    public EditText tableNoEdit;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_pop_table_cancel;
    }

    @Override
    public void initData(View view) {
        view.findViewById(R.id.btnConfirm).setOnClickListener(this::onConfirmClick);
        view.findViewById(R.id.btnClose).setOnClickListener(this::onCloseClick);
    }

    @Override
    public void initViews(View view) {
        applyButtonTheme(view.findViewById(R.id.btnConfirm));
        // Created before any click can reach submitCancel, and released again in onDestroyView.
        initPresenter();
        tableNoEdit = view.findViewById(R.id.tvTableNo);
        tableNoEdit.setText(tableNo);
        tableNoEdit.setEnabled(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        destroyPresenter();
    }

    private void onConfirmClick(View v) {
        hideKeyboardAndSubmit();
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    public final void submitCancel() {
        showLoading();
        presenter.clearDesk(tableNoEdit.getText().toString());
    }

    @Override
    public void onDeskRemoved(boolean isSuccess, String errMsg) {
        runOnUi(() -> handleResult(isSuccess, errMsg));
    }

    /**
     * On failure the dialog stays open with the error shown; on success errMsg is still toasted,
     * but as a plain toast.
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

    private void hideKeyboardAndSubmit() {
        KeyboardUtils.hideSoftInput(getView());
        submitCancel();
    }

    /**
     * Bundle.getBoolean gives false for a missing key, so a result without the flag reads as not
     * done.
     */
    public static boolean isOpSuccess(Bundle result) {
        return result.getBoolean("ARG_OpSuccess");
    }

    public PopTableCancelFragment setTableNo(String tableNo) {
        this.tableNo = tableNo;
        return this;
    }
}
