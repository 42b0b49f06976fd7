/*
 * Binding holding a LinearLayout in the public rootLayout field, which getRoot returns as is;
 * nothing here sets it.
 */
package com.telvebex.paddc.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ListItemFoodDetailTitleBinding implements ViewBinding {

  public LinearLayout rootLayout;

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootLayout;
  }

}
