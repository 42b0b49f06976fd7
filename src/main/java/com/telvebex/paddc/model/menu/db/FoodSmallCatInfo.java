package com.telvebex.paddc.model.menu.db;

/**
 * 小类别信息
 */
public class FoodSmallCatInfo {

    public String SCatNo;   // CATCODE

    public String SCatName; // CATNAME

    public String BCatNo;   // 大类别代码

    public int FIndex;  // 在大类别中的顺序

    public String CpViewFlag;   // 套菜拆分是否在桌面上显示  Y/N

    /**
     * Both counts are 0 when unset, as is the default for int fields.
     */
    public int CpViewCol;   // 套菜拆分显示桌面的默认列数

    public int CpViewRow;   // 套菜拆分显示桌面的默认行数
}
