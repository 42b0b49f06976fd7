/*
 * Generic base for XPage fragments that own a ViewBinding. d0 inflates the binding through
 * createBinding, and XPage's initViews and initListeners hooks call empty per-page hooks in a
 * fixed order. The class also offers shared services. These include a mini loading dialog built on
 * first use and released in onDestroyView, toasts gated on being added and visible, and theme
 * lookup through ThemeStyleManager. Page sounds play only when not muted and enabled in the
 * config. A password gate accepts today's compact date, and runDelayed runs work later on a
 * Handler.
 */
package com.telvebex.paddc.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewbinding.ViewBinding;

import com.telvebex.commonlib.model.IAction;
import com.telvebex.commonlib.model.IFunction;
import com.telvebex.commonlib.utils.DateUtils;
import com.telvebex.paddc.MyApplication;
import com.telvebex.paddc.R;
import com.telvebex.paddc.fragment.share.PopEditFragment;
import com.telvebex.paddc.model.config.AppConfig;
import com.telvebex.paddc.model.config.AppConfigStorage;
import com.telvebex.paddc.model.config.ThemeStyle;
import com.telvebex.paddc.model.config.ThemeStyleManager;
import com.telvebex.paddc.model.mock.DebugConfig;
import com.xuexiang.xpage.base.XPageFragment;
import com.xuexiang.xpage.utils.TitleBar;
import com.xuexiang.xui.XUI;
import com.xuexiang.xui.utils.WidgetUtils;
import com.xuexiang.xui.utils.XToastUtils;
import com.xuexiang.xui.widget.dialog.LoadingDialog;
import com.xuexiang.xui.widget.dialog.MiniLoadingDialog;

import java.util.Date;

/**
 * 基础Fragment
 *
 */
public abstract class BaseFragment<TBinding extends ViewBinding> extends XPageFragment {
    /**
     * Set in d0 and never cleared here. findView and getBinding depend on d0 having run first.
     */
    public TBinding binding;
    /**
     * 小加载框
     */
    public MiniLoadingDialog miniLoadingDialog;
    /**
     * 大加载框
     */
    public LoadingDialog loadingDialog;

    /**
     * @return 获取: ViewBinding
     */
    public TBinding getBinding() {
        return binding;
    }

    /**
     * 创建Binding的抽象方法，子类中实现：
     * return FragmentXxxBinding.inflate(inflater, viewGroup, false);
     *
     * @param inflater  Inflater
     * @param viewGroup ViewGroup
     * @return Binding
     */
    public abstract TBinding createBinding(LayoutInflater inflater, ViewGroup viewGroup);

    /**
     * 创建Binding并返回其根视图
     *
     * @param inflater  Inflater
     * @param viewGroup ViewGroup
     * @return 根视图
     */
    @Override
    public View d0(LayoutInflater inflater, ViewGroup viewGroup) {
        // The local variable shadows the field. It is stored before the root is returned, so every
        // later hook can use binding.
        TBinding binding = createBinding(inflater, viewGroup);
        this.binding = binding;
        return binding.getRoot();
    }

    //region ========== 页面钩子：XPage的钩子调用各页面的钩子 ==========

    @Override
    public TitleBar createTitleBar() {
        // Delegates to getTitleBar, which returns null unless a subclass overrides it.
        return getTitleBar();
    }

    @Override
    public void initViews() {
        // The order is fixed: initPage, then initView, then initData, so data loading can rely on
        // views already being set up.
        initPage();
        initView();
        initData();
    }

    @Override
    public void initListeners() {
        // The listener hooks run in the order bindListeners, bindEvents, bindClickListeners.
        bindListeners();
        bindEvents();
        bindClickListeners();
    }

    public TitleBar getTitleBar() {
        return null;
    }

    public void initPage() {
    }

    public void initView() {
    }

    public void initData() {
    }

    public void onViewInitialized() {
    }

    public void bindListeners() {
    }

    public void bindEvents() {
    }

    public void bindClickListeners() {
    }

    //endregion

    //region ========== 页面操作 ==========

    public void finish() {
        // Closes the page through XPage's popToBack, not by finishing the host activity.
        popToBack();
    }

    public void setResult(int resultCode, Intent data) {
        // Maps the activity-style setResult call onto XPage's setFragmentResult.
        setFragmentResult(resultCode, data);
    }

