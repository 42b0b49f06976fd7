/*
 * Wraps one taste record with selection and custom flags, turns it into the value sent with an
 * order, and renders its label with any surcharge. One factory builds a user-defined taste under
 * the ZDY category with a generated id. Another builds a customer note under CUSTOMER_NOTES with a
 * zero amount. Both use the same category keys as ProductTasteCat's factories, so they group under
 * those categories. Surcharges display as a percentage or a currency amount, depending on
 * Taste.amtByPercent.
 */
package com.telvebex.paddc.model.menu;

import android.content.Context;
import android.text.SpannableStringBuilder;

import com.telvebex.commonlib.utils.CommonUtils;
import com.telvebex.commonlib.utils.NumberUtils;
import com.telvebex.commonlib.utils.StringUtils;
import com.telvebex.paddc.R;
import com.telvebex.paddc.common.UIHelper;
import com.telvebex.paddc.model.menu.db.TasteInfo;

public class ProductTasteInfo {
    public TasteInfo Taste;
    public boolean Selected;
    public boolean Custome;             // 是否为自定义口味

    /**
     * Keys on the taste's category fields rather than the taste itself, giving the same tab-joined
     * shape as ProductTasteCat.getKey so the two can be matched.
     */
    public String getKey() {
        return String.format("%s\t%s", Taste.TasteCatNo, Taste.TasteCatName);
    }

    /*************************************************************************
     * @return 自定义口味: 名称(金额大于0时附加 \t 金额); 否则: 口味编号
     ************************************************************************/
    public String buildSendData() {
        // Custom tastes carry generated numbers, so their name, plus any amount, is sent instead.
        // Example: name Less salt with amount 2.0 sends Less salt, a tab, then 2.0, because string
        // concatenation prints the double as 2.0; an amount of 0 sends only the name.
        if (Custome) {
            if  (Taste.TasteAmt > 0) {
                return Taste.TasteName + "\t" + Taste.TasteAmt;
            }

            return Taste.TasteName;
        }

        // Non-custom tastes are identified by their stored number alone.
        return Taste.TasteNo;
    }

    /**
     * 生成自定义口味记录
     */
    public static ProductTasteInfo genCustomTaste(Context context, String foodNo, String tasteName, double tasteAmt, boolean isBstyle) {
        TasteInfo tasteDetails = new TasteInfo();
        tasteDetails.FoodNo = foodNo;
        // A fresh id on each call keeps two custom tastes with the same name distinct.
        tasteDetails.TasteNo = CommonUtils.generateId();
        tasteDetails.TasteName = tasteName;
        tasteDetails.TasteCatNo = ProductTasteCat.TasteCatKey_ZDY;
        // The S and A style codes and the multi-check flag are fixed for every custom taste.
        tasteDetails.QtyStyle = "S";
        tasteDetails.AmtStyle = "A";
        tasteDetails.TasteAmt = tasteAmt;
        tasteDetails.TasteCatName = ProductTasteCat.getCustomTasteCatName(context);
        tasteDetails.TasteCatStyle = isBstyle ? "B" : "P";
        tasteDetails.TasteCatAllowMultiCheck = true;

        ProductTasteInfo customTaste = new ProductTasteInfo();
        customTaste.Taste = tasteDetails;
        customTaste.Custome = true;

        return customTaste;
    }

    /**
     * 生成客人口味备注记录
     */
    public static ProductTasteInfo genCustomerTaste(Context context, String text) {
        TasteInfo tasteDetails = new TasteInfo();
        tasteDetails.FoodNo = StringUtils.emptyString();
        // TasteNo reuses the category key, so every customer note shares one number; buildSendData
        // still sends the note text because Custome is true.
        tasteDetails.TasteNo = ProductTasteCat.TasteCatKey_CUSTOMER_NOTES;
        tasteDetails.TasteName = text;
        tasteDetails.TasteCatNo = ProductTasteCat.TasteCatKey_CUSTOMER_NOTES;
        tasteDetails.QtyStyle = "S";
        tasteDetails.AmtStyle = "A";
        tasteDetails.TasteAmt = 0;
        tasteDetails.TasteCatName = ProductTasteCat.getCustomerNotesCatName(context);
        tasteDetails.TasteCatStyle = "B";
        tasteDetails.TasteCatAllowMultiCheck = true;

        ProductTasteInfo customTaste = new ProductTasteInfo();
        customTaste.Taste = tasteDetails;
        customTaste.Custome = true;

        return customTaste;
    }

    /**
     * Rebuilt on every call with no cache, unlike ProductItemSize; requires a non-null Taste.
     */
    public SpannableStringBuilder nameWithPriceForMenu(Context activity, String currencySymbol) {
        UIHelper uiHelper = new UIHelper(activity);
        uiHelper.reset().appendSized(Taste.TasteName, 16, R.color.black);
        if (Taste.TasteAmt > 0) {
            uiHelper.appendSized(" [+", 14, R.color.mb_red);
            // Example: amount 10 by percent renders " [+10%]"; as a currency amount with symbol $
            // it renders " [+$10]", where 10 is the trimmed amount text.
            if (Taste.amtByPercent()) {
                uiHelper.append(NumberUtils.toTrimmedString(Taste.TasteAmt))
                        .append("%]");
            } else {
                uiHelper.append(currencySymbol)
                        .append(NumberUtils.toTrimmedString(Taste.TasteAmt))
                        .append("]");
            }
        }

        return uiHelper.getText();
    }

    public String nameWithPrice(String currencySymbol) {
        if (Taste == null) {
            return StringUtils.emptyString();
        }

        StringBuilder _name = new StringBuilder();
        _name.append(Taste.TasteName);
        // Order tastes get no surcharge suffix in this plain form, although nameWithPriceForMenu
        // still shows one for them.
        if (Taste.TasteAmt > 0 && !Taste.isOrderTaste()) {
            if (Taste.amtByPercent()) {
                _name.append(" [+")
                        .append(NumberUtils.toTrimmedString(Taste.TasteAmt))
                        .append("%]");
            } else {
                _name.append(" [+")
                        .append(currencySymbol)
                        .append(NumberUtils.toTrimmedString(Taste.TasteAmt))
                        .append("]");
            }
        }
        return _name.toString();
    }
}
