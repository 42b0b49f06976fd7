/*
 * Couples a presenter that loads, saves and renames LocateInfo records by dogNo with a view that
 * receives load, save and delete outcomes, each led by a success flag and an error text.
 */
package com.telvebex.paddc.contract.menu;

import com.telvebex.paddc.model.menu.LocateInfoWrapper;
import com.telvebex.paddc.presenter.IBasePresenter;
import com.telvebex.paddc.view.IBaseView;

import java.util.ArrayList;

public interface LocateInfoContract {
    interface Presenter extends IBasePresenter {
        void loadLocateInfo();
        void saveLocateInfo(LocateInfoWrapper info);
        /**
         * Returns its count directly to the caller, while the other presenter methods here return
         * nothing.
         */
        int countByDogNo(String dogNo);
        void updateLocateName(String dogNo, String newName);
    }

    interface View extends IBaseView {
        void onLocateInfoLoaded(boolean success, String error, ArrayList list);
        void onSaveResult(boolean success, String error);
        void onDeleteResult(boolean success, String error);
    }
}
