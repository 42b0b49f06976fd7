/*
 * Binding holding a RelativeLayout in the public rootLayout field; getRoot returns it as is, and
 * callers must assign it.
 */
package com.telvebex.paddc.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class TasteInfoCellBinding implements ViewBinding {

  public RelativeLayout rootLayout;

  @NonNull
  @Override
  public RelativeLayout getRoot() {
    return rootLayout;
  }

}
