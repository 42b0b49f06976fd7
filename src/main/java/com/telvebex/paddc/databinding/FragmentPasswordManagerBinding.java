/*
 * Binds the fragment_password_manager layout: inflate creates the view tree, and bind finds a
 * button and three TextMaterialEditText fields by ID, throwing on the first one missing. The root
 * must be a LinearLayout, because bind casts it.
 */
package com.telvebex.paddc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvebex.paddc.R;
import com.telvebex.paddc.view.component.widget.TextMaterialEditText;

public final class FragmentPasswordManagerBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button btnConfirm;

  @NonNull
  public final TextMaterialEditText edtNewPass;

  @NonNull
  public final TextMaterialEditText edtNewPass2;

  @NonNull
  public final TextMaterialEditText edtOldPass;

  /**
   * Stores the views without null checks; bind supplies references it has already checked.
   */
  public FragmentPasswordManagerBinding(@NonNull LinearLayout rootView, @NonNull Button btnConfirm,
      @NonNull TextMaterialEditText edtNewPass, @NonNull TextMaterialEditText edtNewPass2,
      @NonNull TextMaterialEditText edtOldPass) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.edtNewPass = edtNewPass;
    this.edtNewPass2 = edtNewPass2;
    this.edtOldPass = edtOldPass;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPasswordManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated using parent's layout parameters but not attached; attachToParent then
    // decides whether addView is called, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_password_manager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPasswordManagerBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up, so that after a break the message can name it.
    int id;
    // Lookups run in the order written and the first null breaks out to the throw, so with
    // btnConfirm and edtOldPass both absent, btnConfirm is reported.
    missingId: {
      id = R.id.btnConfirm;
      Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.edtNewPass;
      TextMaterialEditText edtNewPass = ViewBindings.findChildViewById(rootView, id);
      if (edtNewPass == null) {
        break missingId;
      }

      id = R.id.edtNewPass2;
      TextMaterialEditText edtNewPass2 = ViewBindings.findChildViewById(rootView, id);
      if (edtNewPass2 == null) {
        break missingId;
      }

      id = R.id.edtOldPass;
      TextMaterialEditText edtOldPass = ViewBindings.findChildViewById(rootView, id);
      if (edtOldPass == null) {
        break missingId;
      }

      // A root that is not a LinearLayout raises ClassCastException here, after all four lookups
      // have succeeded.
      return new FragmentPasswordManagerBinding((LinearLayout) rootView, btnConfirm, edtNewPass,
          edtNewPass2, edtOldPass);
    }
    // The numeric ID is turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
