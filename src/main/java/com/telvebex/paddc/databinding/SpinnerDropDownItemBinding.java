/*
 * Binding whose root is a bare TextView in the public rootText field; getRoot returns it, and only
 * callers set it.
 */
package com.telvebex.paddc.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class SpinnerDropDownItemBinding implements ViewBinding {

  public TextView rootText;

  @NonNull
  @Override
  public TextView getRoot() {
    return rootText;
  }

}
