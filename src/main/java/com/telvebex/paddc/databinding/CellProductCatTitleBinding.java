/*
 * Exposes a mutable RelativeLayout as this binding's root, and getRoot returns it as is, or null
 * when no root is set.
 */
package com.telvebex.paddc.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class CellProductCatTitleBinding implements ViewBinding {
  public RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
