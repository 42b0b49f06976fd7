/*
 * Binds the fragment_update_data layout to a holder of its LinearLayout root and four typed
 * children. inflate creates the tree detached, attaches it only when asked, then passes it to
 * bind. bind looks up each child ID in field order and throws with the resource name of the first
 * ID it cannot find; otherwise the constructor stores all five views in final fields.
 */
package com.telvebex.paddc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvebex.paddc.R;
import com.xuexiang.xui.widget.progress.HorizontalProgressView;

public final class FragmentUpdateDataBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button btnDownload;

  /**
   * Library HorizontalProgressView found under R.id.progress; a view of another class under that
   * ID makes bind throw ClassCastException.
   */
  @NonNull
  public final HorizontalProgressView progress;

  @NonNull
  public final TextView tvDataVer;

  @NonNull
  public final TextView tvProgressMsg;

  public FragmentUpdateDataBinding(@NonNull LinearLayout rootView, @NonNull Button btnDownload,
      @NonNull HorizontalProgressView progress, @NonNull TextView tvDataVer,
      @NonNull TextView tvProgressMsg) {
    this.rootView = rootView;
    this.btnDownload = btnDownload;
    this.progress = progress;
    this.tvDataVer = tvDataVer;
    this.tvProgressMsg = tvProgressMsg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUpdateDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_update_data, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true, because addView is called on
      // it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUpdateDataBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching, so a break out of this block leaves id
    // naming the view that was not found.
    missingId: {
      id = R.id.btnDownload;
      Button btnDownload = ViewBindings.findChildViewById(rootView, id);
      if (btnDownload == null) {
        break missingId;
      }

      id = R.id.progress;
      HorizontalProgressView progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.tvDataVer;
      TextView tvDataVer = ViewBindings.findChildViewById(rootView, id);
      if (tvDataVer == null) {
        break missingId;
      }

      id = R.id.tvProgressMsg;
      TextView tvProgressMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvProgressMsg == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; another root class fails here with
      // ClassCastException rather than the missing-ID error.
      return new FragmentUpdateDataBinding((LinearLayout) rootView, btnDownload, progress,
          tvDataVer, tvProgressMsg);
    }
    // Reached only after a break; with tvDataVer and tvProgressMsg both absent, only tvDataVer is
    // named because lookups stop at the first null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
