/*
 * Exposes a settable LinearLayout as this binding's root, and getRoot returns the field directly,
 * or null until it is assigned.
 */
package com.telvebex.paddc.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ComponentTextSpinnerBinding implements ViewBinding {
  public LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
