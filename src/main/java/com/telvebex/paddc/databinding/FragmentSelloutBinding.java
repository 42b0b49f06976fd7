/*
 * Binds the fragment_sellout layout to a holder of its LinearLayout root and three typed children.
 * inflate builds the view tree detached, attaches it only when asked, then hands it to bind. bind
 * looks up each child ID in turn, and the header is wrapped again by SelloutListItemBinding.bind
 * so the included row gets its own typed binding. The first lookup that finds nothing stops the
 * sequence and throws with that ID's resource name.
 */
package com.telvebex.paddc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvebex.paddc.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public final class FragmentSelloutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Nested binding built from the view under R.id.listHeader, not the raw view itself, so header
   * children are reached through it.
   */
  @NonNull
  public final SelloutListItemBinding listHeader;

  @NonNull
  public final RecyclerView selloutRecyclerView;

  @NonNull
  public final SmartRefreshLayout selloutRefreshLayout;

  public FragmentSelloutBinding(@NonNull LinearLayout rootView,
      @NonNull SelloutListItemBinding listHeader, @NonNull RecyclerView selloutRecyclerView,
      @NonNull SmartRefreshLayout selloutRefreshLayout) {
    this.rootView = rootView;
    this.listHeader = listHeader;
    this.selloutRecyclerView = selloutRecyclerView;
    this.selloutRefreshLayout = selloutRefreshLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelloutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, while a non-null parent still supplies
    // layout parameters; any attach happens on the next lines.
    View root = inflater.inflate(R.layout.fragment_sellout, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true, because addView is called on
      // it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelloutBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching, so a break out of this block leaves id
    // naming the view that was not found.
    missingId: {
      id = R.id.listHeader;
      View listHeader = ViewBindings.findChildViewById(rootView, id);
      if (listHeader == null) {
        break missingId;
      }
      SelloutListItemBinding binding_listHeader = SelloutListItemBinding.bind(listHeader);

      id = R.id.selloutRecyclerView;
      RecyclerView selloutRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (selloutRecyclerView == null) {
        break missingId;
      }

      id = R.id.selloutRefreshLayout;
      SmartRefreshLayout selloutRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (selloutRefreshLayout == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root class fails here with
      // ClassCastException instead of the missing-ID error.
      return new FragmentSelloutBinding((LinearLayout) rootView, binding_listHeader,
          selloutRecyclerView, selloutRefreshLayout);
    }
    // Reached only after a break; getResourceName turns the int ID into its readable resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
