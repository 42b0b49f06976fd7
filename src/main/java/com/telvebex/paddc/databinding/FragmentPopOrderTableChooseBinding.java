/*
 * Holds a RelativeLayout root that callers assign directly to the public, non-final rootView
 * field; getRoot returns it as is.
 */
package com.telvebex.paddc.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FragmentPopOrderTableChooseBinding implements ViewBinding {
  @NonNull
  public RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
