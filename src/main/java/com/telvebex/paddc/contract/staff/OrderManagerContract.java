/*
 * Declares the order presenter, which queries the GuaDan list, clears, cancels by desk number and
 * prints orders. Its view receives order lists, payment and cancel outcomes and order details.
 */
package com.telvebex.paddc.contract.staff;

import com.telvebex.paddc.model.menu.ProductInfo;
import com.telvebex.paddc.model.menu.db.DeskInfo;
import com.telvebex.paddc.presenter.IBasePresenter;
import com.telvebex.paddc.view.IBaseView;

import java.util.ArrayList;
import java.util.List;

public interface OrderManagerContract {
    interface Presenter extends IBasePresenter {
        void queryGuaDanList();

        void clearOrders();

        /**
         * The desk number is an int here, while the table contract passes desk numbers as Strings.
         */
        void cancelOrder(int deskNo);

        void printOrders();
    }

    interface View extends IBaseView {
        void onOrdersLoaded(boolean success, String error, ArrayList detail);

		void onPaymentDone(boolean success, String error, boolean openCashBox);
        void onOrderCanceled(boolean success, String error);

        /**
         * Order details arrive with the DeskInfo they belong to and a reviews list whose element
         * type this signature leaves open.
         */
        void onOrderDetailLoaded(boolean success, String error, List<ProductInfo> detail, DeskInfo desk, List reviews);
    }
}
