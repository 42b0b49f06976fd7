/*
 * Waiter login dialog: it collects a user id and password, passes them to a UserManagerPresenter,
 * and on success stores the credentials according to the keep-login setting before reporting
 * success to the parent. initViews loads the AppConfig, restores the saved id and password when
 * KeepLoginInfo is 1, and creates the presenter. initData wires the switch and the buttons to
 * fields set in initViews, so it needs initViews to have run first. The result comes back through
 * onPasswordChanged and is handled on the main thread, where the config is saved and a success
 * flag is published under resultKey.
 */
package com.telvebex.paddc.fragment.waiter;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.telvebex.commonlib.utils.StringUtils;
import com.telvebex.paddc.R;
import com.telvebex.paddc.base.PopBaseDialogFragment;
import com.telvebex.paddc.contract.staff.UserManagerContract;
import com.telvebex.paddc.model.config.AppConfig;
import com.telvebex.paddc.model.config.AppConfigStorage;
import com.telvebex.paddc.model.menu.db.CashierInfo;
import com.telvebex.paddc.presenter.staff.UserManagerPresenter;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.widget.button.switchbutton.SwitchButton;

import java.util.ArrayList;

@Page
public class PopWaiterLoginFragment extends PopBaseDialogFragment implements UserManagerContract.View {

    /**
     * Bundle key for the success flag; setLoginResultOk writes it and isLoginSuccess reads it
     * back.
     */
    private static final String ARG_LoginSuccess = "ARG_LoginSuccess";

    public UserManagerContract.Presenter presenter;

    public EditText userIdInput;

    public EditText passwordInput;

    public Button loginButton;

    public SwitchButton keepLoginSwitch;

    /**
     * Config shared by the switch listener and handleLoginResult; each change to it is saved at
     * once through AppConfigStorage.
     */
    public AppConfig config;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_pop_waiter_login;
    }

    @Override
    public void initData(View v) {
        keepLoginSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Toggling the switch saves KeepLoginInfo as 1 or 0 right away, even if no login
                // follows.
                config.KeepLoginInfo = isChecked ? 1 : 0;
                AppConfigStorage.getInstance().saveConfig(config);
            }
        });

        loginButton.setOnClickListener(v1 -> onLoginClicked(v1));

        v.findViewById(R.id.btnClose).setOnClickListener(v1 -> onCloseClicked(v1));
    }

    @Override
    public void initViews(View v) {
        userIdInput = (EditText) v.findViewById(R.id.tvUserId);
        passwordInput = (EditText) v.findViewById(R.id.tvUserPwd);
        loginButton = (Button) v.findViewById(R.id.btnLogin);
        keepLoginSwitch = (SwitchButton) v.findViewById(R.id.sbKeepLogin);

        applyButtonTheme(loginButton);

        config = getAppConfig();

        // Saved credentials are restored only when KeepLoginInfo is exactly 1.
        if (config.KeepLoginInfo == 1) {
            keepLoginSwitch.setChecked(true);
            userIdInput.setText(config.LoginUserId);
            passwordInput.setText(config.LoginUserPwd);
        }

        initPresenter();
    }

    @Override
    public void runOnUi(Runnable runnable) {
        runOnMainThread(runnable);
    }

    @Override
    public void onCashiersLoaded(boolean success, String errMsg, ArrayList cashiers) {

    }

    @Override
    public void onCashierLoaded(boolean success, String errMsg, CashierInfo cashier) {

    }

    @Override
    public void onPasswordChanged(boolean success, String errMsg, String userId, String userPwd) {
        // The callback may come from a worker thread, so the result is handled on the UI thread.
        runOnUi(() -> handleLoginResult(success, errMsg, userId, userPwd));
    }

    @Override
    public void onCashierAdded(boolean success, String errMsg) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        releasePresenter();
    }

    private void onLoginClicked(View v) {
        doLogin(userIdInput.getText().toString(), passwordInput.getText().toString());
    }

    public final void doLogin(final String userId, final String userPwd) {
        // The loading state shown here is hidden in handleLoginResult, on both success and
        // failure.
        showLoading();
        presenter.updateCashier(userId, userPwd);
    }

    private void onCloseClicked(View v) {
        dismiss();
    }

    /**
     * Returns false when the key is absent, because Bundle.getBoolean defaults to false.
     */
    public static boolean isLoginSuccess(Bundle arg) {
        return arg.getBoolean(ARG_LoginSuccess);
    }

    private void initPresenter() {
        // Creates the presenter only if none exists yet.
        if (presenter == null) {
            presenter = new UserManagerPresenter(this, getContext());
        }
    }

    private void releasePresenter() {
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    public final void handleLoginResult(boolean success, String errMsg, String userId, String userPwd) {

        hideLoading();

        // On failure the config is left untouched and the dialog stays open, so the user can
        // retry.
        if (!success) {
            showToast(errMsg);
            return;
        }

        // With keep-login on, the id and password from the callback are stored; with it off, both
        // are blanked, so the next open starts with empty inputs.
        if (config.KeepLoginInfo == 1) {
            config.LoginUserId = userId;
            config.LoginUserPwd = userPwd;
        } else {
            config.LoginUserId = StringUtils.emptyString();
            config.LoginUserPwd = StringUtils.emptyString();
        }
        AppConfigStorage.getInstance().saveConfig(config);

        // The flag is published before dismiss so the parent's listener for resultKey receives it.
        setLoginResultOk();
        dismiss();
    }

    public final void setLoginResultOk() {
        final Bundle resultBundle = buildBizArgs();
        resultBundle.putBoolean(ARG_LoginSuccess, true);
        getParentFragmentManager().setFragmentResult(resultKey, resultBundle);
    }

}
