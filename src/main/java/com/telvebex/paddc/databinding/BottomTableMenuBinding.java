/*
 * Exposes a public, settable XUILinearLayout as this ViewBinding's root, and getRoot returns null
 * until rootView is assigned.
 */
package com.telvebex.paddc.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.xuexiang.xui.widget.layout.XUILinearLayout;

public final class BottomTableMenuBinding implements ViewBinding {
  public XUILinearLayout rootView;

  @Override
  @NonNull
  public XUILinearLayout getRoot() {
    return rootView;
  }
}
