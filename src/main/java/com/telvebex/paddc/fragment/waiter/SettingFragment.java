/*
 * Settings page in which each input or drop-down edits one field of the shared AppConfig. initView
 * loads the config, fills every control from it, and attaches a listener to each one. Each
 * listener writes its field back and saves the whole config through AppConfigStorage, so there is
 * no separate save step. The bottom line shows the app version and the current data file version.
 */
package com.telvebex.paddc.fragment.waiter;

import android.content.pm.PackageManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import com.telvebex.commonlib.model.IActionWith;
import com.telvebex.commonlib.ui.SpinnerUtils;
import com.telvebex.commonlib.utils.ConvertUtils;
import com.telvebex.commonlib.utils.StringUtils;
import com.telvebex.paddc.R;
import com.telvebex.paddc.base.BaseFragment;
import com.telvebex.paddc.bll.BgMusicService;
import com.telvebex.paddc.databinding.FragmentSettingBinding;
import com.telvebex.paddc.model.config.AppConfig;
import com.telvebex.paddc.model.config.AppConfigStorage;
import com.telvebex.paddc.model.menu.DataPathInfo;
import com.telvebex.paddc.view.component.widget.TextSpinner;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.core.PageOption;
import com.xuexiang.xpage.utils.TitleBar;
import com.xuexiang.xpage.utils.TitleUtils;

import java.util.List;
import java.util.Locale;

/**
 * 设置：每个控件读写AppConfig的一个字段，改动即通过AppConfigStorage保存。
 */
@Page
public class SettingFragment extends BaseFragment<FragmentSettingBinding> {

    /**
     * Set in initView; every listener writes into this same object, and saveConfig saves it whole.
     */
    public AppConfig appConfig;

    @Override
    public FragmentSettingBinding createBinding(LayoutInflater inflater, ViewGroup container) {
        return FragmentSettingBinding.inflate(inflater, container, false);
    }

    @Override
    public TitleBar getTitleBar() {
        getBinding().tvTitle.setVisibility(View.GONE);
        // The layout's title text is hidden and reused as the title bar's text; the title bar's
        // click handler calls popToBack.
        TitleBar titleBar = TitleUtils.a((ViewGroup) getRootView(), getBinding().tvTitle.getText().toString(), v -> popToBack());
        applyTitleBarTheme(titleBar);
        return titleBar;
    }

