/*
 * Wraps one food size record with selection and default flags, and renders its label. It produces
 * a plain string of size name plus price, and a styled menu version with the name in black and the
 * price in red. Both renderings are cached in transient fields on the first call. Later calls
 * therefore ignore new arguments or a changed SizeInfo, and transient keeps the caches out of
 * serialization.
 */
package com.telvebex.paddc.model.menu;

import android.content.Context;
import android.text.SpannableStringBuilder;

import com.telvebex.commonlib.utils.NumberUtils;
import com.telvebex.commonlib.utils.StringUtils;
import com.telvebex.paddc.R;
import com.telvebex.paddc.common.UIHelper;
import com.telvebex.paddc.model.menu.db.FoodItemSize;

public class ProductItemSize {
    public FoodItemSize SizeInfo;
    public boolean Selected;
    public boolean IsDefault;

    private transient String _nameWithPrice;
    private transient SpannableStringBuilder _nameWithPriceForMenu;

    public String nameWithPrice(String currencySymbol, String nonSelectedSize) {
        // The cache is set only after a successful build, so a currency symbol passed later is
        // ignored. A null SizeInfo returns the empty string without caching.
        if (_nameWithPrice == null) {
            if (SizeInfo == null) {
                return StringUtils.emptyString();
            }

            StringBuilder _name = new StringBuilder();
            // A blank size name falls back to nonSelectedSize. Example: size L, price 12 and
            // symbol $ give L, a space, $ and the trimmed price text.
            _name.append(StringUtils.defaultIfBlank(SizeInfo.ItemSize, nonSelectedSize));
            // A zero or negative price leaves out the price part entirely.
            if (SizeInfo.SalePrice1 > 0) {
                _name.append(" ")
                        .append(currencySymbol)
                        .append(NumberUtils.toTrimmedString(SizeInfo.SalePrice1));
            }
            _nameWithPrice = _name.toString();
        }

        return _nameWithPrice;
    }

    public SpannableStringBuilder nameWithPriceForMenu(Context activity, String currencySymbol) {
        if (_nameWithPriceForMenu == null) {
            /**
             *  规格名称(黑)+价格(红)
             */
            UIHelper uiHelper = new UIHelper(activity);
            // Requires a non-null SizeInfo, and there is no blank-name fallback here.
            uiHelper.reset().appendSized(SizeInfo.ItemSize, 16, R.color.black);    // 规格名称
            if (SizeInfo.SalePrice1 > 0) {
                uiHelper.appendSized(" ", 14, R.color.mb_red)                       // 价格
                        .append(currencySymbol)
                        .append(NumberUtils.toTrimmedString(SizeInfo.SalePrice1));
            }
            _nameWithPriceForMenu = uiHelper.getText();
        }

        return _nameWithPriceForMenu;
    }
}
