/*
 * Binds the fragment_setting_locate_info layout to a holder of its LinearLayout root and five
 * typed children. inflate creates the tree detached, attaches it only when asked, then passes it
 * to bind. bind looks up each child by ID in field order, and the first one not found ends the
 * search and throws with that ID's resource name. Fields are final and set once by the
 * constructor.
 */
package com.telvebex.paddc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvebex.paddc.R;
import com.xuexiang.xui.widget.edittext.materialedittext.MaterialEditText;

public final class FragmentSettingLocateInfoBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * A separate LinearLayout found under R.id.area, distinct from rootView even though both share a
   * type.
   */
  @NonNull
  public final LinearLayout area;

  @NonNull
  public final Button btnClearAll;

  /**
   * cateListView and locateInfoListView are both RecyclerView, third and fifth among the children;
   * swapping them in the constructor call still compiles but binds the wrong lists.
   */
  @NonNull
  public final RecyclerView cateListView;

  @NonNull
  public final MaterialEditText edtSearch;

  @NonNull
  public final RecyclerView locateInfoListView;

  public FragmentSettingLocateInfoBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout area, @NonNull Button btnClearAll,
      @NonNull RecyclerView cateListView, @NonNull MaterialEditText edtSearch,
      @NonNull RecyclerView locateInfoListView) {
    this.rootView = rootView;
    this.area = area;
    this.btnClearAll = btnClearAll;
    this.cateListView = cateListView;
    this.edtSearch = edtSearch;
    this.locateInfoListView = locateInfoListView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingLocateInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_setting_locate_info, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true, because addView is called on
      // it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingLocateInfoBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching, so a break out of this block leaves id
    // naming the view that was not found.
    missingId: {
      id = R.id.area;
      LinearLayout area = ViewBindings.findChildViewById(rootView, id);
      if (area == null) {
        break missingId;
      }

      id = R.id.btnClearAll;
      Button btnClearAll = ViewBindings.findChildViewById(rootView, id);
      if (btnClearAll == null) {
        break missingId;
      }

      id = R.id.cateListView;
      RecyclerView cateListView = ViewBindings.findChildViewById(rootView, id);
      if (cateListView == null) {
        break missingId;
      }

      id = R.id.edtSearch;
      MaterialEditText edtSearch = ViewBindings.findChildViewById(rootView, id);
      if (edtSearch == null) {
        break missingId;
      }

      id = R.id.locateInfoListView;
      RecyclerView locateInfoListView = ViewBindings.findChildViewById(rootView, id);
      if (locateInfoListView == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root class fails here with
      // ClassCastException rather than the missing-ID error.
      return new FragmentSettingLocateInfoBinding((LinearLayout) rootView, area, btnClearAll,
          cateListView, edtSearch, locateInfoListView);
    }
    // Reached only after a break; if both btnClearAll and edtSearch were absent, only btnClearAll
    // is reported because lookups stop at the first null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
