/*
 * Home screen that shows the store name, a background image, a staff-entrance button and a music
 * mute toggle, and opens the menu, waiter, settings, photo album and video pages. App-wide state
 * in MyApplication's appData (mute flag, waiter login and name) and the AppConfig from
 * getAppConfig decide what buttons show and whether music plays. initPage wires the view and
 * creates the presenter before asking it for data, and the presenter answers through onDataLoaded.
 * Numbers passed when opening pages (1002, 1004, 1005, 1006) come back as request codes in
 * onFragmentResult, which refreshes labels, music, theme or data to match.
 */
package com.telvebex.paddc.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.telvebex.commonlib.utils.StringUtils;
import com.telvebex.paddc.MyApplication;
import com.telvebex.paddc.R;
import com.telvebex.paddc.base.BaseFragment;
import com.telvebex.paddc.base.PopBaseDialogFragment;
import com.telvebex.paddc.bll.BgMusicService;
import com.telvebex.paddc.contract.common.BaseDataContract;
import com.telvebex.paddc.databinding.FragmentDefaultBinding;
import com.telvebex.paddc.fragment.share.PrivacyPolicyFragment;
import com.telvebex.paddc.fragment.waiter.PopWaiterLoginFragment;
import com.telvebex.paddc.fragment.waiter.SettingFragment;
import com.telvebex.paddc.fragment.waiter.WaiterConfirmOrderFragment;
import com.telvebex.paddc.fragment.waiter.WaiterDefaultFragment;
import com.telvebex.paddc.model.config.AppConfig;
import com.telvebex.paddc.model.config.AppConfigStorage;
import com.telvebex.paddc.model.config.ThemeStyleManager;
import com.telvebex.paddc.model.menu.DataPathInfo;
import com.telvebex.paddc.presenter.common.BaseDataPresenter;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.core.PageOption;
import com.xuexiang.xpage.enums.CoreAnim;
import com.xuexiang.xpage.utils.TitleBar;

import java.io.File;
import java.util.Locale;

@Page(anim = CoreAnim.none)
public class DefaultFragment extends BaseFragment<FragmentDefaultBinding> implements BaseDataContract.View {
    /**
     * Created lazily by initPresenter; loadData calls it with no null check, so initPresenter must
     * run first, as initPage does.
     */
    public BaseDataContract.Presenter presenter;

    /**
     * Music plays only when the config enables background music and the user has not muted it. For
     * example, PlayBackgroudMusic true with musicMuted true stops the service.
     */
    private void updateBackgroundMusic() {
        if (getAppConfig().PlayBackgroudMusic && !MyApplication.getInstance().appData.musicMuted) {
            BgMusicService.start();
        } else {
            BgMusicService.stop();
        }
    }

    public final void releasePresenter(){
        if(presenter!=null) presenter.onDestroy();
    }

    public final void initPresenter(){
        if(presenter == null) presenter = new BaseDataPresenter(this,getContext());
    }

    public final void setStoreName(String name) {
        getBinding().storeNameText.setText(name);
    }
    /**
     * Flips the app-wide mute flag first, so the icon refresh and the start/stop decision both
     * read the new value.
     */
    public final void onMusicToggleClick(View v) {
        MyApplication.getInstance().appData.musicMuted = !MyApplication.getInstance().appData.musicMuted;
        updateMusicButton();
        updateBackgroundMusic();
    }

