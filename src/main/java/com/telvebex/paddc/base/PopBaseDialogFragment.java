/*
 * Base for popup dialogs that are created by reflection, carry a business code in their arguments,
 * and report back through a FragmentManager result listener keyed by their own class name.
 * createDialogWithCode builds the instance, stores the business code and the FragmentManager, and
 * registers the caller's callback; showDialog then shows the dialog on that stored manager.
 * onCreate and onCreateDialog read the code back into bizCode, onCreateDialog builds a
 * transparent, untitled, full-width window, and onCreateView inflates the subclass layout and then
 * calls initViews and initData in that order.
 */
package com.telvebex.paddc.base;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentResultListener;
import androidx.lifecycle.LifecycleOwner;

import com.telvebex.commonlib.model.IAction;
import com.telvebex.commonlib.utils.StringUtils;

/**
 * 业务弹窗基类
 * 1）使用 BizCode（业务码）在弹窗中记录单据类型/来源
 * 2）提供统一的 createDialogWithCode 创建方法
 * 3）通过 FragmentResultListener 进行结果返回
 */
public abstract class PopBaseDialogFragment extends BaseDialogFragment {

    /**
     * 业务码参数
     */
    protected static final String ARG_BizCode = "ARG_BizCode";

    /**
     * 业务码（可用于区分不同业务场景）
     */
    public String bizCode;

    //region key
    public final String resultKey;
    //endregion

    {
        // 用当前弹窗的全类名作为 resultKey
        resultKey = this.getClass().getName();
    }

    /**
     * Set only by createDialogWithCode; showDialog needs it, so instances built any other way
     * cannot be shown through showDialog.
     */
    public FragmentManager fragmentManager;

    // ====== 创建弹窗 ======

    /**
     * 创建对话框实例
     *
     * @param clazz                 对话框类（必须继承自 PopBaseDialogFragment）
     * @param lifecycleOwner        生命周期拥有者
     * @param fragmentManager       FragmentManager 实例
     * @param onFragmentResultWith2 结果回调
     * @return 创建的对话框实例
     */
    public static <T extends PopBaseDialogFragment> T createDialog(Class<T> clazz
            , LifecycleOwner lifecycleOwner
            , FragmentManager fragmentManager
            , IAction.With2<String, Bundle> onFragmentResultWith2) {
        // Delegates with the empty string from StringUtils as the business code.
        return createDialogWithCode(clazz, StringUtils.emptyString(), lifecycleOwner, fragmentManager, onFragmentResultWith2);
    }

    /** Same as createDialog. */
    public static <T extends PopBaseDialogFragment> T create(Class<T> clazz, LifecycleOwner lifecycleOwner
            , FragmentManager fragmentManager, IAction.With2<String, Bundle> onFragmentResultWith2) {
        // Kept as a shorter name; behaves identically to createDialog.
        return createDialog(clazz, lifecycleOwner, fragmentManager, onFragmentResultWith2);
    }

