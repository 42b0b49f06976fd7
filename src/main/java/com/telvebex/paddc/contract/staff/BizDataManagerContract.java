/*
 * Pairs a presenter that loads, fetches and exports business data with a view that receives that
 * data either as a list or as a map, each with a success flag and an error text.
 */
package com.telvebex.paddc.contract.staff;

import com.telvebex.paddc.presenter.IBasePresenter;
import com.telvebex.paddc.view.IBaseView;

import java.util.List;
import java.util.Map;

public interface BizDataManagerContract {
    interface Presenter extends IBasePresenter {
        void loadBizData();
        void exportBizData();
        void fetchBizData();
    }

    interface View extends IBaseView {
        void onBizDataLoaded(boolean success, String error, List list);
        void onBizDataMapLoaded(boolean success, String error, Map map);
    }
}
