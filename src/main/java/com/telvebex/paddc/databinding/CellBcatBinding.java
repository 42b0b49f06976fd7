/*
 * Wraps a LinearLayout in a public, mutable field, and getRoot returns it, or null until a caller
 * assigns it.
 */
package com.telvebex.paddc.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class CellBcatBinding implements ViewBinding {
  public LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
