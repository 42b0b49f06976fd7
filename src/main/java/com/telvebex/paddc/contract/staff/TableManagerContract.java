/*
 * Declares the presenter and view for table operations. The presenter opens, combines, edits,
 * clears, changes and prints desks and acts on single ordered items. The view gets one callback
 * per outcome, each led by a success flag and a text. Desk, waiter and item identifiers and counts
 * all travel as strings.
 */
package com.telvebex.paddc.contract.staff;

import com.telvebex.paddc.presenter.IBasePresenter;
import com.telvebex.paddc.view.IBaseView;

import java.util.ArrayList;
import java.util.List;

public interface TableManagerContract {
    interface Presenter extends IBasePresenter {
        void queryReasons();

        /**
         * The guest count is a String like the desk and waiter numbers, so no numeric type is
         * enforced at this boundary.
         */
        void openDesk(String deskNo, String cusCount, String waiterNo);
        /**
         * combineDesk and changeDesk both take the source desk first and the destination desk
         * second.
         */
        void combineDesk(String srcDeskNo, String destDeskNo);
        void editDeskInfo(String deskNo, String cusCount, String waiterNo);

        void queryRoomsAndTables();
        void clearDesk(String deskNo);
        void changeDesk(String srcDeskNo, String destDeskNo);
        void printSales(String deskNo);
        /**
         * beginCooking and hurryUp address one ordered item by desk, big and small category, food
         * number and item sequence, all as strings.
         */
        void beginCooking(String deskNo, String bigCatNo, String smallCatNo, String foodNo, String itemSeq);
        void hurryUp(String deskNo, String bigCatNo, String smallCatNo, String foodNo, String itemSeq);
        /**
         * returnFood adds a quantity and a reason number to the food and item sequence; weighFood
         * has the same shape without the reason.
         */
        void returnFood(String deskNo, String foodNo, String qty, String reasonNo, String itemSeq);
        void weighFood(String deskNo, String foodNo, String qty, String itemSeq);
        /**
         * Every identifier is a String; only the list type here is an int.
         */
        void queryDeskSaleList(String deskNo, String deskName, int type);
	}

    interface View extends IBaseView {
        void onTablesLoaded(boolean success, String error, List result);
        void onCheckDone(boolean success, String error);
        void onCloseDone(boolean success, String error);
        void onOpenDone(boolean success, String error);
        void onSearchDone(boolean success, String error);
        void onBindDone(boolean success, String error, ArrayList result);
        void onReportLoaded(boolean success, String error);

        /**
         * Carries a source room number and a source desk number alongside the table list.
         */
        void onTableListLoaded(boolean success, String error, List data, String srcRoomNo, String srcDeskNo);

        void onRoomsLoaded(boolean success, String error, ArrayList rooms);
        /**
         * Its second argument is named message rather than error, unlike the sibling callbacks.
         */
        void onDeskUpdated(boolean success, String message);
        void onDeskRemoved(boolean success, String error);
        void onDeskBound(boolean success, String error);
        void onDeskMoved(boolean success, String error);
        void onDeskCleared(boolean success, String error);
        void onStatusChanged(boolean success, String error);

		/**
		 * One result flag and one error text cover all five lists, so a failure cannot be tied to
		 * a single list through this signature.
		 */
		void onAllListsLoaded(boolean result, String error, List list,
							  List roomList, List pathInfoList,
							  List payList, List dddcList);
	}
}