    @Override
    public void bindClickListeners() {
        // 静音按钮
        getBinding().silentButton.setOnClickListener(this::onMusicToggleClick);

        // 员工入口按钮
        getBinding().staffEntranceButton.setOnClickListener((v) -> {
            // An already logged-in waiter goes straight to the waiter page. 1002 is the request
            // code that onFragmentResult uses for logout and data-update results.
            if (MyApplication.getInstance().appData.waiterLoggedIn) {
                PageOption.o(WaiterDefaultFragment.class)
                        .j(DefaultFragment.this, 1002);
            } else {
                // The callback acts only on a successful login. It relabels the button with the
                // waiter name, then opens the same page with 1002, so both paths return through
                // the same result branch.
                PopWaiterLoginFragment fragment = PopBaseDialogFragment.createDialog(PopWaiterLoginFragment.class,this,getParentFragmentManager(), (key, bundle) -> {
                    // 登录成功
                    if (PopWaiterLoginFragment.isLoginSuccess(bundle)) {
                        updateStaffEntranceText();
                        PageOption.o(WaiterDefaultFragment.class)
                                .j(DefaultFragment.this, 1002);
                    }
                });
                fragment.showDialog();

            }
        });

        getBinding().settingButton.setOnClickListener((view -> {
            // The settings page is reached through runAfterLogin. Its 1005 result makes
            // onSettingsChanged reapply music and theme.
            runAfterLogin(()->PageOption.o(SettingFragment.class)
                    .j(DefaultFragment.this, 1005));
        }));

        getBinding().menuButton.setOnClickListener(view -> {
            // MenuUIMode picks the menu layout: 0 opens MenuFragment, 1 opens MenuVerticalFragment
            // and 2 opens MenuOneFoodFragment. Any other value opens nothing. All three use 1004,
            // whose result refreshes the staff label.
            int r = getAppConfig().MenuUIMode;
            if (r==0){
                PageOption.o(MenuFragment.class)
                        .j(DefaultFragment.this, 1004);
            } else if (r==1){
                PageOption.o(MenuVerticalFragment.class)
                        .j(DefaultFragment.this, 1004);
            }else if(r==2){
                PageOption.o(MenuOneFoodFragment.class)
                        .j(DefaultFragment.this, 1004);
            }
        });

        getBinding().photoAlbumButton.setOnClickListener(view -> {
            PageOption.o(PhotoAlbumFragment.class).i(DefaultFragment.this);
        });

        getBinding().videoButton.setOnClickListener(view -> {
            PageOption.o(VideoFragment.class).j(DefaultFragment.this, 1006);
        });
    }

    @Override
    public void runOnUi(Runnable runnable) {
        runOnUi2(runnable);
    }

    /**
     * Does the same as onSettingsChanged but without reapplying the theme. It runs when the video
     * page (1006) returns.
     */
    public final void refreshBackgroundState() {
        updateMusicButton();
        updateBackgroundMusic();
    }

    @Override
    public TitleBar getTitleBar() {
        return null;
    }

