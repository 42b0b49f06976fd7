/*
 * Holds the app's settings as public mutable fields and converts several of them to and from the
 * labels shown in a settings screen. defaultConfig supplies the connection and layout values for a
 * fresh instance, and getHttpServerUrlBase joins the server address and port into a base URL. Each
 * getter/setter pair maps a flag or mode number to a string resource resolved through the passed
 * Context, and back again. A setter matches only labels resolved from the same resources; any
 * label that matches nothing, null included, falls back to false or to mode 0.
 */
package com.telvebex.paddc.model.config;

import android.content.Context;

import com.telvebex.paddc.R;

import java.util.Locale;

/**
 * AppConfigStorage stores instances as Gson JSON keyed by field name, so renaming a public field
 * changes its key and a previously stored value is no longer read into it. On reading, keys absent
 * from the JSON leave the declared initializers below in effect, because Gson builds the object
 * through the implicit no-argument constructor.
 */
public class AppConfig {
    /** 保存登录信息*/
    public int KeepLoginInfo = 0;
    public String LoginUserId;
    public String LoginUserPwd;
    /**
     * ServerIp and ServerPort are kept as strings and go unchanged into getHttpServerUrlBase, so
     * no format or port-range check happens here.
     */
    public String ServerIp;
    public String ServerPort;
    public String PosNo;
    /** 服务器连接超时:秒*/
    public int ServerConnTimeoutSeconds;
    /** 当前数据文件版本号*/
    public String CurrDataFileVersion;
    /** 选其他桌号-手动选择*/
    public boolean TableNoSelectByManual = false;
    /** 绑定台号*/
    public boolean BindTable = false;
    /** 显示合计数量/金额*/
    public boolean DisplayTotalAmt = true;
    /** 发送订单后退出登录*/
    public boolean WaiterLogoutAfterSendOrder = false;
    /** 合并同品*/
    public boolean MergeSameFood = false;
    /** 下单提示音*/
    public boolean PlayOrderSound = false;
    /** 后台音乐*/
    public boolean PlayBackgroudMusic = false;
    /** 不显示买单金额*/
    public boolean NotDisplayMbPrice;

    /**
     * These values are stored in ThemeMode, and getThemeModeDesc and setThemeMode treat every
     * value other than THEME_MODE_1 and THEME_MODE_2 as THEME_MODE_0. Being static, they are left
     * out of the stored JSON, since Gson skips static fields by default.
     */
    public final static int THEME_MODE_0 = 0;
    public final static int THEME_MODE_1 = 1;
    public final static int THEME_MODE_2 = 2;

    /**
     * MenuRows and MenuCols form a pair. Only 1x2, 2x3, 2x4 and 3x4 have labels, and
     * setMenuDisplayCellMode always writes both fields together.
     */
    public int MenuRows = 2;
    public int MenuCols = 3;
    /**
     * MenuUIMode takes 0, 1 or 2 and MenuVerticalCatMode takes 0 or 1, matching the branches of
     * their desc and set methods.
     */
    public int MenuUIMode = 0;
    public int MenuVerticalCatMode = 0;
    public int ThemeMode = 0;
    public String BindTableNo;
    /** 背景音乐文件路径*/
    public String BackgroudMusicFilePath;
    /** 背景音乐文件名称*/
    public String BackgroudMusicFileName;
    /** 是否已读隐私政策*/
    public boolean ReadPrivacyPolicy;
    /** 升级列表地址，空时用UpgradeService的默认地址*/
    public String UpgradeUrl;

    /**
     * Builds a new instance on each call, with the connection values and a 5-second timeout. Every
     * field not assigned here keeps its declared initializer, so strings such as LoginUserId,
     * BindTableNo and UpgradeUrl stay null and flags without an initializer stay false.
     */
    public static AppConfig defaultConfig(){
        AppConfig config = new AppConfig();
        config.ServerIp = "203.0.113.10";
        config.ServerPort = "8030";
        config.PosNo = "101";
        config.ServerConnTimeoutSeconds = 5;
        config.DisplayTotalAmt = true;
        config.MenuRows = 2;
        config.MenuCols = 3;
        return config;
    }

    public String getHttpServerUrlBase(){
        return String.format(Locale.CHINA, "http://%s:%s", ServerIp, ServerPort);
    }

    /**
     * Returns the yes or no label for BindTable. Passing the returned label back to
     * setBindTableVal leaves the flag unchanged.
     */
    public String getBindTableVal(Context context) {
        return BindTable ? context.getString(R.string.setting_biz_bind_table_yes) : context.getString(R.string.setting_biz_bind_table_no);
    }

