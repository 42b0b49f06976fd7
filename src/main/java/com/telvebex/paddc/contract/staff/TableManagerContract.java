package com.telvebex.paddc.contract.staff;

import com.telvebex.paddc.presenter.IBasePresenter;
import com.telvebex.paddc.view.IBaseView;

import java.util.ArrayList;
import java.util.List;

public interface TableManagerContract {
    /**
     * Every identifier, tableCnt in openDesk included, is a String; only setDeskStatus takes an
     * int.
     */
    interface Presenter extends IBasePresenter {
        void loadTables();

        void bindTable(String deskNo, String roomNo, String tableNo);
        /**
         * The name is declared with a capital letter, and implementers must match it exactly.
         */
        void CheckDesk(String roomNo, String deskNo);
        void changeDeskName(String oldDeskName, String deskname, String roomNo);

        void loadRooms();
        void loadDesksByRoom(String roomNo);
        void removeDesk(String roomNo, String deskNo);
        void removeRoom(String roomNo);
        void addDesk(String deskNo, String deskName, String spellName, String memo, String roomNo);
        void updateDesk(String deskNo, String deskName, String spellName, String memo, String roomNo);
        void openDesk(String roomNo, String deskNo, String tableCnt, String linkMan, String deskTel);
        /**
         * Source and target are each given as a room and desk pair.
         */
        void moveDesk(String fromRoom, String fromDesk, String toRoom, String toDesk);
        void setDeskStatus(String roomNo, String deskNo, int status);
	}

    interface View extends IBaseView {
        void onTablesLoaded(boolean success, String error, List result);
        void onCheckDone(boolean success, String error);
        void onCloseDone(boolean success, String error);
        void onOpenDone(boolean success, String error);
        void onSearchDone(boolean success, String error);
        void onBindDone(boolean success, String error, ArrayList result);
        void onReportLoaded(boolean success, String error);

        void onTableListLoaded(boolean success, String error, List data, String srcRoomNo, String srcDeskNo);

        void onRoomsLoaded(boolean success, String error, ArrayList rooms);
        /**
         * The second string here is named message rather than error.
         */
        void onDeskUpdated(boolean success, String message);
        void onDeskRemoved(boolean success, String error);
        void onDeskMoved(boolean success, String error);
        void onDeskCleared(boolean success, String error);
        void onStatusChanged(boolean success, String error);

		/**
		 * Five lists arrive in one callback, and the flag is named result rather than success.
		 */
		void onAllListsLoaded(boolean result, String error, List list,
							  List roomList, List pathInfoList,
							  List payList, List dddcList);
	}
}
