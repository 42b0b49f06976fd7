/*
 * Declares the app upgrade flow: the presenter checks for an update from a FragmentActivity and
 * reports availability, and the view shows update details, progress, download errors and messages.
 */
package com.telvebex.paddc.contract.upgrade;

import androidx.fragment.app.FragmentActivity;

import com.telvebex.commonlib.model.update.AppUpdateInfo;
import com.telvebex.paddc.presenter.IBasePresenter;
import com.telvebex.paddc.view.IBaseView;

public interface UpgradeAppContract {
	interface Presenter extends IBasePresenter {
        void checkUpdate(FragmentActivity activity);
        boolean isUpdateAvailable();
    }

    interface View extends IBaseView {
        void onNoUpdate();
        /**
         * This is the only view method here that returns a value, giving the view the answer for a
         * given AppUpdateInfo.
         */
        boolean shouldUpgrade(AppUpdateInfo info);
        void showUpdateInfo(AppUpdateInfo info);
        void showProgress(String msg);
        void hideProgress();
        void onDownloadError(String error);
		void showMessage(String msg);
	}
}
