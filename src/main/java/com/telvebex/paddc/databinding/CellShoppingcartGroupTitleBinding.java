/*
 * Keeps a RelativeLayout in a public, non-final field, and getRoot returns that reference, which
 * is null until a caller sets it.
 */
package com.telvebex.paddc.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class CellShoppingcartGroupTitleBinding implements ViewBinding {
  public RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
