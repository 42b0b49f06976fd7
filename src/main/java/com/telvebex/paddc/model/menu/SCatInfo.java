/*
 * Holds one small food category with its product list, or a placeholder, and can build a custom
 * category that does not come from stored data.
 */
package com.telvebex.paddc.model.menu;

import com.telvebex.commonlib.utils.StringUtils;
import com.telvebex.paddc.model.menu.db.FoodSmallCatInfo;

import java.util.ArrayList;

public class SCatInfo {
    public boolean IsPlaceHolder;
    public FoodSmallCatInfo SCate;
    public ArrayList<ProductInfo> FoodList;

    /**
     * 生成自定义子分类
     */
    public static SCatInfo genCustomCat(String customName) {
        SCatInfo customCat = new SCatInfo();

        customCat.SCate = new FoodSmallCatInfo();
        // The custom category gets empty category numbers and a zero row and column, and its
        // FoodList stays null.
        customCat.SCate.SCatNo = StringUtils.emptyString();
        customCat.SCate.SCatName = customName;
        customCat.SCate.BCatNo = StringUtils.emptyString();
        customCat.SCate.CpViewRow = 0;
        customCat.SCate.CpViewCol = 0;
        return customCat;
    }
}
