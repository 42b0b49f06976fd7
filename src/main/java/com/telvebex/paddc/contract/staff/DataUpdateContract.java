/*
 * Links a presenter that starts a data update with a view that hears of progress while it runs and
 * of the final result.
 */
package com.telvebex.paddc.contract.staff;

import com.telvebex.paddc.model.menu.DataPathInfo;
import com.telvebex.paddc.presenter.IBasePresenter;
import com.telvebex.paddc.view.IBaseView;

//数据更新契约类
public interface DataUpdateContract {
    interface Presenter extends IBasePresenter {
        void startDataUpdate();
    }

    interface View extends IBaseView {
		/**
		 * 显示更新进度
		 * @param message 进度消息描述
		 * @param progress 进度
		 */
        void onUpdateProgress(String message, float progress);

        /**
         * The final callback carries the DataPathInfo result together with the success flag and
         * the error text.
         */
        void onUpdateResult(boolean success, String error, DataPathInfo data);
    }
}
