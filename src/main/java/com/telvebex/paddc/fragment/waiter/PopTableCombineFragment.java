/*
 * Merges one table into another. The source table number is fixed and disabled, and the target can
 * be typed or picked from a PopTableChooseFragment. Confirm hides the keyboard, shows loading and
 * calls presenter.combineDesk with the two numbers. The reply arrives in onReportLoaded, is moved
 * to the UI thread and ends in handleResult, which on success sends an ARG_OpSuccess Bundle to the
 * parent under resultKey and closes the dialog. setTableNo has to be called before the view is
 * built.
 */
package com.telvebex.paddc.fragment.waiter;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.telvebex.commonlib.model.IAction;
import com.telvebex.paddc.R;
import com.telvebex.paddc.base.PopBaseDialogFragment;
import com.telvebex.paddc.base.PopTableManagerBaseDialogFragment;
import com.telvebex.paddc.model.menu.db.DeskInfo;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.utils.KeyboardUtils;

@Page
public class PopTableCombineFragment
        extends PopTableManagerBaseDialogFragment {

    public String tableNo;

    public EditText tableNoEdit;
    /**
     * Stays editable, so the chooser's result is only a default the user may overwrite before
     * confirming.
     */
    public EditText toDeskEdit;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_pop_table_combie;
    }

    @Override
    public void initData(View view) {
        view.findViewById(R.id.btnChooseToDesk).setOnClickListener(this::onChooseDeskClick);
        view.findViewById(R.id.btnConfirm).setOnClickListener(this::onConfirmClick);
        view.findViewById(R.id.btnClose).setOnClickListener(this::onCloseClick);
    }

    @Override
    public void initViews(View view) {
        applyButtonTheme(view.findViewById(R.id.btnConfirm));
        // initPresenter runs before any click can reach submitCombine; destroyPresenter in
        // onDestroyView pairs with it.
        initPresenter();
        tableNoEdit = view.findViewById(R.id.tvTableNo);
        toDeskEdit = view.findViewById(R.id.tvToDeskNo);
        tableNoEdit.setText(tableNo);
        tableNoEdit.setEnabled(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        destroyPresenter();
    }

    private void onChooseDeskClick(View v) {
        openDeskChooser();
    }

    private void onConfirmClick(View v) {
        hideKeyboardAndSubmit();
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    /**
     * 发起合台请求并显示等待弹窗
     */
    public final void submitCombine() {
        showLoading();
        // Values go out as entered; nothing here checks that the target is non-empty or differs
        // from the source.
        presenter.combineDesk(tableNoEdit.getText().toString(), toDeskEdit.getText().toString());
    }

    @Override
    public void onReportLoaded(boolean isSuccess, String errMsg) {
        runOnUi(() -> handleResult(isSuccess, errMsg));
    }

    /**
     * A failed combine keeps the dialog open with an error toast. On success errMsg is shown as a
     * plain toast, the flag is published and the dialog is dismissed.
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

    /**
     * 打开选桌弹窗
     */
    private void openDeskChooser() {
        // 反馈桌号
        IAction.With2<String, Bundle> forwardResult = (requestKey, result) -> {
            // Only DeskNo is taken from the Bundle that PopTableChooseFragment.returnDesk fills;
            // the chooser dismisses itself after returning it.
            DeskInfo deskInfo = PopTableChooseFragment.readDeskInfo(result);
            toDeskEdit.setText(deskInfo.DeskNo);
        };

        PopTableChooseFragment dialog =
                (PopTableChooseFragment) PopBaseDialogFragment.createDialog(PopTableChooseFragment.class,
                this, getParentFragmentManager(), forwardResult);
        dialog.showDialog();
    }

    private void hideKeyboardAndSubmit() {
        KeyboardUtils.hideSoftInput(getView());
        submitCombine();
    }

    public static boolean isOpSuccess(Bundle result) {
        return result.getBoolean("ARG_OpSuccess");
    }

    public PopTableCombineFragment setTableNo(String tableNo) {
        this.tableNo = tableNo;
        return this;
    }
}
