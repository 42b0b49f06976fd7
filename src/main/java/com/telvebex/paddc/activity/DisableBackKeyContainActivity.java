/*
 * Page container activity that behaves like its base class, except that on creation it shows a
 * toast saying the custom container is in use.
 */
package com.telvebex.paddc.activity;

import android.os.Bundle;

import com.xuexiang.xpage.base.XPageActivity;
import com.xuexiang.xui.XUI;
import com.xuexiang.xui.widget.toast.XToast;

/**
 * 自定义容器Activity
 */
public class DisableBackKeyContainActivity extends XPageActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XToast.p(XUI.c(), "这里使用的是自定义容器Activity").show();
    }
}
