/*
 * Gives typed access to the fragment_waiter_default layout: a LinearLayout root holding a
 * FrameLayout and a RecyclerView. inflate builds the tree and passes its root to bind, which finds
 * both children by id and returns a binding or throws naming the missing one.
 */
package com.telvebex.paddc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvebex.paddc.R;

public final class FragmentWaiterDefaultBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final FrameLayout fragmentContainer;

  public final RecyclerView settingMenusRecyclerView;

  public FragmentWaiterDefaultBinding(LinearLayout rootView, FrameLayout fragmentContainer,
      RecyclerView settingMenusRecyclerView) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
    this.settingMenusRecyclerView = settingMenusRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWaiterDefaultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and attaching afterwards keeps the returned view the layout root that
    // bind casts, not the parent. A true flag with a null parent fails in addView.
    View root = inflater.inflate(R.layout.fragment_waiter_default, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWaiterDefaultBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so the error can name the missing view.
    int id;
    // fragmentContainer is checked first, so when both children are absent the error names
    // R.id.fragmentContainer.
    missingId: {
      id = R.id.fragmentContainer;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.settingMenusRecyclerView;
      RecyclerView settingMenusRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (settingMenusRecyclerView == null) {
        break missingId;
      }

      // The cast to LinearLayout throws ClassCastException if bind was handed some other kind of
      // root.
      return new FragmentWaiterDefaultBinding((LinearLayout) rootView, fragmentContainer,
          settingMenusRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