    public <T extends View> T findView(int id) {
        // Searches from the binding root, so it needs d0 to have run.
        return binding.getRoot().findViewById(id);
    }

    public void onLoading() {
        showLoading();
    }

    public void onLoaded() {
        hideLoading();
    }

    /**
     * 输入今天日期作密码后执行
     */
    public void runAfterLogin(IAction.With0 action) {
        // The action runs only after the password dialog accepts the input: today's compact date,
        // or any input when mocking is enabled.
        showPasswordDialog(action);
    }

    //endregion

    @Override
    public void onDestroyView() {
        // Dismisses and clears both dialogs with the view, so the next showLoading builds a fresh
        // one.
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
     *
     * @return 当前App配置
     */
    public AppConfig getAppConfig() {
        return AppConfigStorage.getInstance().loadConfig();
    }

    /**
     * 获取主题样式
     */
    public ThemeStyle getThemeStyle() {
        // Returns null when there is no config, no activity, an uninitialised manager or no stored
        // style. Otherwise it hands a builder from copyOf to onConfigureTheme and returns what
        // that builder builds.
        AppConfig config = getAppConfig();
        if (config == null) {
            return null;
        }
        if (getActivity() == null)
            return null;
        ThemeStyleManager manager = ThemeStyleManager.getInstance();
        if (!manager.isInitialized()) {
            return null;
        }
        //取得已有主题
        ThemeStyle style = manager.getThemeStyle(config);
        if (style == null) {
            return null;
        }
        ThemeStyle.Builder builder = ThemeStyle.Builder.copyOf(style);
        // requireContext does not throw here, because getActivity was checked as non-null above.
        onConfigureTheme(builder, requireContext());
        return builder.build();
    }

    /**
     * 子类可override，添加自己的样式
     *
     * @param builder Builder
     * @param context Context
     */
    public void onConfigureTheme(ThemeStyle.Builder builder, Context context) {
    }

    public void applyActivityTheme() {
        if (getActivity() == null)
            return;
        ThemeStyleManager manager = ThemeStyleManager.getInstance();
        // Styles the host activity's system bars from the config. It is skipped while the fragment
        // is detached.
        manager.applySystemBarStyle(getActivity(), getAppConfig());
    }

    public void applyButtonTheme(Button button) {
        ThemeStyleManager.getInstance().applyButtonStyle(button, getAppConfig(), ThemeStyleManager.ButtonType.CONFIRM);
    }

    public void applyTitleBarTheme(TitleBar titleBar) {
        ThemeStyle theme = getThemeStyle();
        // Does nothing without a theme or a title bar. The center and left texts are each
        // recoloured only if present.
        if (theme != null && titleBar != null) {
            titleBar.setBackgroundColor(theme.toolbarColor);
            TextView centerText = titleBar.getCenterText();
            if (centerText != null) {
                centerText.setTextColor(theme.toolbarTitleColor);
            }
            TextView leftText = titleBar.getLeftText();
            if (leftText != null) {
                leftText.setTextColor(theme.toolbarIconColor);
                // Index 0 of getCompoundDrawables is the left drawable. mutate gives this drawable
                // its own state, so the colour filter does not reach other users of the same
                // resource.
                Drawable icon = leftText.getCompoundDrawables()[0];
                if (icon != null) {
                    icon.mutate().setColorFilter(theme.toolbarIconColor, PorterDuff.Mode.SRC_IN);
                }
            }
        }
    }

    /**
     * The runnable is dropped when the fragment has no activity.
     */
    public void runOnUi2(Runnable runnable) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }

    public void runOnMainThread(Runnable runnable) {
        runOnUi2(runnable);
    }

    /**
     * 提示消息
     *
     * @param resId 资源ID
     */
    public void showToastRes(int resId) {
        if (!isAdded()) {
            return;
        }
        // Messages given as a resource ID go to the warning toast, not the normal one.
        showWarningToast(XUI.c().getString(resId));
    }

    public boolean isSoundEnabled() {
        // Sound needs the app not to be muted and PlayOrderSound to be set. The config is
        // dereferenced here, so getAppConfig must not return null.
        if (MyApplication.getInstance().appData.musicMuted) {
            return false;
        }
        AppConfig config = getAppConfig();
        if (!config.PlayOrderSound) {
            return false;
        }
        return true;
    }

    public void playPrevPageSound() {
        if (!isSoundEnabled()) {
            return;
        }
        // Each page sound passes a fixed key and a raw resource to soundUtil, and plays only when
        // isSoundEnabled passes.
        MyApplication.getInstance().soundUtil.playSound("playPagePrevSound", R.raw.turnl);
    }

