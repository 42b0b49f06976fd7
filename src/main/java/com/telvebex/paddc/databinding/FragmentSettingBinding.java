/*
 * Binds the fragment_setting layout to a holder of twenty typed child views plus its LinearLayout
 * root. inflate creates the tree detached from parent, attaches it only when asked, then passes it
 * to bind. bind looks up each child ID in a fixed order and, at the first lookup that returns
 * null, leaves the labelled block and throws with that ID's resource name. All fields are final
 * and set once in the constructor, so a binding never changes which views it points to.
 */
package com.telvebex.paddc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvebex.paddc.R;
import com.telvebex.paddc.view.component.widget.TextLink;
import com.telvebex.paddc.view.component.widget.TextMaterialEditText;
import com.telvebex.paddc.view.component.widget.TextSpinner;
import com.xuexiang.xui.widget.edittext.materialedittext.MaterialEditText;

public final class FragmentSettingBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Twelve TextSpinner fields with the dd prefix follow, in the same order as the constructor
   * parameters and the lookups in bind; adding or removing one means editing all three places.
   */
  @NonNull
  public final TextSpinner ddBackgroundMusic;

  @NonNull
  public final TextSpinner ddBindTable;

  @NonNull
  public final TextSpinner ddDisplayTotalAmt;

  @NonNull
  public final TextSpinner ddLogoutAfterOrderSend;

  @NonNull
  public final TextSpinner ddMenuDisplayCatMode;

  @NonNull
  public final TextSpinner ddMenuDisplayMode;

  @NonNull
  public final TextSpinner ddMenuNotDisplayMbPrice;

  @NonNull
  public final TextSpinner ddMenuThemeMode;

  @NonNull
  public final TextSpinner ddMenuUIMode;

  @NonNull
  public final TextSpinner ddMergeSameFood;

  @NonNull
  public final TextSpinner ddPlayBackgroudMusic;

  @NonNull
  public final TextSpinner ddPlayOrderSound;

  /**
   * The four edt fields are the app's TextMaterialEditText, so their lookups in bind infer that
   * type from the local variable they are assigned to.
   */
  @NonNull
  public final TextMaterialEditText edtPosNo;

  @NonNull
  public final TextMaterialEditText edtServerConnTimeoutSeconds;

  @NonNull
  public final TextMaterialEditText edtServerIp;

  @NonNull
  public final TextMaterialEditText edtServerPort;

  /**
   * Typed as the library MaterialEditText, not the app's TextMaterialEditText used by the edt
   * fields; the local in bind must declare this same type, since the lookup's result type is
   * inferred from it.
   */
  @NonNull
  public final MaterialEditText tvBindTable;

  /**
   * Only the type is fixed here; a view of another class under R.id.tvLocateInfo would fail the
   * implicit cast in bind with ClassCastException.
   */
  @NonNull
  public final TextLink tvLocateInfo;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvVersionBeian;

  /**
   * Takes the root and then the twenty children by position; many neighbouring parameters share a
   * type, for example ddMenuDisplayMode and ddMenuThemeMode are both TextSpinner, so swapping two
   * arguments in the call in bind still compiles but binds the wrong views.
   */
  public FragmentSettingBinding(@NonNull LinearLayout rootView,
      @NonNull TextSpinner ddBackgroundMusic, @NonNull TextSpinner ddBindTable,
      @NonNull TextSpinner ddDisplayTotalAmt, @NonNull TextSpinner ddLogoutAfterOrderSend,
      @NonNull TextSpinner ddMenuDisplayCatMode, @NonNull TextSpinner ddMenuDisplayMode,
      @NonNull TextSpinner ddMenuNotDisplayMbPrice, @NonNull TextSpinner ddMenuThemeMode,
      @NonNull TextSpinner ddMenuUIMode, @NonNull TextSpinner ddMergeSameFood,
      @NonNull TextSpinner ddPlayBackgroudMusic, @NonNull TextSpinner ddPlayOrderSound,
      @NonNull TextMaterialEditText edtPosNo,
      @NonNull TextMaterialEditText edtServerConnTimeoutSeconds,
      @NonNull TextMaterialEditText edtServerIp, @NonNull TextMaterialEditText edtServerPort,
      @NonNull MaterialEditText tvBindTable, @NonNull TextLink tvLocateInfo,
      @NonNull TextView tvTitle, @NonNull TextView tvVersionBeian) {
    this.rootView = rootView;
    this.ddBackgroundMusic = ddBackgroundMusic;
    this.ddBindTable = ddBindTable;
    this.ddDisplayTotalAmt = ddDisplayTotalAmt;
    this.ddLogoutAfterOrderSend = ddLogoutAfterOrderSend;
    this.ddMenuDisplayCatMode = ddMenuDisplayCatMode;
    this.ddMenuDisplayMode = ddMenuDisplayMode;
    this.ddMenuNotDisplayMbPrice = ddMenuNotDisplayMbPrice;
    this.ddMenuThemeMode = ddMenuThemeMode;
    this.ddMenuUIMode = ddMenuUIMode;
    this.ddMergeSameFood = ddMergeSameFood;
    this.ddPlayBackgroudMusic = ddPlayBackgroudMusic;
    this.ddPlayOrderSound = ddPlayOrderSound;
    this.edtPosNo = edtPosNo;
    this.edtServerConnTimeoutSeconds = edtServerConnTimeoutSeconds;
    this.edtServerIp = edtServerIp;
    this.edtServerPort = edtServerPort;
    this.tvBindTable = tvBindTable;
    this.tvLocateInfo = tvLocateInfo;
    this.tvTitle = tvTitle;
    this.tvVersionBeian = tvVersionBeian;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, while a non-null parent still supplies
    // layout parameters for the root.
    View root = inflater.inflate(R.layout.fragment_setting, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true, because addView is called on
      // it directly.
      parent.addView(root);
    }
    // bind runs after any attach, so a missing child ID throws only once root is already inside
    // parent.
    return bind(root);
  }

  @NonNull
  public static FragmentSettingBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching, so a break out of this block leaves id
    // naming the view that was not found.
    missingId: {
      id = R.id.ddBackgroundMusic;
      // findChildViewById searches the views under rootView, not rootView itself, and its generic
      // result is cast to the declared local type; a view of another class under this ID throws
      // ClassCastException at this assignment.
      TextSpinner ddBackgroundMusic = ViewBindings.findChildViewById(rootView, id);
      if (ddBackgroundMusic == null) {
        break missingId;
      }

      id = R.id.ddBindTable;
      TextSpinner ddBindTable = ViewBindings.findChildViewById(rootView, id);
      if (ddBindTable == null) {
        break missingId;
      }

      id = R.id.ddDisplayTotalAmt;
      TextSpinner ddDisplayTotalAmt = ViewBindings.findChildViewById(rootView, id);
      if (ddDisplayTotalAmt == null) {
        break missingId;
      }

      id = R.id.ddLogoutAfterOrderSend;
      TextSpinner ddLogoutAfterOrderSend = ViewBindings.findChildViewById(rootView, id);
      if (ddLogoutAfterOrderSend == null) {
        break missingId;
      }

      id = R.id.ddMenuDisplayCatMode;
      TextSpinner ddMenuDisplayCatMode = ViewBindings.findChildViewById(rootView, id);
      if (ddMenuDisplayCatMode == null) {
        break missingId;
      }

      id = R.id.ddMenuDisplayMode;
      TextSpinner ddMenuDisplayMode = ViewBindings.findChildViewById(rootView, id);
      if (ddMenuDisplayMode == null) {
        break missingId;
      }

      id = R.id.ddMenuNotDisplayMbPrice;
      TextSpinner ddMenuNotDisplayMbPrice = ViewBindings.findChildViewById(rootView, id);
      if (ddMenuNotDisplayMbPrice == null) {
        break missingId;
      }

      id = R.id.ddMenuThemeMode;
      TextSpinner ddMenuThemeMode = ViewBindings.findChildViewById(rootView, id);
      if (ddMenuThemeMode == null) {
        break missingId;
      }

      id = R.id.ddMenuUIMode;
      TextSpinner ddMenuUIMode = ViewBindings.findChildViewById(rootView, id);
      if (ddMenuUIMode == null) {
        break missingId;
      }

      id = R.id.ddMergeSameFood;
      TextSpinner ddMergeSameFood = ViewBindings.findChildViewById(rootView, id);
      if (ddMergeSameFood == null) {
        break missingId;
      }

      id = R.id.ddPlayBackgroudMusic;
      TextSpinner ddPlayBackgroudMusic = ViewBindings.findChildViewById(rootView, id);
      if (ddPlayBackgroudMusic == null) {
        break missingId;
      }

      id = R.id.ddPlayOrderSound;
      TextSpinner ddPlayOrderSound = ViewBindings.findChildViewById(rootView, id);
      if (ddPlayOrderSound == null) {
        break missingId;
      }

      id = R.id.edtPosNo;
      TextMaterialEditText edtPosNo = ViewBindings.findChildViewById(rootView, id);
      if (edtPosNo == null) {
        break missingId;
      }

      id = R.id.edtServerConnTimeoutSeconds;
      TextMaterialEditText edtServerConnTimeoutSeconds = ViewBindings.findChildViewById(rootView, id);
      if (edtServerConnTimeoutSeconds == null) {
        break missingId;
      }

      id = R.id.edtServerIp;
      TextMaterialEditText edtServerIp = ViewBindings.findChildViewById(rootView, id);
      if (edtServerIp == null) {
        break missingId;
      }

      id = R.id.edtServerPort;
      TextMaterialEditText edtServerPort = ViewBindings.findChildViewById(rootView, id);
      if (edtServerPort == null) {
        break missingId;
      }

      id = R.id.tvBindTable;
      MaterialEditText tvBindTable = ViewBindings.findChildViewById(rootView, id);
      if (tvBindTable == null) {
        break missingId;
      }

      id = R.id.tvLocateInfo;
      TextLink tvLocateInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvLocateInfo == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvVersionBeian;
      TextView tvVersionBeian = ViewBindings.findChildViewById(rootView, id);
      if (tvVersionBeian == null) {
        break missingId;
      }

      // The cast assumes the inflated layout's root is a LinearLayout; any other root class fails
      // here with ClassCastException, not with the missing-ID error.
      return new FragmentSettingBinding((LinearLayout) rootView, ddBackgroundMusic, ddBindTable,
          ddDisplayTotalAmt, ddLogoutAfterOrderSend, ddMenuDisplayCatMode, ddMenuDisplayMode,
          ddMenuNotDisplayMbPrice, ddMenuThemeMode, ddMenuUIMode, ddMergeSameFood,
          ddPlayBackgroudMusic, ddPlayOrderSound, edtPosNo, edtServerConnTimeoutSeconds, edtServerIp,
          edtServerPort, tvBindTable, tvLocateInfo, tvTitle, tvVersionBeian);
    }
    // Reached only after a break, and lookups stop at the first null: if both edtServerIp and
    // tvTitle were absent, the message would name only edtServerIp, and tvTitle would surface on
    // the next run after that is resolved.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
