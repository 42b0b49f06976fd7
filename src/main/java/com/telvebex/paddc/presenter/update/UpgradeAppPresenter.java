/*
 * Checks a remote source for a newer app build, asks the view whether to upgrade, and drives the
 * download and install through an UpgradeService. checkUpdate lazily builds the service with a
 * listener, applies any configured upgrade URL, then sends the request. Each listener callback
 * that touches the view goes through view.runOnUi, and onUpdateAvailable stores the view's answer
 * in updateAccepted. A later isUpdateAvailable call reads that flag and starts the download, whose
 * progress ends in installApk; onDestroy cancels service work.
 */
package com.telvebex.paddc.presenter.update;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvebex.commonlib.model.IActionWith;
import com.telvebex.commonlib.model.update.AppUpdateInfo;
import com.telvebex.commonlib.net.upgrade.UpgradeService;
import com.telvebex.commonlib.utils.StringUtils;
import com.telvebex.paddc.model.config.AppConfigStorage;
import com.telvebex.paddc.contract.upgrade.UpgradeAppContract;

import java.io.File;
import java.util.ArrayList;

public class UpgradeAppPresenter implements UpgradeAppContract.Presenter {
    public UpgradeAppContract.View view;
    public UpgradeService upgradeService;
    /**
     * Written only inside onUpdateAvailable, so it stays false until a strictly newer version
     * arrives and the view's shouldUpgrade returns true.
     */
    public boolean updateAccepted;
    public Context context;

    public UpgradeAppPresenter(UpgradeAppContract.View view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void checkUpdate(FragmentActivity activity) {
        // 版本升级判断
        initUpgradeService();
        // Must follow initUpgradeService, which creates the service this call dereferences;
        // calling checkUpdate again reuses the same service and listener.
        startUpdateRequest();
    }

    @Override
    public void onDestroy() {
        // The service is absent if checkUpdate never ran, so there is nothing to cancel.
        if (upgradeService != null) {
            upgradeService.cancelAll();
        }
    }

    @Override
    public boolean isUpdateAvailable() {
        if (updateAccepted) {
            // Non-null here because updateAccepted can only become true from the service's own
            // listener; each call that finds the flag true calls downloadApk.
            upgradeService.downloadApk();
        }
        return updateAccepted;
    }

    public final void startUpdateRequest() {
        upgradeService.requestUpdate(this, "paddc");
    }

    public final void initUpgradeService() {
        if (upgradeService != null) {
            return;
        }

        upgradeService = new UpgradeService(context, new UpgradeService.UpgradeListener() {
            @Override
            public void onUpdateAvailable(final AppUpdateInfo info, final int currentVersionCode) {
                view.runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        // Strict comparison: VerCode 12 against installed 11 asks the view, while
                        // 11 against 11 takes the else branch and deletes the stored APK.
                        if (info.VerCode > currentVersionCode) {
                            updateAccepted = view.shouldUpgrade(info);
                            if (updateAccepted) {
                                view.showUpdateInfo(info);
                            }
                        } else { // 服务器版本不高于当前版本
                            upgradeService.deleteApk();
                        }
                    }
                });
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(final boolean finished, final boolean exit, final String progress, String saved, final File apkFile) {
                view.runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        view.showProgress(progress);
                        // Progress text is shown on every call, the last one included; progress is
                        // hidden only when finished, and install runs only when both finished and
                        // exit are true, passing any install exception's message to the view.
                        if (finished) {
                            view.hideProgress();
                            if (exit) {
                                upgradeService.installApk(new IActionWith<Exception>() {
                                    @Override
                                    public void accept(Exception e) {
                                        view.showMessage(e.getMessage());
                                    }
                                });
                            }
                        }
                    }
                });
            }

            @Override
            public void onError(final String msg) {
                view.runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        view.onDownloadError(msg);
                    }
                });
            }

            @Override
            public void onNoUpdate() {
                view.runOnUi(view::onNoUpdate);
            }

            @Override
            public ArrayList parseUpdates(String data) {
                Gson gson = new Gson();
                // The TypeToken keeps the element type, so Gson builds AppUpdateInfo objects
                // rather than generic maps.
                return gson.fromJson(data, new TypeToken<ArrayList<AppUpdateInfo>>() {
                }.getType());
            }
        });
        String upgradeUrl = AppConfigStorage.getInstance().loadConfig().UpgradeUrl;
        // A blank configured URL leaves the service's own updateUrl untouched; this runs before
        // startUpdateRequest, so the override applies to the first request.
        if (!StringUtils.isBlank(upgradeUrl)) {
            upgradeService.updateUrl = upgradeUrl;
        }
    }
}
