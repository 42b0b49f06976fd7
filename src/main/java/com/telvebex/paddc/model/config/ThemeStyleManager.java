/*
 * Keeps one shared table of three prebuilt ThemeStyle objects, keyed by integer theme mode, and
 * applies their colors and drawable resources to views, buttons, text views and the activity
 * window. getInstance only creates the object; init must then run to store the application context
 * and fill keys 0, 1 and 2. Until then getThemeStyle returns null and every apply method returns
 * without touching the view. Each apply method resolves the style for config.ThemeMode, falling
 * back to key 0 when that mode has no entry, and then sets a background and usually a text color
 * from it. getAccentColor and getSecondaryColor read single colors the same way, with fixed color
 * resources as their fallback.
 */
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
    /**
     * Selects which background and text-color pair applyButtonStyle takes from the style; CONFIRM
     * sets only a background.
     */
    public enum ButtonType {
        CONFIRM, REMOVE, ADD, CHANGE;

        /**
         * Builds a new array on each call, in the same order as the declared constants, so callers
         * may change it freely.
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
     * Double-checked locking: the unsynchronized first test skips the lock once the instance
     * exists, and the second test inside the lock stops two racing threads from each creating one.
     * The returned manager has an empty style map until init is called.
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
        // getThemeStyle gives null only when neither the requested mode nor key 0 is in the map,
        // which in this class means init has not run yet.
        ThemeStyle style = getThemeStyle(config);
        if (style == null) {
            return;
        }
        // Uses catBackgroundColor, a resolved ARGB int, unlike applyBackground and
        // applyAltBackground, which use other fields of the same style.
        view.setBackgroundColor(style.catBackgroundColor);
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
            // mutate gives this button its own drawable state, so the tint does not spread to
            // other drawables loaded from the same resource; wrap lets DrawableCompat apply the
            // tint on older API levels.
            drawable = DrawableCompat.wrap(drawable.mutate());
            DrawableCompat.setTint(drawable, style.toolbarIconColor);
            // The wrapped drawable is set back because tinting the wrapper does not change what
            // the button already displays.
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
        // Style fields passed to setBackgroundResource hold drawable resource ids, which are
        // inflated on each call; text color fields hold colors already resolved by init.
        textView.setBackgroundResource(style.bigCatSelectedBackground);
        textView.setTextColor(style.bigCatSelectedTextColor);
    }

    public void applyPlaceholderStyle(TextView textView, AppConfig config) {
        if (textView == null || config == null) {
            return;
        }
        ThemeStyle style = getThemeStyle(config);
        if (style == null) {
            return;
        }
        // The background is a fixed resource shared by all themes; only the text color changes
        // with the theme.
        textView.setBackgroundResource(R.drawable.bg_placeholder_transparent);
        textView.setTextColor(style.bigCatTextColor);
    }

    public void applyButtonStyle(Button button, AppConfig config, ButtonType type) {
        if (button == null || config == null) {
            return;
        }
        ThemeStyle style = getThemeStyle(config);
        if (style == null) {
            return;
        }
        // Branches compare by identity; a null type or CONFIRM both reach the final else, which
        // replaces the background but leaves the button's current text color in place.
        if (type == ButtonType.ADD) {
            button.setBackgroundResource(style.addButtonBackground);
            button.setTextColor(style.addButtonTextColor);
        } else if (type == ButtonType.REMOVE) {
            button.setBackgroundResource(style.removeButtonBackground);
            button.setTextColor(style.removeButtonTextColor);
        } else if (type == ButtonType.CHANGE) {
            button.setBackgroundResource(style.changeButtonBackground);
            button.setTextColor(style.changeButtonTextColor);
        } else {
            button.setBackgroundResource(style.confirmButtonBackground);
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
        // Uses the circle button fields, independent of any ButtonType.
        button.setBackgroundResource(style.circleButtonBackground);
        button.setTextColor(style.circleButtonTextColor);
    }

    public void applyTasteStyle(TextView textView, AppConfig config) {
        if (textView == null || config == null) {
            return;
        }
        ThemeStyle style = getThemeStyle(config);
        if (style == null) {
            return;
        }
        // Sets the selected look only; the style's tasteTextColor, for the unselected state, is
        // not applied anywhere in this class.
        textView.setBackgroundResource(style.tasteSelectedBackground);
        textView.setTextColor(style.tasteSelectedTextColor);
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
        // menuBackgroundColor is used here, while applyAltBackground uses smallCatAreaColor, so
        // the two give different colors for the same theme.
        view.setBackgroundColor(style.menuBackgroundColor);
    }

    public void applyAltBackground(View view, AppConfig config) {
        if (view == null || config == null) {
            return;
        }
        ThemeStyle style = getThemeStyle(config);
        if (style == null) {
            return;
        }
        view.setBackgroundColor(style.smallCatAreaColor);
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
        textView.setBackgroundResource(style.smallCatSelectedBackground);
        textView.setTextColor(style.smallCatSelectedTextColor);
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
        textView.setBackgroundResource(style.smallCatBackground);
        textView.setTextColor(style.smallCatTextColor);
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

        Window window = activity.getWindow();
        if (window == null) {
            return;
        }

        // Read once so the M and O checks below compare against the same value.
        int sdkInt = Build.VERSION.SDK_INT;

        // Status bar
        window.setStatusBarColor(style.statusBarColor);

        // Navigation bar
        window.setNavigationBarColor(style.navigationBarColor);

        // The light-icon flags exist only from API 23; below that, only the bar colors above are
        // changed.
        if (sdkInt >= Build.VERSION_CODES.M) {
            View decorView = window.getDecorView();
            // Starts from the current flags so that other system UI bits, such as fullscreen or
            // layout flags, are kept and only the light bits are set or cleared.
            int flags = decorView.getSystemUiVisibility();

            // Status bar icons (light / dark)
            if (style.lightStatusBar) {
                // A light status bar flag asks the system for dark icons, so the style's
                // lightStatusBar should be true when statusBarColor is light.
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }

            // Navigation bar icons (Android 8.0+)
            if (sdkInt >= Build.VERSION_CODES.O) {
                // The navigation bar flag needs API 26, so on API 23 to 25 only the status bar bit
                // is changed.
                if (style.lightNavigationBar) {
                    flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                } else {
                    flags &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                }
            }

            // All bits are written back in one call, after both bits are decided.
            decorView.setSystemUiVisibility(flags);
        }
    }

    // ==================== Initialization ====================
    /**
     * 初始化主题样式映射
     */
    public void init(Context context) {
        // The passed context is used only to resolve colors while building; calling init again
        // rebuilds all three styles and replaces the map entries.
        appContext = context.getApplicationContext();
        // Key 0 is also the fallback in getThemeStyle, so it must always be present once init has
        // run.
        styles.put(0, buildDefaultTheme(context));
        styles.put(1, buildDarkTheme(context));
        styles.put(2, buildContrastTheme(context));
    }

    /**
     * 判断ThemeStyleManager是否已初始化
     */
    public boolean isInitialized() {
        // True after any init call, since nothing in this class removes entries from the map.
        return !styles.isEmpty();
    }

    /**
     * Colors are resolved to ints here, once, through the given context, while drawables are kept
     * as resource ids and resolved when applied. A resource change after init, such as a
     * night-mode switch, therefore affects drawables but not these colors until init runs again.
     */
    public final ThemeStyle buildDefaultTheme(Context context) {
        return new ThemeStyle.Builder()
                .withStatusBarColor(ContextCompat.getColor(context, R.color.status_bar_color))
                .withMenuBackgroundColor(ContextCompat.getColor(context, R.color.bg_menu_theme_mode))
                .withToolbarColor(ContextCompat.getColor(context, R.color.toolbar_color))
                .withNavigationBarColor(ContextCompat.getColor(context, R.color.navigation_bar_color))
                .withToolbarTitleColor(ContextCompat.getColor(context, R.color.white))
                .withToolbarIconColor(ContextCompat.getColor(context, R.color.white))
                .withLightStatusBar(false)
                .withLightNavigationBar(false)
                .withConfirmButtonBackground(R.drawable.bg_btn_round_theme_mode)
                .withRemoveButtonBackground(R.drawable.bg_button_remove_theme_mode)
                .withAddButtonBackground(R.drawable.bg_button_add_theme_mode)
                .withRemoveButtonTextColor(ContextCompat.getColor(context, R.color.theme_mode_hl))
                .withAddButtonTextColor(ContextCompat.getColor(context, R.color.white))
                .withChangeButtonBackground(R.drawable.bg_btn_change_theme_mode)
                .withChangeButtonTextColor(ContextCompat.getColor(context, R.color.white))
                .withBigCatSelectedBackground(R.drawable.bg_cell_bcat_theme_mode_hl)
                .withBigCatSelectedTextColor(ContextCompat.getColor(context, R.color.bcat_txt_theme_mode_hl))
                .withBigCatTextColor(ContextCompat.getColor(context, R.color.bcat_txt_theme_mode_nor))
                .withCatBackgroundColor(ContextCompat.getColor(context, R.color.bg_cat_theme_mode))
                .withSmallCatSelectedBackground(R.drawable.bg_cell_scat_theme_mode_hl)
                .withSmallCatBackground(R.drawable.bg_cell_scat_theme_mode_nor)
                .withSmallCatSelectedTextColor(ContextCompat.getColor(context, R.color.scat_txt_theme_mode_hl))
                .withSmallCatTextColor(ContextCompat.getColor(context, R.color.scat_txt_theme_mode_nor))
                .withSmallCatAreaColor(ContextCompat.getColor(context, R.color.bg_scat_theme_mode))
                .withTasteSelectedBackground(R.drawable.bg_taste_hl_theme_mode)
                .withTasteSelectedTextColor(ContextCompat.getColor(context, R.color.white))
                .withTasteTextColor(ContextCompat.getColor(context, R.color.black))
                .withCircleButtonBackground(R.drawable.bg_btn_circle_theme_mode)
                .withCircleButtonTextColor(ContextCompat.getColor(context, R.color.white))
                .withSecondaryColor(ContextCompat.getColor(context, R.color.red))
                .withAccentColor(ContextCompat.getColor(context, R.color.mb_red))
                .withListItemSelectedBackground(R.drawable.bg_list_item_hl_theme_mode)
                .withListItemSelectedTextColor(ContextCompat.getColor(context, R.color.white))
                .build();
    }

    /**
     * Asks for light system bars, meaning dark bar icons, and uses black for the toolbar title,
     * toolbar icons and circle button text, unlike key 0.
     */
    public final ThemeStyle buildDarkTheme(Context context) {
        return new ThemeStyle.Builder()
                .withStatusBarColor(ContextCompat.getColor(context, R.color.status_bar_color1))
                .withMenuBackgroundColor(ContextCompat.getColor(context, R.color.bg_menu_theme_mode1))
                .withToolbarColor(ContextCompat.getColor(context, R.color.toolbar_color1))
                .withNavigationBarColor(ContextCompat.getColor(context, R.color.navigation_bar_color1))
                .withToolbarTitleColor(ContextCompat.getColor(context, R.color.black))
                .withToolbarIconColor(ContextCompat.getColor(context, R.color.black))
                .withLightStatusBar(true)
                .withLightNavigationBar(true)
                .withConfirmButtonBackground(R.drawable.bg_btn_round_theme_mode1)
                .withRemoveButtonBackground(R.drawable.bg_button_remove_theme_mode1)
                .withAddButtonBackground(R.drawable.bg_button_add_theme_mode1)
                .withRemoveButtonTextColor(ContextCompat.getColor(context, R.color.theme_mode1_hl))
                .withAddButtonTextColor(ContextCompat.getColor(context, R.color.white))
                .withChangeButtonBackground(R.drawable.bg_btn_change_theme_mode1)
                .withChangeButtonTextColor(ContextCompat.getColor(context, R.color.white))
                .withBigCatSelectedBackground(R.drawable.bg_cell_bcat_theme_mode1_hl)
                .withBigCatSelectedTextColor(ContextCompat.getColor(context, R.color.bcat_txt_theme_mode1_hl))
                .withBigCatTextColor(ContextCompat.getColor(context, R.color.bcat_txt_theme_mode1_nor))
                .withCatBackgroundColor(ContextCompat.getColor(context, R.color.bg_cat_theme_mode1))
                .withSmallCatSelectedBackground(R.drawable.bg_cell_scat_theme_mode1_hl)
                .withSmallCatBackground(R.drawable.bg_cell_scat_theme_mode1_nor)
                .withSmallCatSelectedTextColor(ContextCompat.getColor(context, R.color.scat_txt_theme_mode1_hl))
                .withSmallCatTextColor(ContextCompat.getColor(context, R.color.scat_txt_theme_mode1_nor))
                .withSmallCatAreaColor(ContextCompat.getColor(context, R.color.bg_scat_theme_mode1))
                .withTasteSelectedBackground(R.drawable.bg_taste_hl_theme_mode1)
                .withTasteSelectedTextColor(ContextCompat.getColor(context, R.color.white))
                .withTasteTextColor(ContextCompat.getColor(context, R.color.black))
                .withCircleButtonBackground(R.drawable.bg_btn_circle_theme_mode1)
                .withCircleButtonTextColor(ContextCompat.getColor(context, R.color.black))
                .withSecondaryColor(ContextCompat.getColor(context, R.color.theme_mode1_nor))
                .withAccentColor(ContextCompat.getColor(context, R.color.theme_mode1_hl))
                .withListItemSelectedBackground(R.drawable.bg_list_item_hl_theme_mode1)
                .withListItemSelectedTextColor(ContextCompat.getColor(context, R.color.white))
                .build();
    }

    /**
     * Keeps the light bar flags of the key 1 style but white toolbar text and icons, and is the
     * only style with white tasteTextColor.
     */
    public final ThemeStyle buildContrastTheme(Context context) {
        return new ThemeStyle.Builder()
                .withStatusBarColor(ContextCompat.getColor(context, R.color.status_bar_color2))
                .withMenuBackgroundColor(ContextCompat.getColor(context, R.color.bg_menu_theme_mode2))
                .withToolbarColor(ContextCompat.getColor(context, R.color.toolbar_color2))
                .withNavigationBarColor(ContextCompat.getColor(context, R.color.navigation_bar_color2))
                .withToolbarTitleColor(ContextCompat.getColor(context, R.color.white))
                .withToolbarIconColor(ContextCompat.getColor(context, R.color.white))
                .withLightStatusBar(true)
                .withLightNavigationBar(true)
                .withConfirmButtonBackground(R.drawable.bg_btn_round_theme_mode2)
                .withRemoveButtonBackground(R.drawable.bg_button_remove_theme_mode2)
                .withAddButtonBackground(R.drawable.bg_button_add_theme_mode2)
                .withRemoveButtonTextColor(ContextCompat.getColor(context, R.color.theme_mode2_hl))
                .withAddButtonTextColor(ContextCompat.getColor(context, R.color.white))
                .withChangeButtonBackground(R.drawable.bg_btn_change_theme_mode2)
                .withChangeButtonTextColor(ContextCompat.getColor(context, R.color.white))
                .withBigCatSelectedBackground(R.drawable.bg_cell_bcat_theme_mode2_hl)
                .withBigCatSelectedTextColor(ContextCompat.getColor(context, R.color.bcat_txt_theme_mode2_hl))
                .withBigCatTextColor(ContextCompat.getColor(context, R.color.bcat_txt_theme_mode2_nor))
                .withCatBackgroundColor(ContextCompat.getColor(context, R.color.bg_cat_theme_mode2))
                .withSmallCatSelectedBackground(R.drawable.bg_cell_scat_theme_mode2_hl)
                .withSmallCatBackground(R.drawable.bg_cell_scat_theme_mode2_nor)
                .withSmallCatSelectedTextColor(ContextCompat.getColor(context, R.color.scat_txt_theme_mode2_hl))
                .withSmallCatTextColor(ContextCompat.getColor(context, R.color.scat_txt_theme_mode2_nor))
                .withSmallCatAreaColor(ContextCompat.getColor(context, R.color.bg_scat_theme_mode2))
                .withTasteSelectedBackground(R.drawable.bg_taste_hl_theme_mode2)
                .withTasteSelectedTextColor(ContextCompat.getColor(context, R.color.white))
                .withTasteTextColor(ContextCompat.getColor(context, R.color.white))
                .withCircleButtonBackground(R.drawable.bg_btn_circle_theme_mode2)
                .withCircleButtonTextColor(ContextCompat.getColor(context, R.color.white))
                .withSecondaryColor(ContextCompat.getColor(context, R.color.theme_mode2_nor))
                .withAccentColor(ContextCompat.getColor(context, R.color.theme_mode2_hl))
                .withListItemSelectedBackground(R.drawable.bg_list_item_hl_theme_mode2)
                .withListItemSelectedTextColor(ContextCompat.getColor(context, R.color.white))
                .build();
    }

    public ThemeStyle getThemeStyle(AppConfig config) {
        // The value of config.ThemeMode is the map key; config must not be null here, which the
        // apply methods ensure by checking before calling. Example: ThemeMode 1 gives the key 1
        // style, while ThemeMode 7 finds no entry and gives the key 0 style.
        ThemeStyle style = styles.get(config.ThemeMode);
        // Integer.valueOf(0) boxes the key to match the Integer keys that init stored.
        return style != null ? style : styles.get(Integer.valueOf(0));
    }

    public int getAccentColor(AppConfig config) {
        ThemeStyle style = getThemeStyle(config);
        // Falls back to the same mb_red resource that the key 0 style uses for its accent,
        // resolved through appContext when no style is available.
        return style != null ? style.accentColor : ContextCompat.getColor(appContext, R.color.mb_red);
    }

    public int getSecondaryColor(AppConfig config) {
        ThemeStyle style = getThemeStyle(config);
        // Falls back to the red resource that the key 0 style uses as its secondary color,
        // resolved through appContext in the same way as getAccentColor.
        return style != null ? style.secondaryColor : ContextCompat.getColor(appContext, R.color.red);
    }
}
