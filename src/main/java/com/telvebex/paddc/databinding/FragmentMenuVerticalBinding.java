/*
 * Holds direct references to the views of the fragment_menu_vertical layout for fragment code.
 * inflate builds the tree from that layout and passes its root to bind. bind looks up eighteen
 * child views by ID in a fixed order and throws with the name of the first that is missing;
 * otherwise it builds the binding. The root must be a RelativeLayout, because it is cast and
 * stored as both rootView and container.
 */
package com.telvebex.paddc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvebex.paddc.R;
import com.telvebex.paddc.view.component.widget.VerticalColumnRecyclerView;

/**
 * All fields are final and set once, by the constructor, from views that bind found in the same
 * tree.
 */
public final class FragmentMenuVerticalBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout areaBottom;

  @NonNull
  public final RelativeLayout areaPop;

  @NonNull
  public final RelativeLayout areaShoppingcart;

  @NonNull
  public final RelativeLayout areaShoppingcartTitle;

  @NonNull
  public final RelativeLayout areaTop;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final ImageButton btnCloseShoppingcart;

  @NonNull
  public final Button btnConfirmOrder;

  @NonNull
  public final ImageButton btnSearch;

  /**
   * Declared as a TextView, so the view with this ID in the layout must be a TextView or a
   * subclass of it.
   */
  @NonNull
  public final TextView btnShoppingcart;

  @NonNull
  public final ImageButton btnTableBillList;

  @NonNull
  public final Button btnUserNotes;

  @NonNull
  public final RecyclerView cateListView;

  /**
   * Filled by bind with the root view itself, so it is the same object as rootView.
   */
  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final VerticalColumnRecyclerView foodListView;

  @NonNull
  public final RecyclerView shoppingcartListView;

  @NonNull
  public final TextView tvBottomMsg;

  @NonNull
  public final TextView tvOrderTotalAmt;

  @NonNull
  public final TextView tvTableNo;

  /**
   * Assigns every argument without null checks; bind is the path that ensures each view exists.
   */
  public FragmentMenuVerticalBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout areaBottom, @NonNull RelativeLayout areaPop,
      @NonNull RelativeLayout areaShoppingcart, @NonNull RelativeLayout areaShoppingcartTitle,
      @NonNull RelativeLayout areaTop, @NonNull ImageButton btnBack,
      @NonNull ImageButton btnCloseShoppingcart, @NonNull Button btnConfirmOrder,
      @NonNull ImageButton btnSearch, @NonNull TextView btnShoppingcart,
      @NonNull ImageButton btnTableBillList, @NonNull Button btnUserNotes,
      @NonNull RecyclerView cateListView, @NonNull RelativeLayout container,
      @NonNull VerticalColumnRecyclerView foodListView,
      @NonNull RecyclerView shoppingcartListView, @NonNull TextView tvBottomMsg,
      @NonNull TextView tvOrderTotalAmt, @NonNull TextView tvTableNo) {
    this.rootView = rootView;
    this.areaBottom = areaBottom;
    this.areaPop = areaPop;
    this.areaShoppingcart = areaShoppingcart;
    this.areaShoppingcartTitle = areaShoppingcartTitle;
    this.areaTop = areaTop;
    this.btnBack = btnBack;
    this.btnCloseShoppingcart = btnCloseShoppingcart;
    this.btnConfirmOrder = btnConfirmOrder;
    this.btnSearch = btnSearch;
    this.btnShoppingcart = btnShoppingcart;
    this.btnTableBillList = btnTableBillList;
    this.btnUserNotes = btnUserNotes;
    this.cateListView = cateListView;
    this.container = container;
    this.foodListView = foodListView;
    this.shoppingcartListView = shoppingcartListView;
    this.tvBottomMsg = tvBottomMsg;
    this.tvOrderTotalAmt = tvOrderTotalAmt;
    this.tvTableNo = tvTableNo;
  }

  /**
   * Returns the stored root typed as RelativeLayout, narrowing the View that ViewBinding declares.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMenuVerticalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the root take the parent's layout
    // parameters; attachment is then controlled only by attachToParent.
    View root = inflater.inflate(R.layout.fragment_menu_vertical, parent, false);
    // attachToParent true with a null parent fails at addView, before any view is looked up.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMenuVerticalBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so the throw after the block reports the ID that failed.
    int id;
    // Each null result breaks to the code after this block. Lookups run in the order written: if
    // areaTop and cateListView are both absent, only areaTop is reported.
    missingId: {
      id = R.id.areaBottom;
      // The result is assigned to the declared type, so a view that has this ID but a different
      // class raises ClassCastException instead of the missing-view error.
      RelativeLayout areaBottom = ViewBindings.findChildViewById(rootView, id);
      if (areaBottom == null) {
        break missingId;
      }

      id = R.id.areaPop;
      RelativeLayout areaPop = ViewBindings.findChildViewById(rootView, id);
      if (areaPop == null) {
        break missingId;
      }

      id = R.id.areaShoppingcart;
      RelativeLayout areaShoppingcart = ViewBindings.findChildViewById(rootView, id);
      if (areaShoppingcart == null) {
        break missingId;
      }

      id = R.id.areaShoppingcartTitle;
      RelativeLayout areaShoppingcartTitle = ViewBindings.findChildViewById(rootView, id);
      if (areaShoppingcartTitle == null) {
        break missingId;
      }

      id = R.id.areaTop;
      RelativeLayout areaTop = ViewBindings.findChildViewById(rootView, id);
      if (areaTop == null) {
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
      TextView btnShoppingcart = ViewBindings.findChildViewById(rootView, id);
      if (btnShoppingcart == null) {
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

      id = R.id.cateListView;
      RecyclerView cateListView = ViewBindings.findChildViewById(rootView, id);
      if (cateListView == null) {
        break missingId;
      }

      // Cast rather than looked up; a root of another type fails here with ClassCastException
      // after the thirteen earlier lookups have succeeded.
      RelativeLayout container = (RelativeLayout) rootView;

      id = R.id.foodListView;
      VerticalColumnRecyclerView foodListView = ViewBindings.findChildViewById(rootView, id);
      if (foodListView == null) {
        break missingId;
      }

      id = R.id.shoppingcartListView;
      RecyclerView shoppingcartListView = ViewBindings.findChildViewById(rootView, id);
      if (shoppingcartListView == null) {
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

      // Arguments follow the constructor's parameter order; many share a type, so a misordered
      // pair would still compile.
      return new FragmentMenuVerticalBinding((RelativeLayout) rootView, areaBottom, areaPop,
          areaShoppingcart, areaShoppingcartTitle, areaTop, btnBack, btnCloseShoppingcart,
          btnConfirmOrder, btnSearch, btnShoppingcart, btnTableBillList, btnUserNotes,
          cateListView, container, foodListView, shoppingcartListView, tvBottomMsg, tvOrderTotalAmt,
          tvTableNo);
    }
    // Resolves the numeric ID to its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    // Stops construction rather than returning a binding with null fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
