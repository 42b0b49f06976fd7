package com.telvebex.paddc.model.menu.db;

/**
 * 菜品规格的价格信息
 */
public class FoodItemSize {

    public String FoodNo;   // FOODCODE

    /**
     * This is a string code, so compare it with equals: "0" and "00" are different sizes.
     */
    public String ItemSizeNo;   // 规格代码，如0, 1, 2 ...

    public String ItemSize; // 规格显示的名称

    public double SalePrice1;   // 售价1

    public double SalePrice2;   // 售价2

    public double SalePrice3;   // 售价3

    public double MemberPrice;  // 会员价
}
