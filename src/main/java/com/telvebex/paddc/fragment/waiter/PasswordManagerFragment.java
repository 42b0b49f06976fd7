/*
 * Lets a staff member change a password using three masked fields: the current password, the new
 * one and the new one repeated. The confirm button calls changePassword, which shows loading and
 * passes the three values to the presenter's addCashier. The reply comes back in onCashierAdded
 * and is handled by handleCashierAdded through runOnUi. The presenter is created in initViews and
 * released in onDestroyView, so it exists only while the view does.
 */
package com.telvebex.paddc.fragment.waiter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvebex.paddc.base.BaseFragment;
import com.telvebex.paddc.contract.staff.UserManagerContract;
import com.telvebex.paddc.databinding.FragmentPasswordManagerBinding;
import com.telvebex.paddc.model.menu.db.CashierInfo;
import com.telvebex.paddc.presenter.staff.UserManagerPresenter;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.utils.TitleBar;

import java.util.ArrayList;

@Page
public class PasswordManagerFragment extends BaseFragment<FragmentPasswordManagerBinding> implements UserManagerContract.View {

    /**
     * Null until initPresenter runs from initViews; changePassword uses it without a null check.
     */
    public UserManagerContract.Presenter presenter;

    private void onSubmitClick(View v) {
        changePassword();
    }

    @Override
    public void onCashiersLoaded(boolean success, String s, ArrayList list) {

    }

    @Override
    public void onCashierLoaded(boolean success, String s, CashierInfo cashierInfo) {

    }

    private void releasePresenter() {
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public FragmentPasswordManagerBinding createBinding(LayoutInflater inflater, ViewGroup container) {
        // attachToParent is false because the fragment framework attaches the returned root view
        // itself.
        return FragmentPasswordManagerBinding.inflate(inflater, container, false);
    }

    @Override
    public TitleBar createTitleBar() {
        return null;
    }

    @Override
    public void initViews() {
        getBinding().edtOldPass.setPasswordEnable();
        getBinding().edtNewPass.setPasswordEnable();
        getBinding().edtNewPass2.setPasswordEnable();
        applyButtonTheme(getBinding().btnConfirm);
        this.initPresenter();
    }

    @Override
    public void initListeners() {
        getBinding().btnConfirm.setOnClickListener(this::onSubmitClick);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releasePresenter();
    }

    /**
     * Reads the three fields at click time and passes them in this order: old, new, repeated new.
     * No comparison of the two new entries happens here. Loading stays visible until
     * handleCashierAdded hides it.
     */
    public final void changePassword() {
        showLoading();
        presenter.addCashier(
                getBinding().edtOldPass.getEditValue(),
                getBinding().edtNewPass.getEditValue(),
                getBinding().edtNewPass2.getEditValue()
        );
    }

    @Override
    public void onPasswordChanged(boolean success, String s, String s1, String s2) {

    }

    @Override
    public void onCashierAdded(boolean success, String s) {
        // The views are changed only inside the runnable handed to runOnUi, never directly in this
        // callback.
        runOnUi(() -> handleCashierAdded(success, s));
    }

    /**
     * Loading is hidden on both outcomes. On failure the error is shown and the fields keep their
     * text so the user can correct it. On success the message is shown and all three fields are
     * cleared for the next change.
     */
    public final void handleCashierAdded(boolean success, String s) {
        hideLoading();
        if (!success) {
            showErrorToast(s);
            return;
        }
        showToast(s);
        getBinding().edtOldPass.clearText();
        getBinding().edtNewPass.clearText();
        getBinding().edtNewPass2.clearText();
    }

    private void initPresenter() {
        // The null check reuses an existing presenter if initViews runs again.
        if (presenter == null) {
            presenter = new UserManagerPresenter(this, getContext());
        }
    }

    @Override
    public void runOnUi(Runnable runnable) {
        this.runOnUi2(runnable);
    }

}
