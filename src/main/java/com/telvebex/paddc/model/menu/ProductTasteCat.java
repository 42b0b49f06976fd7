/*
 * Groups one taste category with its tastes and selection state, and builds two synthetic
 * categories that do not come from stored data. One is a custom category keyed ZDY, the other a
 * customer-notes category keyed CUSTOMER_NOTES. Both builders take display names from string
 * resources through a Context and mark the result Custome, leaving TasteList null.
 * getSelectedTastesCounter returns the number of selected tastes as text.
 */
package com.telvebex.paddc.model.menu;

import android.content.Context;

import com.telvebex.paddc.R;
import com.telvebex.paddc.model.menu.db.TasteCatInfo;

import java.util.ArrayList;
import java.util.Locale;

public class ProductTasteCat {
    public static final String TasteCatKey_ZDY = "ZDY";
    public static final String TasteCatKey_CUSTOMER_NOTES = "CUSTOMER_NOTES";

    public TasteCatInfo TasteCat;
    public ArrayList<ProductTasteInfo> TasteList;
    public boolean Selected;
    public boolean Custome;                             // 是否为自定义分类

    /**
     * Joins the category number and name with a tab, so two categories match only if both parts
     * match; TasteCat must be non-null.
     */
    public String getKey() {
        return String.format("%s\t%s", TasteCat.TasteCatNo, TasteCat.TasteCatName);
    }

    /**
     * 获取自定义分类名称
     */
    public static String getCustomTasteCatName(Context context) {
        return context.getString(R.string.customize);
    }

    /**
     * 获取客人备注分类名称
     */
    public static String getCustomerNotesCatName(Context context) {
        return context.getString(R.string.customer_note);
    }

    /**
     * 生成自定义分类
     */
    public static ProductTasteCat genCustomTasteCat(Context context, boolean isBstyle) {
        TasteCatInfo tasteDetailsCat = new TasteCatInfo();
        tasteDetailsCat.TasteCatNo = ProductTasteCat.TasteCatKey_ZDY;
        tasteDetailsCat.TasteCatName = ProductTasteCat.getCustomTasteCatName(context);
        // The custom category takes style B or P from the caller, while the notes category is
        // always B.
        tasteDetailsCat.TasteCatStyle = isBstyle ? "B" : "P";

        // TasteList stays null, so callers must create it before adding tastes.
        ProductTasteCat customTasteCat = new ProductTasteCat();
        customTasteCat.TasteCat = tasteDetailsCat;
        customTasteCat.Custome = true;

        return customTasteCat;
    }

    /**
     * 生成客人备注自定义分类
     */
    public static ProductTasteCat genCustomerNotesCat(Context context) {
        TasteCatInfo tasteDetailsCat = new TasteCatInfo();
        tasteDetailsCat.TasteCatNo = ProductTasteCat.TasteCatKey_CUSTOMER_NOTES;
        tasteDetailsCat.TasteCatName = ProductTasteCat.getCustomerNotesCatName(context);
        tasteDetailsCat.TasteCatStyle = "B";

        ProductTasteCat customTasteCat = new ProductTasteCat();
        customTasteCat.TasteCat = tasteDetailsCat;
        customTasteCat.Custome = true;

        return customTasteCat;
    }

    /**
     * 获取已选口味数量
     */
    public String getSelectedTastesCounter() {
        // A null TasteList counts as zero selected tastes.
        if (TasteList == null) {
            return "0";
        }

        int count = 0;
        for (ProductTasteInfo groupTaste: TasteList) {
            if (groupTaste.Selected) {
                ++count;
            }
        }
        // Locale.CHINA keeps the digits ASCII whatever the device locale is. Example: three of
        // five tastes selected gives "3".
        return String.format(Locale.CHINA, "%d", count);
    }
}
