/*
 * Base DialogFragment with the same helpers as the fragment base. It builds a mini loading dialog
 * on first use and shows toasts only while the fragment is added and visible. It posts work to the
 * UI thread through the host activity, looks up the app config and themes buttons. The dialogs are
 * released in onDestroyView, so a later showLoading builds a new one.
 */
package com.telvebex.paddc.base;

import android.app.Activity;
import android.content.Context;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.telvebex.paddc.R;
import com.telvebex.paddc.model.config.AppConfig;
import com.telvebex.paddc.model.config.AppConfigStorage;
import com.telvebex.paddc.model.config.ThemeStyleManager;
import com.xuexiang.xui.XUI;
import com.xuexiang.xui.utils.XToastUtils;
import com.xuexiang.xui.widget.dialog.LoadingDialog;
import com.xuexiang.xui.widget.dialog.MiniLoadingDialog;

public class BaseDialogFragment extends DialogFragment {
    /**
     * 小加载框
     */
    public MiniLoadingDialog miniLoadingDialog;
    /**
     * 大加载框
     */
    public LoadingDialog loadingDialog;

    /**
     * Dismissing here, not in onDestroy, ties each dialog to the view's lifetime. Clearing the
     * field lets ensureLoadingDialog create a new one later.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (miniLoadingDialog != null) {
            miniLoadingDialog.dismiss();
            miniLoadingDialog = null;
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * 获取App配置
     */
    public AppConfig getAppConfig() {
        return AppConfigStorage.getInstance().loadConfig();
    }

    /**
     * The runnable is dropped without notice when getActivity is null, which is the case while the
     * fragment is detached.
     */
    public void runOnUi3(Runnable runnable) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }

    /**
     * Alias of runOnUi3, so it also drops the runnable when there is no activity.
     */
    public void runOnMainThread(Runnable runnable) {
        runOnUi3(runnable);
    }

    /**
     * 提示消息
     *
     * @param resId 资源ID
     */
    public void showToastRes(int resId) {
        // Returns before resolving the resource when the fragment is not added, so a detached
        // fragment never shows a toast.
        if (!isAdded()) {
            return;
        }
        showToast(XUI.c().getString(resId));
    }

    /**
     * 提示消息
     *
     * @param message 消息
     */
    public void showToast(String message) {
        if (!isAdded()) {
            return;
        }
        // Shows a toast only while visible. A message longer than 8 characters, for example 12,
        // uses b with LENGTH_LONG; up to 8 uses a.
        if (isVisible()) {
            if (message.length() > 8) {
                XToastUtils.b(message, Toast.LENGTH_LONG);
            } else {
                XToastUtils.a(message);
            }
        }
    }

    /**
     * 错误提示
     *
     * @param message 错误消息
     */
    public void showErrorToast(String message) {
        if (!isAdded()) {
            return;
        }
        if (isVisible()) {
            if (message.length() > 8) {
                XToastUtils.d(message, Toast.LENGTH_LONG);
            } else {
                XToastUtils.c(message);
            }
        }
    }

    /**
     * Loading框
     */
    public void showLoading() {
        if (!isAdded()) {
            return;
        }
        // isAdded implies a non-null getContext, so ensureLoadingDialog has a dialog in place
        // before j resets its message and show displays it.
        ensureLoadingDialog();
        miniLoadingDialog.j(getString(R.string.working));
        miniLoadingDialog.show();
    }

    public void hideLoading() {
        if (!isAdded()) {
            return;
        }
        if (miniLoadingDialog == null) {
            return;
        }
        // hide keeps the instance for reuse; it is dismissed only in onDestroyView.
        miniLoadingDialog.hide();
    }

    /**
     * 初始化等待对话框
     */
    public final void ensureLoadingDialog() {
        if (!isAdded()) {
            return;
        }
        Context context = getContext();
        if (context == null) {
            return;
        }
        // The dialog is built once with the pop loading style and reused until onDestroyView
        // clears the field.
        if (miniLoadingDialog == null) {
            miniLoadingDialog = new MiniLoadingDialog(context, R.style.style_loading_dialog_pop, getString(R.string.working));
        }
    }

    public void applyButtonTheme(Button button) {
        // Always applies the CONFIRM button style using the current config.
        ThemeStyleManager.getInstance().applyButtonStyle(button, getAppConfig(), ThemeStyleManager.ButtonType.CONFIRM);
    }
}
