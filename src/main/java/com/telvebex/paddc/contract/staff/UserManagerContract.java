/*
 * Declares cashier management: the presenter adds, loads, changes the password of and removes
 * cashiers, and the view receives a single cashier, add outcomes, the cashier list and password
 * changes.
 */
package com.telvebex.paddc.contract.staff;

import com.telvebex.paddc.model.menu.db.CashierInfo;
import com.telvebex.paddc.presenter.IBasePresenter;
import com.telvebex.paddc.view.IBaseView;

import java.util.ArrayList;

public interface UserManagerContract {
	interface Presenter extends IBasePresenter {
        void addCashier(String cashierNo, String cashierName, String password);
        void loadCashiers();
        void updateCashier(String cashierNo, String newPassword);
        void removeCashier(String cashierNo);
    }

	interface View extends IBaseView {
		/**
		 * This delivers one CashierInfo, while onCashiersLoaded delivers the whole list.
		 */
		void onCashierLoaded(boolean success, String error, CashierInfo info);
        void onCashierAdded(boolean success, String error);
        void onCashiersLoaded(boolean success, String error, ArrayList list);
        /**
         * The cashier number and the new password are carried along with the outcome.
         */
        void onPasswordChanged(boolean success, String error, String cashierNo, String newPassword);
    }
}
