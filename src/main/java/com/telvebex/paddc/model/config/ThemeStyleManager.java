package com.telvebex.paddc.model.config;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.telvebex.paddc.R;

import java.util.HashMap;
import java.util.Map;

public class ThemeStyleManager {
    public enum ButtonType {
        CONFIRM, REMOVE, ADD, CHANGE;

        /**
         * Returns a new array on every call, so a caller that changes it does not affect other
         * callers.
         */
        public static ButtonType[] getAll() {
            return new ButtonType[]{CONFIRM, REMOVE, ADD, CHANGE};
        }
    }

    // 单例实例
    public static volatile ThemeStyleManager instance;

    // 主题样式映射
    public final Map<Integer, ThemeStyle> styles = new HashMap<>();

    // Application Context
    public Context appContext;

    /**
     * Double-checked locking. The volatile field makes sure that a thread which sees a non-null
     * instance also sees it fully constructed. The lock is taken only while instance is still
     * null.
     */
    public static ThemeStyleManager getInstance() {
        if (instance == null) {
            synchronized (ThemeStyleManager.class) {
                if (instance == null) {
                    instance = new ThemeStyleManager();
                }
            }
        }
        return instance;
    }

    // ==================== Public APIs ====================
    public void applyViewBackground(View view, AppConfig config) {
        if (view == null || config == null) {
            return;
        }
        ThemeStyle style = getThemeStyle(config);
        if (style == null) {
            return;
        }
        // Uses the category background color. applyBackground uses the menu color and
        // applyAltBackground uses the sub-category color.
        view.setBackgroundColor(style.themeValue19);
    }

    public void applyIconTint(ImageButton button, AppConfig config) {
        if (button == null || config == null) {
            return;
        }
        ThemeStyle style = getThemeStyle(config);
        if (style == null) {
            return;
        }
        Drawable drawable = button.getDrawable();
        if (drawable != null) {
            // mutate() keeps the tint from spreading to other views that share this drawable's
            // state. wrap() may return a different object, so the result must be set back on the
            // button.
            drawable = DrawableCompat.wrap(drawable.mutate());
            DrawableCompat.setTint(drawable, style.themeValue6);
            button.setImageDrawable(drawable);
        }
    }

    /**
     * Apply text styles: background drawable and text color.
     */
    public void applyTextStyle(TextView textView, AppConfig config) {
        if (textView == null || config == null) {
            return;
        }
        ThemeStyle style = getThemeStyle(config);
        if (style == null) {
            return;
        }
        // Selected-category look: the background drawable and text color both come from the theme.
        textView.setBackgroundResource(style.themeValue16);
        textView.setTextColor(style.themeValue17);
    }

    public void applyPlaceholderStyle(TextView textView, AppConfig config) {
        if (textView == null || config == null) {
            return;
        }
        ThemeStyle style = getThemeStyle(config);
        if (style == null) {
            return;
        }
        // The background is always the transparent placeholder drawable, whatever the theme. Only
        // the text color follows the theme.
        textView.setBackgroundResource(R.drawable.bg_placeholder_transparent);
        textView.setTextColor(style.themeValue18);
    }

    public void applyButtonStyle(Button button, AppConfig config, ButtonType type) {
        if (button == null || config == null) {
            return;
        }
        ThemeStyle style = getThemeStyle(config);
        if (style == null) {
            return;
        }
        // CONFIRM and a null type both fall through to the last branch, which sets only the
        // background. The text color is left as it was.
        if (type == ButtonType.ADD) {
            button.setBackgroundResource(style.themeValue11);
            button.setTextColor(style.themeValue13);
        } else if (type == ButtonType.REMOVE) {
            button.setBackgroundResource(style.themeValue10);
            button.setTextColor(style.themeValue12);
        } else if (type == ButtonType.CHANGE) {
            button.setBackgroundResource(style.themeValue14);
            button.setTextColor(style.themeValue15);
        } else {
            button.setBackgroundResource(style.themeValue9);
        }
    }

    public void applyPlainButtonStyle(Button button, AppConfig config) {
        if (button == null || config == null) {
            return;
        }
        ThemeStyle style = getThemeStyle(config);
        if (style == null) {
            return;
        }
        // Gives the plain button the theme's circle background and circle text color, not one of
        // the ButtonType styles.
        button.setBackgroundResource(style.themeValue28);
        button.setTextColor(style.themeValue29);
    }

    public void applyTasteStyle(TextView textView, AppConfig config) {
        if (textView == null || config == null) {
            return;
        }
        ThemeStyle style = getThemeStyle(config);
        if (style == null) {
            return;
        }
        // Only the selected taste look is applied here. The taste normal text color in the theme
        // is not used by this method.
        textView.setBackgroundResource(style.themeValue25);
        textView.setTextColor(style.themeValue26);
    }

