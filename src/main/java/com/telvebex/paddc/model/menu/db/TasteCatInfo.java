/*
 * Holds one taste category; isOrderTaste is true only when TasteCatStyle is exactly "B".
 */
package com.telvebex.paddc.model.menu.db;

/**
 * 口味大类型信息
 */
public class TasteCatInfo {

    public String TasteCatNo;   // TASTECODE

    public String TasteCatName; // TASTENAME

    public String TasteCatStyle;    // TASTESTYLE

    public boolean isOrderTaste() {
        return "B".equals(TasteCatStyle);
    }
}