    /**
     * A null context means the fragment is not attached, so nothing is loaded.
     */
    public final void loadBackground() {
        Context ctx = getContext();
        if (ctx == null) return;

        try {
            File f = new File(DataPathInfo.getLocalMainBgFile(ctx));
            // With no locally stored main background, the bundled default image is shown instead.
            if (!f.exists()) {
                Glide.with(ctx)
                        .load(R.drawable.bg_default)
                        .error(R.drawable.bg_default)
                        .apply(new RequestOptions().transform(new CenterCrop()))
                        .placeholder(R.drawable.bg_default)
                        .skipMemoryCache(false)
                        .diskCacheStrategy(DiskCacheStrategy.NONE).dontAnimate()
                        .into(getBinding().backgroundImage);
                return;
            }

            // The bundled default serves as both placeholder and error image, so a file that fails
            // to decode still leaves a background. DiskCacheStrategy.NONE keeps Glide from writing
            // a disk-cache copy, while the memory cache stays enabled. Any exception is swallowed
            // and the current image stays.
            Glide.with(ctx)
                    .load(f)
                    .error(R.drawable.bg_default)
                    .apply(new RequestOptions().transform(new CenterCrop()))
                    .placeholder(R.drawable.bg_default)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.NONE).dontAnimate()   // 磁盘缓存
                    .into(getBinding().backgroundImage);
        } catch (Exception e) {
        }
    }

    @Override
    public void initPage() {
        // applyTheme runs before the button and background updates. initPresenter must come before
        // loadData.
        applyTheme();

        updateMusicButton();

        loadBackground();

        // 员工入口
        updateStaffEntranceText();

        initPresenter();
        loadData();

        // The privacy dialog appears on every page start while ReadPrivacyPolicy is false. Its
        // callback is empty, so closing it changes nothing here.
        if (!getAppConfig().ReadPrivacyPolicy){
            PrivacyPolicyFragment fragment = PopBaseDialogFragment.createDialog(PrivacyPolicyFragment.class,this,getParentFragmentManager(), (key, bundle) -> {

            });
            fragment.showDialog();
        }
    }

    public final void updateMusicButton() {
        AppConfig appConfig = getAppConfig();
        // The toggle shows if either background music or order sounds are enabled. INVISIBLE, not
        // GONE, keeps its layout space.
        if (appConfig.PlayBackgroudMusic || appConfig.PlayOrderSound) {
            getBinding().silentButton.setVisibility(View.VISIBLE);
        } else {
            getBinding().silentButton.setVisibility(View.INVISIBLE);
        }
        // The icon follows the mute flag even while the button is hidden.
        if (MyApplication.getInstance().appData.musicMuted) {
            getBinding().silentButton.setImageResource(R.drawable.not_play);
        } else {
            getBinding().silentButton.setImageResource(R.drawable.play);
        }
    }

    /**
     * Throws if called before initPresenter has set presenter.
     */
    public final void loadData(){
        presenter.loadData();
    }

    @Override
    public void onCreateExtra(Bundle extras) {
        super.onCreateExtra(extras);
        // After an order is sent, the waiter login may have changed, so the button label is
        // recomputed.
        if (WaiterConfirmOrderFragment.readSendOrderSuccess(extras)){
            updateStaffEntranceText();
        }
    }

    public final void updateStaffEntranceText() {
        if (MyApplication.getInstance().appData.waiterLoggedIn) {
            String template = getString(R.string.staff_entrance_opened);
            // Locale.CHINA is fixed so the formatting does not depend on the device locale.
            String formatted = String.format(Locale.CHINA, template, MyApplication.getInstance().appData.waiterName);
            getBinding().staffEntranceButton.setText(formatted);
        }else {
            getBinding().staffEntranceButton.setText(R.string.staff_entrance);
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);

        // Result code 1002 from the waiter page is treated as logout. It clears the in-memory
        // login, blanks the saved user id and password, sets KeepLoginInfo to 0 and persists the
        // config. Background and data reload only if the waiter page reports a data update.
        if (requestCode == 1002) {
            if (resultCode == 1002) {
                MyApplication.getInstance().appData.clearWaiterLogin();

                AppConfig appConfig = getAppConfig();
                appConfig.LoginUserId = StringUtils.emptyString();
                appConfig.LoginUserPwd = StringUtils.emptyString();
                appConfig.KeepLoginInfo = 0;

                AppConfigStorage.getInstance().saveConfig(appConfig);
                updateStaffEntranceText();
                if (WaiterDefaultFragment.hasUpdateDataSuccess(data)){
                    loadBackground();
                    loadData();
                }
            } else if (resultCode == 1003) {
                if (WaiterDefaultFragment.hasUpdateDataSuccess(data)){
                    MyApplication.getInstance().appData.clearWaiterLogin();
                    updateStaffEntranceText();
                    loadBackground();
                    loadData();
                }
            }
        }else if (requestCode == 1004){
            updateStaffEntranceText();
        }else if (requestCode==1005){
            onSettingsChanged();
        }else if (requestCode==1006){
            refreshBackgroundState();
        }
    }

    public final void applyTheme() {
        // Only the menu, photo album and video buttons get the plain button style; the staff,
        // setting and silent buttons are left as laid out.
        applyActivityTheme();

        AppConfig appConfig = getAppConfig();
        ThemeStyleManager.getInstance().applyPlainButtonStyle(getBinding().menuButton, appConfig);
        ThemeStyleManager.getInstance().applyPlainButtonStyle(getBinding().photoAlbumButton, appConfig);
        ThemeStyleManager.getInstance().applyPlainButtonStyle(getBinding().videoButton, appConfig);
    }

    public final void onSettingsChanged() {
        updateMusicButton();
        updateBackgroundMusic();
        applyTheme();
    }

    @Override
    public FragmentDefaultBinding createBinding(LayoutInflater inflater, ViewGroup parent) {
        return FragmentDefaultBinding.inflate(inflater,parent,false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is released with the view, because its callback writes into the view
        // binding.
        releasePresenter();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onDataLoaded(boolean success,String uid,String shopName,String address,String remark,String countOrders, String onSaleAmount) {
        // Only the shop name is used, or the message when there is no data. The text is set
        // through runOnUi.
        runOnUi(()->setStoreName(success ? shopName : uid));
    }
}