    /**
     * Apply a solid background color to any view based on theme.
     */
    public void applyBackground(View view, AppConfig config) {
        if (view == null || config == null) {
            return;
        }
        ThemeStyle style = getThemeStyle(config);
        if (style == null) {
            return;
        }
        view.setBackgroundColor(style.themeValue2);
    }

    public void applyAltBackground(View view, AppConfig config) {
        if (view == null || config == null) {
            return;
        }
        ThemeStyle style = getThemeStyle(config);
        if (style == null) {
            return;
        }
        view.setBackgroundColor(style.themeValue24);
    }

    /**
     * Apply highlight text style: text color, background drawable.
     */
    public void applyHighlightTextStyle(TextView textView, AppConfig config) {
        if (textView == null || config == null) {
            return;
        }
        ThemeStyle style = getThemeStyle(config);
        if (style == null) {
            return;
        }
        // Apply text color and background drawable for highlighted state
        textView.setBackgroundResource(style.themeValue20);
        textView.setTextColor(style.themeValue22);
    }

    /**
     * Apply normal text style: text color, background drawable.
     */
    public void applyNormalTextStyle(TextView textView, AppConfig config) {
        if (textView == null || config == null) {
            return;
        }
        ThemeStyle style = getThemeStyle(config);
        if (style == null) {
            return;
        }
        // Apply text color and background drawable for normal state
        textView.setBackgroundResource(style.themeValue21);
        textView.setTextColor(style.themeValue23);
    }

    /**
     * Apply system bar style:
     * - status bar color
     * - navigation bar color
     *
     * @param activity Activity instance
     * @param config   Application config
     */
    public void applySystemBarStyle(Activity activity, AppConfig config) {
        if (activity == null || config == null) {
            return;
        }

        ThemeStyle style = getThemeStyle(config);
        if (style == null) {
            return;
        }

        // Bar colors are set on the window, so there is nothing to change when the activity has
        // none.
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }

        int sdkInt = Build.VERSION.SDK_INT;

        // Status bar
        window.setStatusBarColor(style.themeValue1);

        // Navigation bar
        window.setNavigationBarColor(style.themeValue4);

        // Light status bar icons need API 23 (M), so on older versions only the bar colors are
        // applied.
        if (sdkInt >= Build.VERSION_CODES.M) {
            View decorView = window.getDecorView();
            // Starts from the current flags so that only the light-icon bits change. Any other
            // system UI flags already set on the decor view are kept.
            int flags = decorView.getSystemUiVisibility();

            // Status bar icons (light / dark)
            if (style.themeFlag7) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }

            // Navigation bar icons (Android 8.0+)
            if (sdkInt >= Build.VERSION_CODES.O) {
                if (style.themeFlag8) {
                    flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                } else {
                    flags &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                }
            }

