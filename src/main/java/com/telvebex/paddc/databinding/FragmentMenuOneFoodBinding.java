/*
 * Holds direct references to the views of the fragment_menu_one_food layout, so fragment code can
 * reach them without repeated ID lookups. inflate builds the view tree from that layout and passes
 * its root to bind. bind looks up twenty-four child views by ID in a fixed order and throws with
 * the resource name of the first one that is absent; when all are found, it hands every view to
 * the constructor. The layout's root must be a RelativeLayout, because bind casts it and stores it
 * twice, as rootView and as container.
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

/**
 * Instances come from bind, or from inflate through bind, so each final field refers to a view
 * that was found in the same view tree.
 */
public final class FragmentMenuOneFoodBinding implements ViewBinding {
  /**
   * The same object as container; getRoot returns this reference.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final LinearLayout areaBCat;

  @NonNull
  public final LinearLayout areaCatView;

  @NonNull
  public final LinearLayout areaFood;

  @NonNull
  public final RelativeLayout areaPop;

  @NonNull
  public final LinearLayout areaSCat;

  @NonNull
  public final RelativeLayout areaShoppingcart;

  @NonNull
  public final RelativeLayout areaShoppingcartBottom;

  @NonNull
  public final RelativeLayout areaShoppingcartTitle;

  @NonNull
  public final PagedRecyclerView bcatList;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final ImageButton btnCloseShoppingcart;

  @NonNull
  public final Button btnConfirmOrder;

  @NonNull
  public final ImageButton btnSearch;

  @NonNull
  public final ImageButton btnShoppingcart;

  @NonNull
  public final ImageButton btnShowCat;

  @NonNull
  public final ImageButton btnTableBillList;

  @NonNull
  public final Button btnUserNotes;

  /**
   * Not looked up by ID: bind fills it with the root view itself, so it and rootView point at one
   * RelativeLayout.
   */
  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final PagedRecyclerView foodList;

  @NonNull
  public final PagedRecyclerView scatList;

  @NonNull
  public final RecyclerView shoppingcartListView;

  @NonNull
  public final RelativeLayout topMenu;

  @NonNull
  public final TextView tvBottomMsg;

  @NonNull
  public final TextView tvOrderTotalAmt;

  @NonNull
  public final TextView tvTableNo;

  public FragmentMenuOneFoodBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout areaBCat, @NonNull LinearLayout areaCatView,
      @NonNull LinearLayout areaFood, @NonNull RelativeLayout areaPop,
      @NonNull LinearLayout areaSCat, @NonNull RelativeLayout areaShoppingcart,
      @NonNull RelativeLayout areaShoppingcartBottom,
      @NonNull RelativeLayout areaShoppingcartTitle, @NonNull PagedRecyclerView bcatList,
      @NonNull ImageButton btnBack, @NonNull ImageButton btnCloseShoppingcart,
      @NonNull Button btnConfirmOrder, @NonNull ImageButton btnSearch,
      @NonNull ImageButton btnShoppingcart, @NonNull ImageButton btnShowCat,
      @NonNull ImageButton btnTableBillList, @NonNull Button btnUserNotes,
      @NonNull RelativeLayout container, @NonNull PagedRecyclerView foodList,
      @NonNull PagedRecyclerView scatList, @NonNull RecyclerView shoppingcartListView,
      @NonNull RelativeLayout topMenu, @NonNull TextView tvBottomMsg,
      @NonNull TextView tvOrderTotalAmt, @NonNull TextView tvTableNo) {
    this.rootView = rootView;
    this.areaBCat = areaBCat;
    this.areaCatView = areaCatView;
    this.areaFood = areaFood;
    this.areaPop = areaPop;
    this.areaSCat = areaSCat;
    this.areaShoppingcart = areaShoppingcart;
    this.areaShoppingcartBottom = areaShoppingcartBottom;
    this.areaShoppingcartTitle = areaShoppingcartTitle;
    this.bcatList = bcatList;
    this.btnBack = btnBack;
    this.btnCloseShoppingcart = btnCloseShoppingcart;
    this.btnConfirmOrder = btnConfirmOrder;
    this.btnSearch = btnSearch;
    this.btnShoppingcart = btnShoppingcart;
    this.btnShowCat = btnShowCat;
    this.btnTableBillList = btnTableBillList;
    this.btnUserNotes = btnUserNotes;
    this.container = container;
    this.foodList = foodList;
    this.scatList = scatList;
    this.shoppingcartListView = shoppingcartListView;
    this.topMenu = topMenu;
    this.tvBottomMsg = tvBottomMsg;
    this.tvOrderTotalAmt = tvOrderTotalAmt;
    this.tvTableNo = tvTableNo;
  }

  /**
   * Narrows ViewBinding's View return type to RelativeLayout, so callers can use layout-specific
   * methods without casting.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMenuOneFoodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToParent false lets the inflater size the root from the parent's
    // layout parameters, while attachment is left to the flag below.
    View root = inflater.inflate(R.layout.fragment_menu_one_food, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attachment, so if a required view is missing, the exception comes after
    // the root has already been added to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentMenuOneFoodBinding bind(@NonNull View rootView) {
    // Set just before each lookup, so after a break it still holds the ID of the view that was not
    // found.
    int id;
    // A failed lookup breaks out of this block, skips the return and reaches the throw below. The
    // lookup order decides which ID is reported: if both areaPop and btnBack are absent, the
    // message names areaPop, because it is checked first.
    missingId: {
      id = R.id.areaBCat;
      // findChildViewById searches below rootView, and its result is assigned to the declared
      // type. A view that has this ID but a different class fails with ClassCastException, not
      // with the missing-view message.
      LinearLayout areaBCat = ViewBindings.findChildViewById(rootView, id);
      if (areaBCat == null) {
        break missingId;
      }

      id = R.id.areaCatView;
      LinearLayout areaCatView = ViewBindings.findChildViewById(rootView, id);
      if (areaCatView == null) {
        break missingId;
      }

      id = R.id.areaFood;
      LinearLayout areaFood = ViewBindings.findChildViewById(rootView, id);
      if (areaFood == null) {
        break missingId;
      }

      id = R.id.areaPop;
      RelativeLayout areaPop = ViewBindings.findChildViewById(rootView, id);
      if (areaPop == null) {
        break missingId;
      }

      id = R.id.areaSCat;
      LinearLayout areaSCat = ViewBindings.findChildViewById(rootView, id);
      if (areaSCat == null) {
        break missingId;
      }

      id = R.id.areaShoppingcart;
      RelativeLayout areaShoppingcart = ViewBindings.findChildViewById(rootView, id);
      if (areaShoppingcart == null) {
        break missingId;
      }

      id = R.id.areaShoppingcartBottom;
      RelativeLayout areaShoppingcartBottom = ViewBindings.findChildViewById(rootView, id);
      if (areaShoppingcartBottom == null) {
        break missingId;
      }

      id = R.id.areaShoppingcartTitle;
      RelativeLayout areaShoppingcartTitle = ViewBindings.findChildViewById(rootView, id);
      if (areaShoppingcartTitle == null) {
        break missingId;
      }

      id = R.id.bcatList;
      PagedRecyclerView bcatList = ViewBindings.findChildViewById(rootView, id);
      if (bcatList == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnCloseShoppingcart;
      ImageButton btnCloseShoppingcart = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseShoppingcart == null) {
        break missingId;
      }

      id = R.id.btnConfirmOrder;
      Button btnConfirmOrder = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirmOrder == null) {
        break missingId;
      }

      id = R.id.btnSearch;
      ImageButton btnSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.btnShoppingcart;
      ImageButton btnShoppingcart = ViewBindings.findChildViewById(rootView, id);
      if (btnShoppingcart == null) {
        break missingId;
      }

      id = R.id.btnShowCat;
      ImageButton btnShowCat = ViewBindings.findChildViewById(rootView, id);
      if (btnShowCat == null) {
        break missingId;
      }

      id = R.id.btnTableBillList;
      ImageButton btnTableBillList = ViewBindings.findChildViewById(rootView, id);
      if (btnTableBillList == null) {
        break missingId;
      }

      id = R.id.btnUserNotes;
      Button btnUserNotes = ViewBindings.findChildViewById(rootView, id);
      if (btnUserNotes == null) {
        break missingId;
      }

      // The root is cast here, after seventeen successful lookups, so a root that is not a
      // RelativeLayout raises ClassCastException only once those views have been found.
      RelativeLayout container = (RelativeLayout) rootView;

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

      id = R.id.shoppingcartListView;
      RecyclerView shoppingcartListView = ViewBindings.findChildViewById(rootView, id);
      if (shoppingcartListView == null) {
        break missingId;
      }

      id = R.id.topMenu;
      RelativeLayout topMenu = ViewBindings.findChildViewById(rootView, id);
      if (topMenu == null) {
        break missingId;
      }

      id = R.id.tvBottomMsg;
      TextView tvBottomMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvBottomMsg == null) {
        break missingId;
      }

      id = R.id.tvOrderTotalAmt;
      TextView tvOrderTotalAmt = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderTotalAmt == null) {
        break missingId;
      }

      id = R.id.tvTableNo;
      TextView tvTableNo = ViewBindings.findChildViewById(rootView, id);
      if (tvTableNo == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter list. Several parameters share a
      // type, so swapping two of them would still compile but would bind the wrong views.
      return new FragmentMenuOneFoodBinding((RelativeLayout) rootView, areaBCat, areaCatView,
          areaFood, areaPop, areaSCat, areaShoppingcart, areaShoppingcartBottom,
          areaShoppingcartTitle, bcatList, btnBack, btnCloseShoppingcart, btnConfirmOrder, btnSearch,
          btnShoppingcart, btnShowCat, btnTableBillList, btnUserNotes, container, foodList, scatList,
          shoppingcartListView, topMenu, tvBottomMsg, tvOrderTotalAmt, tvTableNo);
    }
    // getResourceName turns the numeric ID into its package:type/name form, so the message names
    // the view rather than giving a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means a caller never receives a binding with some fields left null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
