/*
 * Binds the fragment_menu layout, which holds seven area layouts, three PagedRecyclerViews, one
 * RecyclerView, seven buttons and three text views. inflate builds the tree and passes its root to
 * bind, which looks up these twenty-one children by id, one after another, and stops at the first
 * missing one with a NullPointerException that names it. All fields are final, so a binding keeps
 * one fixed set of views, and getRoot returns the RelativeLayout root.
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
import com.telvebex.paddc.view.component.widget.PagedRecyclerView;

public final class FragmentMenuBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final LinearLayout bcatArea;

  @NonNull
  public final LinearLayout foodArea;

  @NonNull
  public final RelativeLayout popArea;

  @NonNull
  public final LinearLayout scatArea;

  @NonNull
  public final RelativeLayout shoppingcartArea;

  @NonNull
  public final RelativeLayout shoppingcartBottomArea;

  @NonNull
  public final RelativeLayout shoppingcartTitleArea;

  @NonNull
  public final PagedRecyclerView bcatList;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final ImageButton closeShoppingcartButton;

  @NonNull
  public final Button confirmOrderButton;

  @NonNull
  public final ImageButton searchButton;

  @NonNull
  public final ImageButton shoppingcartButton;

  @NonNull
  public final ImageButton tableBillListButton;

  @NonNull
  public final Button userNotesButton;

  @NonNull
  public final RelativeLayout containerLayout;

  @NonNull
  public final PagedRecyclerView foodList;

  @NonNull
  public final PagedRecyclerView scatList;

  @NonNull
  public final RecyclerView shoppingcartList;

  @NonNull
  public final TextView bottomMsgText;

  @NonNull
  public final TextView orderTotalAmountText;

  @NonNull
  public final TextView tableNoText;

  /**
   * Assigns each argument as given, without lookups or null checks; only bind guarantees that
   * every view was found.
   */
  public FragmentMenuBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout bcatArea,
      @NonNull LinearLayout foodArea, @NonNull RelativeLayout popArea,
      @NonNull LinearLayout scatArea, @NonNull RelativeLayout shoppingcartArea,
      @NonNull RelativeLayout shoppingcartBottomArea, @NonNull RelativeLayout shoppingcartTitleArea,
      @NonNull PagedRecyclerView bcatList, @NonNull ImageButton backButton,
      @NonNull ImageButton closeShoppingcartButton, @NonNull Button confirmOrderButton,
      @NonNull ImageButton searchButton, @NonNull ImageButton shoppingcartButton,
      @NonNull ImageButton tableBillListButton, @NonNull Button userNotesButton,
      @NonNull RelativeLayout containerLayout, @NonNull PagedRecyclerView foodList,
      @NonNull PagedRecyclerView scatList, @NonNull RecyclerView shoppingcartList,
      @NonNull TextView bottomMsgText, @NonNull TextView orderTotalAmountText,
      @NonNull TextView tableNoText) {
    this.rootView = rootView;
    this.bcatArea = bcatArea;
    this.foodArea = foodArea;
    this.popArea = popArea;
    this.scatArea = scatArea;
    this.shoppingcartArea = shoppingcartArea;
    this.shoppingcartBottomArea = shoppingcartBottomArea;
    this.shoppingcartTitleArea = shoppingcartTitleArea;
    this.bcatList = bcatList;
    this.backButton = backButton;
    this.closeShoppingcartButton = closeShoppingcartButton;
    this.confirmOrderButton = confirmOrderButton;
    this.searchButton = searchButton;
    this.shoppingcartButton = shoppingcartButton;
    this.tableBillListButton = tableBillListButton;
    this.userNotesButton = userNotesButton;
    this.containerLayout = containerLayout;
    this.foodList = foodList;
    this.scatList = scatList;
    this.shoppingcartList = shoppingcartList;
    this.bottomMsgText = bottomMsgText;
    this.orderTotalAmountText = orderTotalAmountText;
    this.tableNoText = tableNoText;
  }

  /**
   * Returns the same RelativeLayout object that is also held in containerLayout.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that the call returns the layout root instead of the parent;
    // attaching is done by hand afterwards, which needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.fragment_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind performs every lookup, so inflate fails with the same exception if the inflated layout
    // lacks a required id; when attachToParent is true, the root has already been added to parent
    // by then.
    return bind(root);
  }

  @NonNull
  public static FragmentMenuBinding bind(@NonNull View rootView) {
    // Keeps the id of the current lookup so that, after a break out of the labelled block, it
    // identifies the first missing view.
    int id;
    missingId: {
      // Lookups run in this fixed order, and each must succeed before the next one runs, so only
      // the first missing id is reported even when several are absent.
      id = R.id.areaBCat;
      // findChildViewById is generic, so its result is cast to the declared type on assignment; a
      // view of a different class under this id throws ClassCastException instead of the
      // missing-view error.
      LinearLayout bcatArea = ViewBindings.findChildViewById(rootView, id);
      if (bcatArea == null) {
        break missingId;
      }

      id = R.id.areaFood;
      LinearLayout foodArea = ViewBindings.findChildViewById(rootView, id);
      if (foodArea == null) {
        break missingId;
      }

      id = R.id.areaPop;
      RelativeLayout popArea = ViewBindings.findChildViewById(rootView, id);
      if (popArea == null) {
        break missingId;
      }

      id = R.id.areaSCat;
      LinearLayout scatArea = ViewBindings.findChildViewById(rootView, id);
      if (scatArea == null) {
        break missingId;
      }

      id = R.id.areaShoppingcart;
      RelativeLayout shoppingcartArea = ViewBindings.findChildViewById(rootView, id);
      if (shoppingcartArea == null) {
        break missingId;
      }

      id = R.id.areaShoppingcartBottom;
      RelativeLayout shoppingcartBottomArea = ViewBindings.findChildViewById(rootView, id);
      if (shoppingcartBottomArea == null) {
        break missingId;
      }

      id = R.id.areaShoppingcartTitle;
      RelativeLayout shoppingcartTitleArea = ViewBindings.findChildViewById(rootView, id);
      if (shoppingcartTitleArea == null) {
        break missingId;
      }

      id = R.id.bcatList;
      PagedRecyclerView bcatList = ViewBindings.findChildViewById(rootView, id);
      if (bcatList == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.btnCloseShoppingcart;
      ImageButton closeShoppingcartButton = ViewBindings.findChildViewById(rootView, id);
      if (closeShoppingcartButton == null) {
        break missingId;
      }

      id = R.id.btnConfirmOrder;
      Button confirmOrderButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmOrderButton == null) {
        break missingId;
      }

      id = R.id.btnSearch;
      ImageButton searchButton = ViewBindings.findChildViewById(rootView, id);
      if (searchButton == null) {
        break missingId;
      }

      id = R.id.btnShoppingcart;
      ImageButton shoppingcartButton = ViewBindings.findChildViewById(rootView, id);
      if (shoppingcartButton == null) {
        break missingId;
      }

      id = R.id.btnTableBillList;
      ImageButton tableBillListButton = ViewBindings.findChildViewById(rootView, id);
      if (tableBillListButton == null) {
        break missingId;
      }

      id = R.id.btnUserNotes;
      Button userNotesButton = ViewBindings.findChildViewById(rootView, id);
      if (userNotesButton == null) {
        break missingId;
      }

      // Taken from the root rather than found by id, so it gets no null check; a root that is not
      // a RelativeLayout throws ClassCastException here, before the last six lookups run.
      RelativeLayout containerLayout = (RelativeLayout) rootView;

      id = R.id.foodList;
      PagedRecyclerView foodList = ViewBindings.findChildViewById(rootView, id);
      if (foodList == null) {
        break missingId;
      }

      id = R.id.scatList;
      PagedRecyclerView scatList = ViewBindings.findChildViewById(rootView, id);
      if (scatList == null) {
        break missingId;
      }

      // The layout id is shoppingcartListView while the field is shoppingcartList, so renaming the
      // view in the layout means changing this id, not the field.
      id = R.id.shoppingcartListView;
      RecyclerView shoppingcartList = ViewBindings.findChildViewById(rootView, id);
      if (shoppingcartList == null) {
        break missingId;
      }

      id = R.id.tvBottomMsg;
      TextView bottomMsgText = ViewBindings.findChildViewById(rootView, id);
      if (bottomMsgText == null) {
        break missingId;
      }

      // Likewise, the id tvOrderTotalAmt feeds the field orderTotalAmountText; the two names
      // differ.
      id = R.id.tvOrderTotalAmt;
      TextView orderTotalAmountText = ViewBindings.findChildViewById(rootView, id);
      if (orderTotalAmountText == null) {
        break missingId;
      }

      id = R.id.tvTableNo;
      TextView tableNoText = ViewBindings.findChildViewById(rootView, id);
      if (tableNoText == null) {
        break missingId;
      }

      // Passes the root twice, as rootView and as containerLayout, so both fields reference the
      // same layout.
      return new FragmentMenuBinding((RelativeLayout) rootView, bcatArea, foodArea, popArea,
          scatArea, shoppingcartArea, shoppingcartBottomArea, shoppingcartTitleArea, bcatList,
          backButton, closeShoppingcartButton, confirmOrderButton, searchButton, shoppingcartButton,
          tableBillListButton, userNotesButton, containerLayout, foodList, scatList,
          shoppingcartList, bottomMsgText, orderTotalAmountText, tableNoText);
    }
    // getResourceName gives a package:type/name string; with only tvTableNo absent, all twenty
    // earlier lookups pass and the message ends in id/tvTableNo.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
