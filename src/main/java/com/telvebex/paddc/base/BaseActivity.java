/*
 * Base XPage activity that holds two optional loading dialogs and dismisses them when it is
 * destroyed. It reads the app config on demand and lets subclasses block the back key. It picks a
 * short or long toast from the message length.
 */
package com.telvebex.paddc.base;

import android.view.KeyEvent;
import android.widget.Toast;

import com.telvebex.paddc.model.config.AppConfig;
import com.telvebex.paddc.model.config.AppConfigStorage;
import com.xuexiang.xpage.base.XPageActivity;
import com.xuexiang.xui.utils.XToastUtils;
import com.xuexiang.xui.widget.dialog.LoadingDialog;
import com.xuexiang.xui.widget.dialog.MiniLoadingDialog;

/**
 * 基础Activity
 *
 */
public class BaseActivity extends XPageActivity {
    /**
     * 小加载框
     */
    public MiniLoadingDialog miniLoadingDialog;
    /**
     * 大加载框
     */
    public LoadingDialog loadingDialog;

    /**
     * Dismisses and clears each dialog if one was set. Nothing here creates them, so subclasses
     * assign them.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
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
        // Loads from the AppConfigStorage singleton on every call; this class caches nothing.
        return AppConfigStorage.getInstance().loadConfig();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When isBackKeyEnabled is false, BACK returns false before super runs, so the default
        // back handling in super is skipped.
        if ((KeyEvent.KEYCODE_BACK == keyCode) && !isBackKeyEnabled()) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 默认启用返回键，需要禁用返回键时override此方法并返回false
     */
    public boolean isBackKeyEnabled() {
        return true;
    }

    /**
     * 提示消息
     *
     * @param message 消息
     */
    public void showToast(String message) {
        // A message longer than 8 characters uses b with LENGTH_LONG: a 9-character message goes
        // to b, an 8-character one goes to a. A null message throws here.
        if (message.length() > 8) {
            XToastUtils.b(message, Toast.LENGTH_LONG);
        } else {
            XToastUtils.a(message);
        }
    }

    /**
     * 错误提示
     *
     * @param message 错误消息
     */
    public void showErrorToast(String message) {
        // Uses the same 8-character split as showToast, with d for long messages and c for short
        // ones.
        if (message.length() > 8) {
            XToastUtils.d(message, Toast.LENGTH_LONG);
        } else {
            XToastUtils.c(message);
        }
    }
}