    /**
     * Only an exact, case-sensitive match with the yes label sets true; the no label, any other
     * text and null all set false.
     */
    public void setBindTableVal(Context context, String val) {
        if(context.getString(R.string.setting_biz_bind_table_yes).equals(val)) {
            BindTable = true;
        } else {
            BindTable = false;
        }
    }

    public String getWaiterLogoutAfterSendOrderVal(Context context) {
        return WaiterLogoutAfterSendOrder ? context.getString(R.string.setting_biz_after_order_send_yes) : context.getString(R.string.setting_biz_after_order_send_no);
    }

    /**
     * Uses the same rule as setBindTableVal: anything but the exact yes label clears the flag.
     */
    public void setWaiterLogoutAfterSendOrderVal(Context context, String val) {
        if(context.getString(R.string.setting_biz_after_order_send_yes).equals(val)) {
            WaiterLogoutAfterSendOrder = true;
        } else {
            WaiterLogoutAfterSendOrder = false;
        }
    }

    public String getMergeSameFoodVal(Context context) {
        return MergeSameFood ? context.getString(R.string.setting_biz_merge_same_food_yes) : context.getString(R.string.setting_biz_merge_same_food_no);
    }

    public void setMergeSameFoodVal(Context context, String val) {
        if(context.getString(R.string.setting_biz_merge_same_food_yes).equals(val)) {
            MergeSameFood = true;
        } else {
            MergeSameFood = false;
        }
    }

    public String getPlayOrderSoundVal(Context context) {
        return PlayOrderSound ? context.getString(R.string.setting_sound_order_on) : context.getString(R.string.setting_sound_order_off);
    }

    /**
     * This flag uses on/off labels rather than yes/no, but the match is still an exact
     * String.equals against the on label.
     */
    public void setPlayOrderSoundVal(Context context, String val) {
        if(context.getString(R.string.setting_sound_order_on).equals(val)) {
            PlayOrderSound = true;
        } else {
            PlayOrderSound = false;
        }
    }

    public String getPlayBackgroudMusicVal(Context context) {
        return PlayBackgroudMusic ? context.getString(R.string.setting_sound_background_on) : context.getString(R.string.setting_sound_background_off);
    }

    public void setPlayBackgroudMusicVal(Context context, String val) {
        if(context.getString(R.string.setting_sound_background_on).equals(val)) {
            PlayBackgroudMusic = true;
        } else {
            PlayBackgroudMusic = false;
        }
    }

    /**
     * Unlike the other flags in this class, this one uses the generic setting_yes and setting_no
     * labels.
     */
    public String getNotDisplayMbPriceDesc(Context context) {
        return NotDisplayMbPrice? context.getString(R.string.setting_yes):  context.getString(R.string.setting_no);
    }

    /**
     * Only the setting_yes label sets true; everything else, null included, sets false.
     */
    public void setNotDisplayMbPriceMode(Context context, String val) {
        if(context.getString(R.string.setting_yes).equals(val)) {
            NotDisplayMbPrice = true;
        } else {
            NotDisplayMbPrice = false;
        }
    }

    public String getDisplayTotalAmtVal(Context context) {
        return DisplayTotalAmt ? context.getString(R.string.setting_biz_display_total_amt_yes) : context.getString(R.string.setting_biz_display_total_amt_no);
    }

    public void setDisplayTotalAmtVal(Context context, String val) {
        if(context.getString(R.string.setting_biz_display_total_amt_yes).equals(val)) {
            DisplayTotalAmt = true;
        } else {
            DisplayTotalAmt = false;
        }
    }

    /**
     * Mode 0 and any unknown value both show the horizontal label. For example, MenuUIMode 7
     * displays as horizontal while the field keeps 7 until a setter writes it.
     */
    public String getMenuDisplayUIModeDesc(Context context) {
        String result;
        if(MenuUIMode == 0) {
            result = context.getString(R.string.setting_display_menu_ui_mode_horizontal);
        } else if(MenuUIMode == 1) {
            result = context.getString(R.string.setting_display_menu_ui_mode_vertical);
        } else if(MenuUIMode == 2) {
            result = context.getString(R.string.setting_display_menu_ui_mode_horizontal_one);
        } else {
            result = context.getString(R.string.setting_display_menu_ui_mode_horizontal);
        }
        return result;
    }

