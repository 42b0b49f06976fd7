package com.telvebex.paddc.model.menu.db;

/**
 * 大类别信息
 */
public class FoodBigCatInfo {

    /**
     * BCatNo is the big category code that FoodInfo.BigCatNo and FoodSmallCatInfo.BCatNo hold.
     */
    public String BCatNo;   // CATCODE

    public String BCatName; // CATNAME

    public int FIndex;      // FINDEX
}
