/*
 * Renders a tag label whose text color and background follow two flags, chosen and manual, with
 * colors and the selected background taken from the theme for the loaded app config. setChoose and
 * setManual each store one flag and then repaint from both flags, so the look depends only on the
 * current pair and not on call order. A label whose trimmed text is "+" is treated as an add
 * button: both setters ignore it, and setText paints it with the selected theme colors. Padding of
 * 6dp on the sides and 4dp top and bottom is reapplied after every repaint.
 */
package com.telvebex.paddc.view.component.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.telvebex.commonlib.utils.DensityUtils;
import com.telvebex.paddc.R;
import com.telvebex.paddc.model.config.AppConfig;
import com.telvebex.paddc.model.config.AppConfigStorage;
import com.telvebex.paddc.model.config.ThemeStyle;
import com.telvebex.paddc.model.config.ThemeStyleManager;

public class CusTagTextView extends AppCompatTextView {

    public Context context;
    public boolean chosen;
    public boolean manual;

    public CusTagTextView(Context context) {
        super(context);
        this.context = context;
    }

    public CusTagTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        applyPadding();
    }

    public CusTagTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        applyPadding();
    }

    /**
     * Called after each setBackground because a new background drawable can replace the view's
     * padding with its own.
     */
    public void applyPadding() {
        // 統一 Pad 設定
        setPadding(
            DensityUtils.dp2px(getContext(), 6.0F),
            DensityUtils.dp2px(getContext(), 4.0F),
            DensityUtils.dp2px(getContext(), 6.0F),
            DensityUtils.dp2px(getContext(), 4.0F)
        );
    }

    /**
     * The text is trimmed, so a "+" surrounded by spaces still counts as the add button.
     */
    public boolean isAddButton() {
        return "+".equals(getText().toString().trim());
    }

    public boolean isChosen() {
        return chosen;
    }

    public void setChoose(boolean chosen) {
        // The add button keeps its own look, so the change is dropped and the chosen field is left
        // as it was.
        if (isAddButton()) return;

        this.chosen = chosen;

        AppConfig appConfig = AppConfigStorage.getInstance().loadConfig();
        ThemeStyle themeStyle = ThemeStyleManager.getInstance().getThemeStyle(appConfig);

        // There are four cases: chosen and manual use bg_manual_taste_hl, chosen alone uses the
        // theme's selected background, manual alone uses bg_manual_taste_nor, and neither uses
        // bg_taste_nor. Text color depends only on chosen.
        if (chosen) {
            setTextColor(themeStyle.tasteSelectedTextColor);
            if (manual) {
                setBackground(getResources().getDrawable(R.drawable.bg_manual_taste_hl));
            } else {
                setBackground(getResources().getDrawable(themeStyle.tasteSelectedBackground));
            }
        } else {
            setTextColor(themeStyle.tasteTextColor);
            if (manual) {
                setBackground(getResources().getDrawable(R.drawable.bg_manual_taste_nor));
            } else {
                setBackground(getResources().getDrawable(R.drawable.bg_taste_nor));
            }
        }
        applyPadding();
    }

    public void setManual(boolean manual) {
        if (isAddButton()) return;

        this.manual = manual;

        AppConfig appConfig = AppConfigStorage.getInstance().loadConfig();
        ThemeStyle themeStyle = ThemeStyleManager.getInstance().getThemeStyle(appConfig);

        // This is the same four-way choice as setChoose, now reading the stored chosen flag with
        // the new manual value.
        if (chosen) {
            setTextColor(themeStyle.tasteSelectedTextColor);
            if (manual) {
                setBackground(getResources().getDrawable(R.drawable.bg_manual_taste_hl));
            } else {
                setBackground(getResources().getDrawable(themeStyle.tasteSelectedBackground));
            }
        } else {
            setTextColor(themeStyle.tasteTextColor);
            if (manual) {
                setBackground(getResources().getDrawable(R.drawable.bg_manual_taste_nor));
            } else {
                setBackground(getResources().getDrawable(R.drawable.bg_taste_nor));
            }
        }
        applyPadding();
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // 單字內容左右補空白
        super.setText(!isAddButton() && (text.length() == 1) ? "  " + text + "  " : text, type);
        // This check runs after super.setText, so it sees the new text. An add button gets the
        // theme's selected background and text color.
        if (isAddButton()) {
            AppConfig appConfig = AppConfigStorage.getInstance().loadConfig();
            ThemeStyle themeStyle = ThemeStyleManager.getInstance().getThemeStyle(appConfig);

            setBackground(getResources().getDrawable(themeStyle.tasteSelectedBackground));
            setTextColor(themeStyle.tasteSelectedTextColor);
        }
        applyPadding();
    }
}
