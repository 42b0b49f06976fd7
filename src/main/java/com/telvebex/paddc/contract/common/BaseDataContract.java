/*
 * Pairs a presenter that starts one data load with a view that gets a single callback carrying a
 * success flag, an error text and five string results.
 */
package com.telvebex.paddc.contract.common;

import com.telvebex.paddc.presenter.IBasePresenter;
import com.telvebex.paddc.view.IBaseView;

public interface BaseDataContract {
	interface Presenter extends IBasePresenter {
        void loadData();
    }

    interface View extends IBaseView {
        void onDataLoaded(boolean success, String error,
                          String groupOrder,String categroy, String variety, String product, String totalProduct);
    }
}