    /**
     * 创建对话框实例（带业务码）
     *
     * @param clazz                 对话框类（必须继承自 PopBaseDialogFragment）
     * @param bizCode               业务码（用于区分不同业务场景）
     * @param callerLifecycleOwner  调用方的生命周期拥有者
     * @param fragmentManager       FragmentManager 实例
     * @param onFragmentResultWith2 结果回调
     * @return 创建的对话框实例
     * @throws RuntimeException 如果 clazz 不是 PopBaseDialogFragment 的子类或创建实例失败
     */
    public static <T extends PopBaseDialogFragment> T createDialogWithCode(Class<T> clazz
            , String bizCode
            , LifecycleOwner callerLifecycleOwner
            , FragmentManager fragmentManager
            , IAction.With2<String, Bundle> onFragmentResultWith2) {
        // Reflection failures, a missing no-argument constructor and the type check below all
        // surface as a RuntimeException wrapping the cause.
        try {
            // 类型安全检查
            if (!PopBaseDialogFragment.class.isAssignableFrom(clazz)) {
                throw new IllegalArgumentException(
                        "The class must be PopBaseDialogFragment or its subtype.");
            }

            // 使用构造方法实例化
            T popBaseDialogFragment = clazz.getDeclaredConstructor()
                            .newInstance();

            // 传递 BizCode
            Bundle args = new Bundle();
            // Stored in the arguments rather than only in the field, so readBizCode can restore
            // bizCode whenever the fragment is created.
            args.putString(ARG_BizCode, bizCode);
            popBaseDialogFragment.setArguments(args);

            // 保存 fragmentManager
            popBaseDialogFragment.fragmentManager = fragmentManager;

            // With a null callback no listener is registered, and the dialog's result goes
            // unobserved.
            if (null != onFragmentResultWith2) {
                // 使用 resultKey 注册监听器
                    fragmentManager.setFragmentResultListener(
                            popBaseDialogFragment.resultKey
                            , callerLifecycleOwner
                            , new FragmentResultListener() {
                                @Override
                                public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle result) {
                                    // 只处理本弹窗的结果
                                    String currentResultKey = popBaseDialogFragment.resultKey;
                                    // The key is the dialog's class name, so two open dialogs of
                                    // the same class share it; the FragmentManager keeps one
                                    // listener per key, so the later registration replaces the
                                    // earlier one.
                                    if (currentResultKey.equals(requestKey)) {
                                        // The listener follows callerLifecycleOwner, so results
                                        // are delivered only while that owner is at least started
                                        // and stop when it is destroyed.
                                        onFragmentResultWith2.accept(requestKey, result);
                                    }
                                }
                            }
                    );
            }

            return popBaseDialogFragment;
        } catch (Exception e) {
            throw new RuntimeException(
                    "Failed to create instance for class: " + clazz.getName(), e);
        }
    }

    /**
     * 弹窗触摸外部是否取消（默认不取消）
     */
    public boolean isCancelableOnTouch() {
        // Subclasses return true to let a touch outside the dialog, or the back key, dismiss it.
        return false;
    }

    /**
     * 构建业务码的 Bundle
     */
    public Bundle buildBizArgs() {
        Bundle bundle = new Bundle();
        // Copies the current bizCode so that a dialog opened from this one can be given the same
        // business code.
        bundle.putString(ARG_BizCode, this.bizCode);
        return bundle;
    }

    public final void readBizCode() {
        BaseBundle baseBundle = getArguments();
        if (null == baseBundle) {
            // Without arguments bizCode keeps its current value.
            return;
        }

        bizCode = baseBundle.getString(ARG_BizCode);
    }

    // ====== 生命周期和工具方法 ======

    /**
     * 显示对话框
     */
    public void showDialog() {
        // Uses the class name as the tag, matching resultKey.
        show(fragmentManager, getClass().getName());
    }

    public abstract int getLayoutRes();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 读取业务码
        if (null != getArguments()) {
            // Read again in onCreateDialog, because either hook may run first depending on how the
            // dialog is created.
            readBizCode();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        if (null != getArguments()) {
            readBizCode();
        }

        Dialog dialog = new Dialog(requireContext());
        dialog.getWindow()
                .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//设置无背景
        // Must precede any content being set on the dialog, or the title feature cannot be
        // removed.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 根据 isCancelableOnTouch() 设置触摸外部是否取消
        if (isCancelableOnTouch()) {
            setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
        } else {
            // The fragment's flag: DialogFragment sets it on the dialog once shown.
            setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }

        Window window = dialog.getWindow();
        window.getDecorView()
                .setBackground(null); // 去除 Dialog 默认白色背景
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Width fills the screen and height wraps the layout, centred; the subclass layout
        // supplies any visible margins.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 使弹窗宽度占满屏
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initViews runs before initData, so data setup can rely on views already being found.
        View rootView = inflater.inflate(getLayoutRes(), container, false);
        initViews(rootView);
        initData(rootView);
        return rootView;
    }

    /**
     * 初始化视图
     *
     * @param rootView 根视图
     */
    public abstract void initViews(@NonNull View rootView);

    /**
     * 初始化数据
     *
     * @param rootView 根视图
     */
    public abstract void initData(@NonNull View rootView);
}
