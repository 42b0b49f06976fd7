/*
 * Binds the fragment_table_manager layout to a holder of its RelativeLayout root and five typed
 * children. inflate creates the tree detached from parent, attaches it only when attachToParent is
 * true, then hands it to bind. bind looks up each child ID in field order and stops at the first
 * that returns null, throwing with that ID's resource name; otherwise it builds the holder, whose
 * final fields never change afterwards.
 */
package com.telvebex.paddc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvebex.paddc.R;
import com.telvebex.paddc.view.component.widget.PagedRecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public final class FragmentTableManagerBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final LinearLayout areaNav;

  @NonNull
  public final ImageButton btnBack;

  /**
   * Found under R.id.gridTableRecyclerView; the SmartRefreshLayout below is looked up separately
   * by its own ID, so both IDs must exist in the layout.
   */
  @NonNull
  public final RecyclerView gridTableRecyclerView;

  @NonNull
  public final SmartRefreshLayout gridTableRefreshLayout;

  /**
   * Typed as the app's PagedRecyclerView, so the view under R.id.rvRoom must be that class or bind
   * throws ClassCastException at the assignment.
   */
  @NonNull
  public final PagedRecyclerView rvRoom;

  public FragmentTableManagerBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout areaNav, @NonNull ImageButton btnBack,
      @NonNull RecyclerView gridTableRecyclerView,
      @NonNull SmartRefreshLayout gridTableRefreshLayout, @NonNull PagedRecyclerView rvRoom) {
    this.rootView = rootView;
    this.areaNav = areaNav;
    this.btnBack = btnBack;
    this.gridTableRecyclerView = gridTableRecyclerView;
    this.gridTableRefreshLayout = gridTableRefreshLayout;
    this.rvRoom = rvRoom;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTableManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, while a non-null parent still supplies
    // layout parameters for the root.
    View root = inflater.inflate(R.layout.fragment_table_manager, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true, because addView is called on
      // it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTableManagerBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching, so a break out of this block leaves id
    // naming the view that was not found.
    missingId: {
      id = R.id.areaNav;
      LinearLayout areaNav = ViewBindings.findChildViewById(rootView, id);
      if (areaNav == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.gridTableRecyclerView;
      RecyclerView gridTableRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (gridTableRecyclerView == null) {
        break missingId;
      }

      id = R.id.gridTableRefreshLayout;
      SmartRefreshLayout gridTableRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (gridTableRefreshLayout == null) {
        break missingId;
      }

      id = R.id.rvRoom;
      PagedRecyclerView rvRoom = ViewBindings.findChildViewById(rootView, id);
      if (rvRoom == null) {
        break missingId;
      }

      // Unlike the LinearLayout-rooted bindings, this cast expects a RelativeLayout root; any
      // other root class fails with ClassCastException.
      return new FragmentTableManagerBinding((RelativeLayout) rootView, areaNav, btnBack,
          gridTableRecyclerView, gridTableRefreshLayout, rvRoom);
    }
    // Reached only after a break; if areaNav and rvRoom were both absent, the message names only
    // areaNav, since lookups stop at the first null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
