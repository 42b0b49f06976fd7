/*
 * Gives typed access to the fifteen views of the fragment_waiter_confirm_order layout: the
 * LinearLayout root plus fourteen required children. inflate builds the tree from that layout and
 * hands its root to bind. bind looks up every child by id, stops at the first it cannot find and
 * throws with that id's resource name, and otherwise returns one binding holding all of them.
 * Nothing is stored besides these final references, so each binding belongs to exactly one
 * inflated tree.
 */
package com.telvebex.paddc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvebex.paddc.R;

public final class FragmentWaiterConfirmOrderBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final RelativeLayout areaBottom;

  public final RelativeLayout areaTop;

  public final Button btnAddTmpFood;

  public final ImageButton btnBack;

  public final Button btnChooseTable;

  public final Button btnClearOrders;

  public final Button btnGuadan;

  public final Button btnSendOrder;

  public final Button btnState;

  public final Button btnTableManager;

  public final RecyclerView listViewOrders;

  public final TextView tvOrderRemark;

  public final TextView tvOrderTotalAmt;

  public final TextView tvOrderTotalQty;

  /**
   * Stores the references exactly as given without checking them. Only bind guarantees that all
   * fourteen children are non-null, so code that calls this constructor directly takes on that
   * rule itself.
   */
  public FragmentWaiterConfirmOrderBinding(LinearLayout rootView, RelativeLayout areaBottom,
      RelativeLayout areaTop, Button btnAddTmpFood, ImageButton btnBack, Button btnChooseTable,
      Button btnClearOrders, Button btnGuadan, Button btnSendOrder, Button btnState,
      Button btnTableManager, RecyclerView listViewOrders, TextView tvOrderRemark,
      TextView tvOrderTotalAmt, TextView tvOrderTotalQty) {
    this.rootView = rootView;
    this.areaBottom = areaBottom;
    this.areaTop = areaTop;
    this.btnAddTmpFood = btnAddTmpFood;
    this.btnBack = btnBack;
    this.btnChooseTable = btnChooseTable;
    this.btnClearOrders = btnClearOrders;
    this.btnGuadan = btnGuadan;
    this.btnSendOrder = btnSendOrder;
    this.btnState = btnState;
    this.btnTableManager = btnTableManager;
    this.listViewOrders = listViewOrders;
    this.tvOrderRemark = tvOrderRemark;
    this.tvOrderTotalAmt = tvOrderTotalAmt;
    this.tvOrderTotalQty = tvOrderTotalQty;
  }

  /**
   * Returns the LinearLayout passed to the constructor, which for a binding made by inflate or
   * bind is the root of the inflated layout.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWaiterConfirmOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params, and attaching is left to the next step. This
    // way inflate returns the layout's own root, which bind needs to cast to LinearLayout.
    View root = inflater.inflate(R.layout.fragment_waiter_confirm_order, parent, false);
    // With attachToParent true, a null parent makes addView throw, so callers that pass no parent
    // must pass false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWaiterConfirmOrderBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so the error can name the missing view.
    int id;
    // Each step sets id before searching, and a null result jumps past the return to the error
    // path. For example, if btnGuadan is missing, the first six lookups succeed, id is left at
    // R.id.btnGuadan, and the later seven are never tried.
    missingId: {
      id = R.id.areaBottom;
      RelativeLayout areaBottom = ViewBindings.findChildViewById(rootView, id);
      if (areaBottom == null) {
        break missingId;
      }

      id = R.id.areaTop;
      RelativeLayout areaTop = ViewBindings.findChildViewById(rootView, id);
      if (areaTop == null) {
        break missingId;
      }

      id = R.id.btnAddTmpFood;
      Button btnAddTmpFood = ViewBindings.findChildViewById(rootView, id);
      if (btnAddTmpFood == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnChooseTable;
      Button btnChooseTable = ViewBindings.findChildViewById(rootView, id);
      if (btnChooseTable == null) {
        break missingId;
      }

      id = R.id.btnClearOrders;
      Button btnClearOrders = ViewBindings.findChildViewById(rootView, id);
      if (btnClearOrders == null) {
        break missingId;
      }

      id = R.id.btnGuadan;
      Button btnGuadan = ViewBindings.findChildViewById(rootView, id);
      if (btnGuadan == null) {
        break missingId;
      }

      id = R.id.btnSendOrder;
      Button btnSendOrder = ViewBindings.findChildViewById(rootView, id);
      if (btnSendOrder == null) {
        break missingId;
      }

      id = R.id.btnState;
      Button btnState = ViewBindings.findChildViewById(rootView, id);
      if (btnState == null) {
        break missingId;
      }

      id = R.id.btnTableManager;
      Button btnTableManager = ViewBindings.findChildViewById(rootView, id);
      if (btnTableManager == null) {
        break missingId;
      }

      id = R.id.listViewOrders;
      RecyclerView listViewOrders = ViewBindings.findChildViewById(rootView, id);
      if (listViewOrders == null) {
        break missingId;
      }

      id = R.id.tvOrderRemark;
      TextView tvOrderRemark = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderRemark == null) {
        break missingId;
      }

      id = R.id.tvOrderTotalAmt;
      TextView tvOrderTotalAmt = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderTotalAmt == null) {
        break missingId;
      }

      id = R.id.tvOrderTotalQty;
      TextView tvOrderTotalQty = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderTotalQty == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups returned views. The cast throws ClassCastException
      // if the given root is not a LinearLayout.
      return new FragmentWaiterConfirmOrderBinding((LinearLayout) rootView, areaBottom, areaTop,
          btnAddTmpFood, btnBack, btnChooseTable, btnClearOrders, btnGuadan, btnSendOrder, btnState,
          btnTableManager, listViewOrders, tvOrderRemark, tvOrderTotalAmt, tvOrderTotalQty);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message. It
    // throws Resources.NotFoundException if the id is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
