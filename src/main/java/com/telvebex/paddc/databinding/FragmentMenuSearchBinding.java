/*
 * Exposes a RelativeLayout root that callers assign through rootView; getRoot returns whatever is
 * assigned.
 */
package com.telvebex.paddc.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FragmentMenuSearchBinding implements ViewBinding {
  public RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

}