    public void playNextPageSound() {
        if (!isSoundEnabled()) {
            return;
        }
        MyApplication.getInstance().soundUtil.playSound("playPageNextSound", R.raw.turnr);
    }

    public void playNavSound() {
        if (!isSoundEnabled()) {
            return;
        }
        MyApplication.getInstance().soundUtil.playSound("playNavToMenuOrConfirmSound", R.raw.flip);
    }

    public void playLeaveSound() {
        if (!isSoundEnabled()) {
            return;
        }
        MyApplication.getInstance().soundUtil.playSound("playLeaveToMenuOrConfirmSound", R.raw.close);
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
        if (isVisible()) {
            // Invisible fragments show nothing. Messages over 8 characters use b with LENGTH_LONG;
            // shorter ones use a.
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
     * 提示消息
     *
     * @param message 消息
     */
    public void showWarningToast(String message) {
        if (!isAdded()) {
            return;
        }
        if (isVisible()) {
            if (message.length() > 8) {
                // Uses the same 8-character split, with g for long messages and f for short ones.
                XToastUtils.g(message, Toast.LENGTH_LONG);
            } else {
                XToastUtils.f(message);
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
        // After the isAdded check, ensureLoadingDialog has created the dialog, so j and show act
        // on a live instance.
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
        // hide keeps the instance for reuse until onDestroyView dismisses it.
        miniLoadingDialog.hide();
    }

    /**
     * 初始化等待对话框
     */
    private void ensureLoadingDialog() {
        if (!isAdded()) {
            return;
        }
        Context context = getContext();
        if (context == null) {
            return;
        }
        if (miniLoadingDialog == null) {
            // Built through WidgetUtils.c with the working text, and kept until onDestroyView
            // clears the field.
            miniLoadingDialog = WidgetUtils.c(context, getString(R.string.working));
        }
    }

    /**
     * 显示密码输入框
     *
     * @param callback 密码输对后回调（可选）
     */
    public void showPasswordDialog(final IAction.With0 callback) {
        // Without a context no dialog is shown and the callback never runs.
        if (getContext() == null)
            return;
        // The result handler runs the caller's action only when PopEditFragment.isOpSuccess
        // reports success. Any other result does nothing.
        PopEditFragment popEditFragment = (PopEditFragment) PopBaseDialogFragment.createDialog(
                PopEditFragment.class, this, getParentFragmentManager(),
                new IAction.With2<String, Bundle>() {
                    @Override
                    public void accept(final String value, final Bundle data) {
                        if (PopEditFragment.isOpSuccess(data)) {//OK
                            if (callback != null) {
                                callback.run();
                            }
                        }
                    }
                });
        popEditFragment.setTitle(getString(R.string.login_pwd_empty))
                .setInputType(InputType.TYPE_NUMBER_VARIATION_PASSWORD | InputType.TYPE_CLASS_NUMBER)
                .setPasswordMode(true)
                .setValidator(new IFunction.With1<String, Boolean>() {
                    @Override
                    public Boolean apply(String code) {
                        // With DebugConfig.mockEnabled any input passes. Otherwise an input other
                        // than today's date shows input_error and returns false, which rejects
                        // that input.
                        if (DebugConfig.mockEnabled) {
                            return true;
                        }
                        if (!isTodayDate(code)) {
                            showToastRes(R.string.input_error);
                            return false;
                        }
                        return true;
                    }
                })
                .showDialog();
    }

    /**
     * 判断指定日期是不是今天
     *
     * @param date 日期字符串
     * @return 判定结果
     */
    public boolean isTodayDate(String date) {
        // Compares the input with DateUtils.formatCompactDate of the current time using
        // String.equals, so a null date returns false.
        Date now = new Date();
        String today = DateUtils.formatCompactDate(now);
        return today.equals(date);
    }

    /**
     * 延迟调用
     */
    public void runDelayed(final IAction.With0 callback, int delayTime) {
            // A delay of zero or less runs the callback at once on the calling thread. Otherwise a
            // Handler bound to the calling thread's Looper posts it after delayTime milliseconds,
            // so the caller's thread needs a Looper.
            if (delayTime <= 0) {
                callback.run();
            } else {
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        callback.run();
                    }
                }, delayTime);
            }
    }
}
