/*
 * Declares the presenter and view for menu ordering. The presenter loads categories, foods, tastes
 * and the menu and changes the cart. The view receives each result as a callback that starts with
 * a success flag and an error text.
 */
package com.telvebex.paddc.contract.menu;

import com.telvebex.paddc.model.menu.ProductInfo;
import com.telvebex.paddc.model.menu.SCatInfo;
import com.telvebex.paddc.presenter.IBasePresenter;
import com.telvebex.paddc.view.IBaseView;

import java.util.ArrayList;

public interface MenuDataContract {
	interface Presenter extends IBasePresenter {
        void loadData();
        void loadCategories();
        void loadFoods(SCatInfo info);
        void addToCart(ProductInfo item, int index, int qty);
        void removeFromCart(ProductInfo item);
        void loadTasteInfo();

        void fetchMenuData();
        void loadMenu(boolean merge);
    }

    interface View extends IBaseView {
        void onCategoriesLoaded(boolean success, String error, ArrayList list);
        void onFoodsLoaded(boolean success, String error, ArrayList list);
        void onTasteLoaded(boolean success, String error, ArrayList data);
        /**
         * Cart totals come as ints alongside the cart list, so the total price in this callback
         * has no fractional part.
         */
        void onCartUpdated(boolean success, String error, ArrayList cart, int totalQty, int totalPrice);

        void onMenuLoaded(boolean success, String error, ArrayList menu);
        void onCartLoaded(boolean success, String error, ArrayList cart);
		/**
		 * Besides the product and its new quantity, an int type is passed whose values this
		 * interface does not define.
		 */
		void onQuantityChanged(boolean success, String error, int type, ProductInfo item, int newQty);
        void onProductRemoved(boolean success, String error, ProductInfo item);
    }
}
