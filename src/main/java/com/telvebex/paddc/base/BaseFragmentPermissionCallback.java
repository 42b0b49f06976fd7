/*
 * Handles permission results from XXPermissions for a BaseFragment. A partial grant shows an error
 * toast, and a full grant runs the optional callback. A permanent denial shows a toast and passes
 * the permissions to XXPermissions.c with the stored context; any other denial shows an error
 * toast.
 */
package com.telvebex.paddc.base;

import android.content.Context;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.telvebex.commonlib.model.IAction;
import com.telvebex.paddc.R;

import java.util.List;

/**
 * All three fields are public and must be assigned before the library calls back. The fragment's
 * toasts show only while it is added and visible.
 */
class BaseFragmentPermissionCallback implements OnPermissionCallback {
    /**
     * 上下文
     */
    public Context context;
    /**
     * fragment
     */
    public BaseFragment fragment;
    /**
     * 权限检查通过后回调
     */
    public IAction.With0 callback;

    @Override
    public void a(List permissions, boolean all) {
        if (!all) {//只有全被授予才真正通过
            fragment.showErrorToast(fragment.getString(R.string.permission_forward_setting));
            return;
        }
        //权限请求完成，没有错误，调用回传处理
        if (callback != null) {
            callback.run();
        }
    }

    @Override
    public void b(List permissions, boolean never) {
        if (never) {
            //提示用户手动设置
            fragment.showToast(fragment.getString(R.string.permission_forward_setting));
            XXPermissions.c(context, permissions);
        } else {
            //拒绝
            fragment.showErrorToast(fragment.getString(R.string.permission_forward_setting));
        }
    }
}
