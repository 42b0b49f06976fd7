/*
 * Holds a RelativeLayout in a public, settable field that getRoot returns, so it reads null until
 * a caller assigns rootView.
 */
package com.telvebex.paddc.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class CellProductRC11Binding implements ViewBinding {
  public RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