    /**
     * An unmatched or null label resets MenuUIMode to 0. Writing back the label from
     * getMenuDisplayUIModeDesc therefore normalizes an out-of-range value: 7 becomes the
     * horizontal label, which becomes 0.
     */
    public void setMenuDisplayUIMode(Context context, String val) {
        if(context.getString(R.string.setting_display_menu_ui_mode_horizontal).equals(val)) {
            MenuUIMode = 0;
        } else if(context.getString(R.string.setting_display_menu_ui_mode_vertical).equals(val)) {
            MenuUIMode = 1;
        } else if(context.getString(R.string.setting_display_menu_ui_mode_horizontal_one).equals(val)) {
            MenuUIMode = 2;
        } else {
            MenuUIMode = 0;
        }
    }

    /**
     * 0 and any out-of-range value show the big-category label; only 1 shows the small-category
     * label.
     */
    public String getMenuDisplayCatModeDesc(Context context) {
        String result;
        if(MenuVerticalCatMode == 0) {
            result = context.getString(R.string.setting_display_menu_cat_mode_only_bcat);
        } else if(MenuVerticalCatMode == 1) {
            result = context.getString(R.string.setting_display_menu_cat_mode_only_scat);
        } else {
            result = context.getString(R.string.setting_display_menu_cat_mode_only_bcat);
        }
        return result;
    }

    public void setMenuDisplayCatMode(Context context, String val) {
        if(context.getString(R.string.setting_display_menu_cat_mode_only_bcat).equals(val)) {
            MenuVerticalCatMode = 0;
        } else if(context.getString(R.string.setting_display_menu_cat_mode_only_scat).equals(val)) {
            MenuVerticalCatMode = 1;
        } else {
            MenuVerticalCatMode = 0;
        }
    }

    /**
     * Rows and columns are matched together. An unlisted pair such as 3 rows by 3 columns shows
     * the 2x3 label, though the fields still hold 3 and 3.
     */
    public String getMenuDisplayCellModeDesc(Context context) {
        String result;
        if(MenuRows == 1 && MenuCols == 2) {
            result = context.getString(R.string.setting_display_menu_cell_mode_1r2c);
        } else if(MenuRows == 2 && MenuCols == 3) {
            result = context.getString(R.string.setting_display_menu_cell_mode_2r3c);
        } else if(MenuRows == 2 && MenuCols == 4) {
            result = context.getString(R.string.setting_display_menu_cell_mode_2r4c);
        } else if(MenuRows == 3 && MenuCols == 4) {
            result = context.getString(R.string.setting_display_menu_cell_mode_3r4c);
        } else {
            result = context.getString(R.string.setting_display_menu_cell_mode_2r3c);
        }
        return result;
    }

    /**
     * Each branch sets both fields, so rows and columns always come from the same layout. An
     * unknown label restores the 2x3 default.
     */
    public void setMenuDisplayCellMode(Context context, String val) {
        if(context.getString(R.string.setting_display_menu_cell_mode_1r2c).equals(val)) {
            MenuRows = 1;
            MenuCols = 2;
        } else if(context.getString(R.string.setting_display_menu_cell_mode_2r3c).equals(val)) {
            MenuRows = 2;
            MenuCols = 3;
        } else if(context.getString(R.string.setting_display_menu_cell_mode_2r4c).equals(val)) {
            MenuRows = 2;
            MenuCols = 4;
        } else if(context.getString(R.string.setting_display_menu_cell_mode_3r4c).equals(val)) {
            MenuRows = 3;
            MenuCols = 4;
        } else {
            MenuRows = 2;
            MenuCols = 3;
        }
    }

    /**
     * Checks 1 and 2 explicitly; 0 and anything else yield the mode-0 label.
     */
    public String getThemeModeDesc(Context context) {
        String result;
        if(ThemeMode == THEME_MODE_1) {
            result = context.getString(R.string.setting_theme_mode_1);
        } else if(ThemeMode == THEME_MODE_2) {
            result = context.getString(R.string.setting_theme_mode_2);
        } else {
            result = context.getString(R.string.setting_theme_mode_0);
        }
        return result;
    }

    /**
     * An unknown or null label selects THEME_MODE_0.
     */
    public void setThemeMode(Context context, String val) {
        if(context.getString(R.string.setting_theme_mode_1).equals(val)) {
            ThemeMode = THEME_MODE_1;
        } else if(context.getString(R.string.setting_theme_mode_2).equals(val)) {
            ThemeMode = THEME_MODE_2;
        } else {
            ThemeMode = THEME_MODE_0;
        }
    }
}
