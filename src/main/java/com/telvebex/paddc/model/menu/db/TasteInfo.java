/*
 * Holds one taste option for a dish, with copies of its category's name and style. Each helper
 * tests one style column against a single letter, so null reads as false.
 */
package com.telvebex.paddc.model.menu.db;

/**
 * 菜品口味信息
 */
public class TasteInfo {

    public String TasteNo;  // TASTECODE

    public String TasteName;    // TASTENAME

    public String FoodNo;       // FOODCODE

    public String TasteCatNo;   // TASTECAT 大类代码

    public String QtyStyle;     // QTYSTYLE

    public String AmtStyle;     // AMTSTYLE

    public double TasteAmt;     // 差价

    public String TasteCatName; // TASTECATNAME

    public String TasteCatStyle;    // TASTECATSTYLE

    // 大类型是否可以多选，默认为true
    public boolean TasteCatAllowMultiCheck = true;

    public boolean amtByPercent() {
        return "P".equals(AmtStyle);
    }

    public boolean isOrderTaste() {
        return "B".equals(TasteCatStyle);
    }

    public boolean serviceTaste() {
        return "S".equals(QtyStyle);
    }

    /**
     * Always returns false, whatever TasteCatAllowMultiCheck holds.
     */
    public boolean allowMultiple() {
        return false;
    }
}