    @Override
    public void initView() {
        appConfig = getAppConfig();
        FragmentSettingBinding b = getBinding();

        bindEdit(b.edtServerIp.getMaterialEditText(), appConfig.ServerIp, val -> appConfig.ServerIp = val);
        // Number input is set before the text is filled in.
        b.edtServerPort.setNumberInput();
        bindEdit(b.edtServerPort.getMaterialEditText(), appConfig.ServerPort, val -> appConfig.ServerPort = val);
        b.edtServerConnTimeoutSeconds.setNumberInput();
        // When the text does not parse as an int, the field keeps its current value; for example,
        // a cleared box leaves the timeout unchanged.
        bindEdit(b.edtServerConnTimeoutSeconds.getMaterialEditText(), String.valueOf(appConfig.ServerConnTimeoutSeconds),
                val -> appConfig.ServerConnTimeoutSeconds = ConvertUtils.toInt(val, appConfig.ServerConnTimeoutSeconds));
        bindEdit(b.edtPosNo.getMaterialEditText(), appConfig.PosNo, val -> appConfig.PosNo = val);
        // The bound-table number is edited through a plain EditText, unlike the wrapped inputs
        // above.
        bindEdit(b.tvBindTable, appConfig.BindTableNo, val -> appConfig.BindTableNo = val);

        // Each spinner works on a description string; the config's getter and setter translate
        // between that text and the stored value. Items are listed in the order passed.
        bindSpinner(b.ddBindTable, appConfig.getBindTableVal(getContext()), val -> appConfig.setBindTableVal(getContext(), val),
                getString(R.string.setting_biz_bind_table_no), getString(R.string.setting_biz_bind_table_yes));
        bindSpinner(b.ddDisplayTotalAmt, appConfig.getDisplayTotalAmtVal(getContext()), val -> appConfig.setDisplayTotalAmtVal(getContext(), val),
                getString(R.string.setting_biz_display_total_amt_yes), getString(R.string.setting_biz_display_total_amt_no));
        bindSpinner(b.ddLogoutAfterOrderSend, appConfig.getWaiterLogoutAfterSendOrderVal(getContext()), val -> appConfig.setWaiterLogoutAfterSendOrderVal(getContext(), val),
                getString(R.string.setting_biz_after_order_send_no), getString(R.string.setting_biz_after_order_send_yes));
        bindSpinner(b.ddMergeSameFood, appConfig.getMergeSameFoodVal(getContext()), val -> appConfig.setMergeSameFoodVal(getContext(), val),
                getString(R.string.setting_biz_merge_same_food_no), getString(R.string.setting_biz_merge_same_food_yes));
        bindSpinner(b.ddPlayOrderSound, appConfig.getPlayOrderSoundVal(getContext()), val -> appConfig.setPlayOrderSoundVal(getContext(), val),
                getString(R.string.setting_sound_order_off), getString(R.string.setting_sound_order_on));
        bindSpinner(b.ddPlayBackgroudMusic, appConfig.getPlayBackgroudMusicVal(getContext()), val -> appConfig.setPlayBackgroudMusicVal(getContext(), val),
                getString(R.string.setting_sound_background_off), getString(R.string.setting_sound_background_on));
        // The available background music files are offered as the choices for the next spinner.
        List<String> musicFiles = DataPathInfo.getLocalBgMusicFileNameList(getContext());
        bindSpinner(b.ddBackgroundMusic, appConfig.BackgroudMusicFileName, val -> {
            // 换了文件就停掉正在播放的，回到首页时按新文件重新开始
            if (!val.equals(appConfig.BackgroudMusicFileName)) {
                BgMusicService.stop();
            }
            appConfig.BackgroudMusicFileName = val;
            // The stored path is derived from the chosen name, so the name and path always change
            // together.
            appConfig.BackgroudMusicFilePath = DataPathInfo.getLocalBgMusicFilePath(getContext(), val);
        }, musicFiles.toArray(new String[0]));
        bindSpinner(b.ddMenuUIMode, appConfig.getMenuDisplayUIModeDesc(getContext()), val -> appConfig.setMenuDisplayUIMode(getContext(), val),
                getString(R.string.setting_display_menu_ui_mode_horizontal), getString(R.string.setting_display_menu_ui_mode_vertical),
                getString(R.string.setting_display_menu_ui_mode_horizontal_one));
        bindSpinner(b.ddMenuDisplayMode, appConfig.getMenuDisplayCellModeDesc(getContext()), val -> appConfig.setMenuDisplayCellMode(getContext(), val),
                getString(R.string.setting_display_menu_cell_mode_1r2c), getString(R.string.setting_display_menu_cell_mode_2r3c),
                getString(R.string.setting_display_menu_cell_mode_2r4c), getString(R.string.setting_display_menu_cell_mode_3r4c));
        bindSpinner(b.ddMenuDisplayCatMode, appConfig.getMenuDisplayCatModeDesc(getContext()), val -> appConfig.setMenuDisplayCatMode(getContext(), val),
                getString(R.string.setting_display_menu_cat_mode_only_bcat), getString(R.string.setting_display_menu_cat_mode_only_scat));
        bindSpinner(b.ddMenuNotDisplayMbPrice, appConfig.getNotDisplayMbPriceDesc(getContext()), val -> appConfig.setNotDisplayMbPriceMode(getContext(), val),
                getString(R.string.setting_no), getString(R.string.setting_yes));
        bindSpinner(b.ddMenuThemeMode, appConfig.getThemeModeDesc(getContext()), val -> appConfig.setThemeMode(getContext(), val),
                getString(R.string.setting_theme_mode_0), getString(R.string.setting_theme_mode_1), getString(R.string.setting_theme_mode_2));

        // For example, with version name 2.1 and a blank data version, the line reads "V2.1  "
        // followed by the data_version label and ": ".
        b.tvVersionBeian.setText(String.format(Locale.getDefault(), "V%s  %s: %s", getVersionName(),
                getString(R.string.data_version), StringUtils.blankToEmpty(appConfig.CurrDataFileVersion)));
    }

    @Override
    public void bindClickListeners() {
        // The locate-info link hands SettingLocateInfoFragment to PageOption.o(...).i(this).
        getBinding().tvLocateInfo.getTextLink().setOnClickListener(v -> PageOption.o(SettingLocateInfoFragment.class).i(this));
    }

    public final void saveConfig() {
        // Saves the whole config on every change, not just the edited field.
        AppConfigStorage.getInstance().saveConfig(appConfig);
    }

    /**
     * 输入框显示字段值，每次输入后写回字段并保存
     */
    public final void bindEdit(EditText editText, String value, IActionWith<String> onChanged) {
        // The text is set before the watcher is added, so filling in the saved value does not
        // write the field back and save it.
        editText.setText(StringUtils.blankToEmpty(value));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every keystroke, so typing "8080" saves four times. The trimmed text
                // is what gets stored.
                onChanged.accept(s.toString().trim());
                saveConfig();
            }
        });
    }

    /**
     * 下拉框选中字段当前的描述，选择后写回字段并保存
     */
    public final void bindSpinner(TextSpinner textSpinner, String selectedValue, IActionWith<String> onSelected, String... items) {
        // The closed spinner uses spinner_selected_item, with its text in the spinner_item view;
        // the open list uses spinner_drop_down_item.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_selected_item, R.id.spinner_item, items);
        adapter.setDropDownViewResource(R.layout.spinner_drop_down_item);
        textSpinner.getSpinner().setAdapter(adapter);
        // The current description is applied before the selection listener is attached.
        SpinnerUtils.selectItemOrFirst(textSpinner.getSpinner(), selectedValue);
        SpinnerUtils.bindItemSelected(textSpinner.getSpinner(), item -> {
            // The adapter holds only Strings, so the cast holds.
            onSelected.accept((String) item);
            saveConfig();
        });
    }

    public final String getVersionName() {
        try {
            return requireContext().getPackageManager().getPackageInfo(requireContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty name makes the version line start with a bare "V".
            return StringUtils.emptyString();
        }
    }
}
