/*
 * Main screen that hosts DefaultFragment and acts as the view side of the upgrade check. onCreate
 * applies the system bar style, shows the fragment, builds the loading dialog and presenter, and
 * then starts the check. The presenter reports back through showUpdateInfo, which picks one of
 * three dialogs. Confirming an update dismisses that dialog, shows the loading dialog and calls
 * isUpdateAvailable on the presenter. Background music follows the config and the mute flag on
 * every start, and it stops on every stop, which also destroys the presenter.
 */
package com.telvebex.paddc.activity;

import android.content.DialogInterface;
import android.os.Bundle;

import com.telvebex.commonlib.model.IAction;
import com.telvebex.commonlib.model.update.AppUpdateInfo;
import com.telvebex.commonlib.utils.CommonUtils;
import com.telvebex.paddc.MyApplication;
import com.telvebex.paddc.R;
import com.telvebex.paddc.base.BaseActivity;
import com.telvebex.paddc.bll.BgMusicService;
import com.telvebex.paddc.contract.upgrade.UpgradeAppContract;
import com.telvebex.paddc.fragment.DefaultFragment;
import com.telvebex.paddc.model.config.ThemeStyleManager;
import com.telvebex.paddc.presenter.update.UpgradeAppPresenter;
import com.xuexiang.xui.XUI;
import com.xuexiang.xui.utils.WidgetUtils;
import com.xuexiang.xui.widget.dialog.DialogLoader;
import com.xuexiang.xui.widget.dialog.LoadingDialog;

public class MainActivity extends BaseActivity implements UpgradeAppContract.View {
    public UpgradeAppContract.Presenter presenter;
    public LoadingDialog loadingDialog2;

    public final void destroyPresenter()
    {
        // The null check lets this run safely even if no presenter was ever created.
        if(presenter != null) presenter.onDestroy();
    }

    public final void initDialogAndPresenter()
    {
        // Must run before any callback that uses loadingDialog2, because showProgress,
        // hideProgress and both confirm handlers use it without a null check.
        loadingDialog2 = WidgetUtils.b(this).j(0.4f).k(R.drawable.icon_info).m(8);

        presenter = new UpgradeAppPresenter(this, this);
    }

    public final void updateBgMusic()
    {
        // Music plays only when the config enables it and AppData is not muted; either of the
        // other two cases stops it.
        if(getAppConfig().PlayBackgroudMusic == true){
            if(MyApplication.getInstance().appData.musicMuted == false)
            {
                BgMusicService.start();
            }
            else  {
                BgMusicService.stop();
            }
        }
        else {
            BgMusicService.stop();
        }
    }

    public final void startUpgradeCheck() {

        // Needs the presenter built by initDialogAndPresenter; onCreate calls that method first.
        presenter.checkUpdate(this);
    }

    /**
     * 强制升级确认
     */
    public final void onForceUpdateConfirm(DialogInterface dialog, int which) {
        // Dismisses the update dialog first, so the loading dialog shown next is the only one on
        // screen while the presenter works.
        dialog.dismiss();

        loadingDialog2.show();

        presenter.isUpdateAvailable();
    }

    /**
     * 更新确认
     */
    public final void onUpdateConfirm(DialogInterface dialog, int which) {
        dialog.dismiss();

        loadingDialog2.show();

        presenter.isUpdateAvailable();
    }

    /**
     * Handler for the optional dialog's ignore button; it only closes the dialog and leaves the
     * presenter untouched.
     */
    public static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    @Override
    public void showMessage(String msg) {
        showToast(msg);
    }

    @Override
    public void onNoUpdate() {
        // The list names no version of this app: nothing to offer.
    }

    @Override
    public void showProgress(String msg) {
        loadingDialog2.n(msg);
    }

    @Override
    public void hideProgress() {
        loadingDialog2.dismiss();
    }

    @Override
    public void runOnUi(Runnable r) {
        // Gives the presenter a way to run work on this Activity's UI thread.
        runOnUiThread(r);
    }

    @Override
    public boolean shouldUpgrade(AppUpdateInfo update) {
        // Accepts every update the presenter offers; no version filtering happens on this side.
        return true;
    }

    @Override
    public void onDownloadError(String msg) {
        showToast(msg);
    }

    @Override
    public void showUpdateInfo(final AppUpdateInfo updateInfo) {

        // Browser download takes priority over a forced update. It opens the URL and passes a
        // callback that shows a one-button dialog, whose confirm takes the same path as a normal
        // update.
        if (updateInfo.openBrowser()) {
            // 打开浏览器下载更新
            CommonUtils.openBrowser(this, updateInfo.Url, getString(R.string.open_browser_update), new IAction.With0() {
                @Override
                public void run() {
                    DialogLoader.c().a(MainActivity.this,
                            R.drawable.icon_info,
                            updateInfo.Title,
                            updateInfo.Content,
                            getString(R.string.update_now), (dialog, which) -> {
                                onUpdateConfirm(dialog, which);
                            });
                }
            });
        }
        else if (updateInfo.forceUpdate())
        {
            // 强制更新
            DialogLoader.c().a(this,
                    R.drawable.icon_info,
                    updateInfo.Title,
                    updateInfo.Content,
                    getString(R.string.update_now),
                    (dialog, which) -> {
                        // Forced updates get a single button with no ignore option, so the user
                        // can only confirm.
                        onForceUpdateConfirm(dialog, which);
                    });
        }
        else {
            // Optional update: confirm starts the update, and ignore only dismisses the dialog.
            DialogLoader.c().b(this,
                    updateInfo.Title,
                    updateInfo.Content,
                    getString(R.string.update_now),
                    (dialog, which) -> {
                        onUpdateConfirm(dialog, which);
                    },
                    getString(R.string.ignore),
                    (dialog, which) -> {
                        dismissDialog(dialog, which);
                    }
            );
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        XUI.i(this);
        super.onCreate(savedInstanceState);

        // Styles the system bars from the config as it is loaded now.
        ThemeStyleManager.getInstance().applySystemBarStyle(this, getAppConfig());

        showFragment(DefaultFragment.class);

        // Must come before startUpgradeCheck, which calls the presenter without a null check.
        initDialogAndPresenter();

        // 启动升级检查
        startUpgradeCheck();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Re-evaluated on every start, so config or mute changes made since the last stop take
        // effect here.
        updateBgMusic();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Runs on every stop; the presenter is created again only by onCreate.
        destroyPresenter();

        // 停止背景音乐
        BgMusicService.stop();
    }
}
