/*
 * Wraps a LinearLayout root in a public, settable field, and getRoot returns it, or null when
 * unset.
 */
package com.telvebex.paddc.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ComponentTextLinkBinding implements ViewBinding {
  public LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
