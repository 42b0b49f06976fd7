/*
 * Holds one dish row from the local menu database, plus order-time values (FoodQty, ChangeAmt,
 * ChangeFoodNo) that callers fill in. Each boolean helper compares one single-letter flag column
 * with a string literal that is the receiver of equals. The comparison is case-sensitive, so a
 * null, lowercase or other value reads as false.
 */
package com.telvebex.paddc.model.menu.db;

/**
 * 菜品信息
 */
public class FoodInfo {

    public String FoodNo;   // FOODCODE

    public String FoodName; // FOODNAME

    public String FoodSubName;  // FOODSUBNAME 副菜名

    public String FoodType; // FOODTYPE   品项类型，T 表示套菜

    public String GroupFlag;    // GROUPFLAG

    public String DtlDupFlag;   // DTLDUPFLAG

    public String SpellName;    // SPELLNAME 菜品的拼音

    public String SuitNo;   // 套菜代码

    public String BigCatNo; // CATCODE，大类

    public String SmallCatNo;   // 小类别代码

    public int FIndex;     // 小类别内顺序
    public String SmallCatName;

    public double SalePrice1;   // 售价1

    public double SalePrice2;   // 售价2

    public double SalePrice3;   // 售价3

    public String CurrPriceFlag;    // 是否时价菜，Y/N

    public String PicPath;  // 图片URL，相对路径

    public String DefaultFlag;

    public String UnitName; // 计量单位名称

    public String ItemSize; // 菜品规格

    public String ItemSizeNo;   // 菜品规格代码

    public String TjFlag;   // 是否推荐菜

    public String Remark;   // 备注

    public double MemberPrice;  // 菜品会员价

    public String TempFoodFlag; // 是否临时菜

    public String RequiredFlag;

    public double FoodQty;  // 点菜的数量，计算得到的，不是表中的字段

    public double ChangeAmt;    // 套菜换菜和点菜中换菜的换价差

    public String ChangeFoodNo; // 当前点选的菜品，点原菜的情况下，这个属性为空；点换菜的情况下，这个属性存储的是换的菜品的代码

    public String ForceChange;  // 是否必须提示在补差价后换菜

    public double FoodDtlQty;   // 客人可以点的最大的菜品数量

    /**
     * True only when ForceChange is exactly "Y"; null gives false rather than throwing, because
     * the literal is the receiver of equals.
     */
    public boolean forceChange() {
        return "Y".equals(ForceChange);
    }

    public boolean isGroup() {
        return "Y".equals(GroupFlag);
    }

    public boolean isShiJiaFood() {
        return "Y".equals(CurrPriceFlag);
    }

    /**
     * Unlike the other helpers, which test for "Y", this one keys on FoodType being exactly "T".
     */
    public boolean isSuit() {
        return "T".equals(FoodType);
    }

    public boolean isTempFood() {
        return "Y".equals(TempFoodFlag);
    }

    public boolean isTuiJianFood() {
        return "Y".equals(TjFlag);
    }

    /**
     * Reads DtlDupFlag, not a field named after this method; only "Y" returns true.
     */
    public boolean multipleChoose() {
        return "Y".equals(DtlDupFlag);
    }
}
