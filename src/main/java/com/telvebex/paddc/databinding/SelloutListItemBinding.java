/*
 * Gives typed access to a list row laid out as a LinearLayout with four TextView columns. There is
 * no inflate here, so callers inflate the row themselves and pass its root to bind. bind finds the
 * four columns by id and returns a binding or throws naming the first one missing.
 */
package com.telvebex.paddc.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvebex.paddc.R;

public final class SelloutListItemBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final LinearLayout containerItem;

  public final TextView tvCol1;

  public final TextView tvCol2;

  public final TextView tvCol3;

  public final TextView tvCol4;

  /**
   * containerItem and rootView are stored separately, but bind passes the same LinearLayout for
   * both.
   */
  public SelloutListItemBinding(LinearLayout rootView, LinearLayout containerItem,
      TextView tvCol1, TextView tvCol2, TextView tvCol3, TextView tvCol4) {
    this.rootView = rootView;
    this.containerItem = containerItem;
    this.tvCol1 = tvCol1;
    this.tvCol2 = tvCol2;
    this.tvCol3 = tvCol3;
    this.tvCol4 = tvCol4;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelloutListItemBinding bind(@NonNull View rootView) {
    // The root view doubles as the item container.
    LinearLayout containerItem = (LinearLayout) rootView;

    // The cast above runs before any lookup, so a root that is not a LinearLayout fails with
    // ClassCastException rather than the missing-view error.
    int id;
    missingId: {
      id = R.id.tvCol1;
      TextView tvCol1 = ViewBindings.findChildViewById(rootView, id);
      if (tvCol1 == null) {
        break missingId;
      }

      id = R.id.tvCol2;
      TextView tvCol2 = ViewBindings.findChildViewById(rootView, id);
      if (tvCol2 == null) {
        break missingId;
      }

      id = R.id.tvCol3;
      TextView tvCol3 = ViewBindings.findChildViewById(rootView, id);
      if (tvCol3 == null) {
        break missingId;
      }

      id = R.id.tvCol4;
      TextView tvCol4 = ViewBindings.findChildViewById(rootView, id);
      if (tvCol4 == null) {
        break missingId;
      }

      return new SelloutListItemBinding((LinearLayout) rootView, containerItem, tvCol1, tvCol2,
          tvCol3, tvCol4);
    }
    // Only reached from a break; id then names the first absent column, for example R.id.tvCol3
    // when the first two were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