            // The flags are written back only once, after both the status bar bit and the
            // navigation bar bit are settled.
            decorView.setSystemUiVisibility(flags);
        }
    }

    // ==================== Initialization ====================
    /**
     * 初始化主题样式映射
     */
    public void init(Context context) {
        // Keeps only the application context, so this long-lived singleton does not hold on to an
        // Activity. The passed context is still used to resolve the colors below.
        appContext = context.getApplicationContext();
        // The keys 0, 1 and 2 are the ThemeMode values that getThemeStyle maps directly; any other
        // value gets key 0. Calling init again rebuilds and replaces all three entries.
        styles.put(0, buildDefaultTheme(context));
        styles.put(1, buildDarkTheme(context));
        styles.put(2, buildContrastTheme(context));
    }

    /**
     * 判断ThemeStyleManager是否已初始化
     */
    public boolean isInitialized() {
        // Becomes true once init has put its three themes into the map.
        return !styles.isEmpty();
    }

    /**
     * Theme for ThemeMode 0, which is also the fallback for unknown modes. Its light flags are
     * false, so the system bar icons stay light.
     */
    public final ThemeStyle buildDefaultTheme(Context context) {
        return new ThemeStyle.Builder()
                .withThemeValue1(ContextCompat.getColor(context, R.color.status_bar_color))
                .withThemeValue2(ContextCompat.getColor(context, R.color.bg_menu_theme_mode))
                .withThemeValue3(ContextCompat.getColor(context, R.color.toolbar_color))
                .withThemeValue4(ContextCompat.getColor(context, R.color.navigation_bar_color))
                .withThemeValue5(ContextCompat.getColor(context, R.color.white))
                .withThemeValue6(ContextCompat.getColor(context, R.color.white))
                .withThemeFlag7(false)
                .withThemeFlag8(false)
                .withThemeValue9(R.drawable.bg_btn_round_theme_mode)
                .withThemeValue10(R.drawable.bg_button_remove_theme_mode)
                .withThemeValue11(R.drawable.bg_button_add_theme_mode)
                .withThemeValue12(ContextCompat.getColor(context, R.color.theme_mode_hl))
                .withThemeValue13(ContextCompat.getColor(context, R.color.white))
                .withThemeValue14(R.drawable.bg_btn_change_theme_mode)
                .withThemeValue15(ContextCompat.getColor(context, R.color.white))
                .withThemeValue16(R.drawable.bg_cell_bcat_theme_mode_hl)
                .withThemeValue17(ContextCompat.getColor(context, R.color.bcat_txt_theme_mode_hl))
                .withThemeValue18(ContextCompat.getColor(context, R.color.bcat_txt_theme_mode_nor))
                .withThemeValue19(ContextCompat.getColor(context, R.color.bg_cat_theme_mode))
                .withThemeValue20(R.drawable.bg_cell_scat_theme_mode_hl)
                .withThemeValue21(R.drawable.bg_cell_scat_theme_mode_nor)
                .withThemeValue22(ContextCompat.getColor(context, R.color.scat_txt_theme_mode_hl))
                .withThemeValue23(ContextCompat.getColor(context, R.color.scat_txt_theme_mode_nor))
                .withThemeValue24(ContextCompat.getColor(context, R.color.bg_scat_theme_mode))
                .withThemeValue25(R.drawable.bg_taste_hl_theme_mode)
                .withThemeValue26(ContextCompat.getColor(context, R.color.white))
                .withThemeValue27(ContextCompat.getColor(context, R.color.black))
                .withThemeValue28(R.drawable.bg_btn_circle_theme_mode)
                .withThemeValue29(ContextCompat.getColor(context, R.color.white))
                .withThemeValue30(ContextCompat.getColor(context, R.color.red))
                .withThemeValue31(ContextCompat.getColor(context, R.color.mb_red))
                .withThemeValue32(R.drawable.bg_list_item_hl_theme_mode)
                .withThemeValue33(ContextCompat.getColor(context, R.color.white))
                .build();
    }

    /**
     * Theme for ThemeMode 1. Its light flags are true, so the system bar icons turn dark on API 23
     * and above for the status bar, and on API 26 and above for the navigation bar. Toolbar text
     * and icon tint are black.
     */
    public final ThemeStyle buildDarkTheme(Context context) {
        return new ThemeStyle.Builder()
                .withThemeValue1(ContextCompat.getColor(context, R.color.status_bar_color1))
                .withThemeValue2(ContextCompat.getColor(context, R.color.bg_menu_theme_mode1))
                .withThemeValue3(ContextCompat.getColor(context, R.color.toolbar_color1))
                .withThemeValue4(ContextCompat.getColor(context, R.color.navigation_bar_color1))
                .withThemeValue5(ContextCompat.getColor(context, R.color.black))
                .withThemeValue6(ContextCompat.getColor(context, R.color.black))
                .withThemeFlag7(true)
                .withThemeFlag8(true)
                .withThemeValue9(R.drawable.bg_btn_round_theme_mode1)
                .withThemeValue10(R.drawable.bg_button_remove_theme_mode1)
                .withThemeValue11(R.drawable.bg_button_add_theme_mode1)
                .withThemeValue12(ContextCompat.getColor(context, R.color.theme_mode1_hl))
                .withThemeValue13(ContextCompat.getColor(context, R.color.white))
                .withThemeValue14(R.drawable.bg_btn_change_theme_mode1)
                .withThemeValue15(ContextCompat.getColor(context, R.color.white))
                .withThemeValue16(R.drawable.bg_cell_bcat_theme_mode1_hl)
                .withThemeValue17(ContextCompat.getColor(context, R.color.bcat_txt_theme_mode1_hl))
                .withThemeValue18(ContextCompat.getColor(context, R.color.bcat_txt_theme_mode1_nor))
                .withThemeValue19(ContextCompat.getColor(context, R.color.bg_cat_theme_mode1))
                .withThemeValue20(R.drawable.bg_cell_scat_theme_mode1_hl)
                .withThemeValue21(R.drawable.bg_cell_scat_theme_mode1_nor)
                .withThemeValue22(ContextCompat.getColor(context, R.color.scat_txt_theme_mode1_hl))
                .withThemeValue23(ContextCompat.getColor(context, R.color.scat_txt_theme_mode1_nor))
                .withThemeValue24(ContextCompat.getColor(context, R.color.bg_scat_theme_mode1))
                .withThemeValue25(R.drawable.bg_taste_hl_theme_mode1)
                .withThemeValue26(ContextCompat.getColor(context, R.color.white))
                .withThemeValue27(ContextCompat.getColor(context, R.color.black))
                .withThemeValue28(R.drawable.bg_btn_circle_theme_mode1)
                .withThemeValue29(ContextCompat.getColor(context, R.color.black))
                .withThemeValue30(ContextCompat.getColor(context, R.color.theme_mode1_nor))
                .withThemeValue31(ContextCompat.getColor(context, R.color.theme_mode1_hl))
                .withThemeValue32(R.drawable.bg_list_item_hl_theme_mode1)
                .withThemeValue33(ContextCompat.getColor(context, R.color.white))
                .build();
    }

    /**
     * Theme for ThemeMode 2. Its light flags are true, yet toolbar text, icon tint and normal
     * taste text are white.
     */
    public final ThemeStyle buildContrastTheme(Context context) {
        return new ThemeStyle.Builder()
                .withThemeValue1(ContextCompat.getColor(context, R.color.status_bar_color2))
                .withThemeValue2(ContextCompat.getColor(context, R.color.bg_menu_theme_mode2))
                .withThemeValue3(ContextCompat.getColor(context, R.color.toolbar_color2))
                .withThemeValue4(ContextCompat.getColor(context, R.color.navigation_bar_color2))
                .withThemeValue5(ContextCompat.getColor(context, R.color.white))
                .withThemeValue6(ContextCompat.getColor(context, R.color.white))
                .withThemeFlag7(true)
                .withThemeFlag8(true)
                .withThemeValue9(R.drawable.bg_btn_round_theme_mode2)
                .withThemeValue10(R.drawable.bg_button_remove_theme_mode2)
                .withThemeValue11(R.drawable.bg_button_add_theme_mode2)
                .withThemeValue12(ContextCompat.getColor(context, R.color.theme_mode2_hl))
                .withThemeValue13(ContextCompat.getColor(context, R.color.white))
                .withThemeValue14(R.drawable.bg_btn_change_theme_mode2)
                .withThemeValue15(ContextCompat.getColor(context, R.color.white))
                .withThemeValue16(R.drawable.bg_cell_bcat_theme_mode2_hl)
                .withThemeValue17(ContextCompat.getColor(context, R.color.bcat_txt_theme_mode2_hl))
                .withThemeValue18(ContextCompat.getColor(context, R.color.bcat_txt_theme_mode2_nor))
                .withThemeValue19(ContextCompat.getColor(context, R.color.bg_cat_theme_mode2))
                .withThemeValue20(R.drawable.bg_cell_scat_theme_mode2_hl)
                .withThemeValue21(R.drawable.bg_cell_scat_theme_mode2_nor)
                .withThemeValue22(ContextCompat.getColor(context, R.color.scat_txt_theme_mode2_hl))
                .withThemeValue23(ContextCompat.getColor(context, R.color.scat_txt_theme_mode2_nor))
                .withThemeValue24(ContextCompat.getColor(context, R.color.bg_scat_theme_mode2))
                .withThemeValue25(R.drawable.bg_taste_hl_theme_mode2)
                .withThemeValue26(ContextCompat.getColor(context, R.color.white))
                .withThemeValue27(ContextCompat.getColor(context, R.color.white))
                .withThemeValue28(R.drawable.bg_btn_circle_theme_mode2)
                .withThemeValue29(ContextCompat.getColor(context, R.color.white))
                .withThemeValue30(ContextCompat.getColor(context, R.color.theme_mode2_nor))
                .withThemeValue31(ContextCompat.getColor(context, R.color.theme_mode2_hl))
                .withThemeValue32(R.drawable.bg_list_item_hl_theme_mode2)
                .withThemeValue33(ContextCompat.getColor(context, R.color.white))
                .build();
    }

    /**
     * Looks up the style by config.ThemeMode; an unknown mode falls back to key 0, the default
     * theme. It returns null only before init fills the map, which is why every apply method
     * returns early and does nothing until then. config must not be null here.
     */
    public ThemeStyle getThemeStyle(AppConfig config) {
        ThemeStyle style = styles.get(config.ThemeMode);
        return style != null ? style : styles.get(Integer.valueOf(0));
    }

    public int getAccentColor(AppConfig config) {
        ThemeStyle style = getThemeStyle(config);
        // Without a style this uses mb_red, the same color the default theme uses as its
        // highlight. The fallback reads appContext, which only init sets.
        return style != null ? style.themeValue33 : ContextCompat.getColor(appContext, R.color.mb_red);
    }

    public int getSecondaryColor(AppConfig config) {
        ThemeStyle style = getThemeStyle(config);
        // Without a style this uses red, the same color the default theme uses as its normal
        // color. Like getAccentColor, config must not be null.
        return style != null ? style.themeValue32 : ContextCompat.getColor(appContext, R.color.red);
    }
}
