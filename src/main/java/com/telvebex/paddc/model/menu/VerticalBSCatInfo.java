/*
 * One category section of a vertical menu, flagged as big or small, whose mixed data list holds
 * product items and title items.
 */
package com.telvebex.paddc.model.menu;

import java.util.ArrayList;

public class VerticalBSCatInfo {
    public boolean IsPlaceHolder;
    public boolean IsBCat;
    public String CatNo;
    public String CatName;
    public int LcmCols;
    public ArrayList<VerticalBSCatInfoDataListItem> DataList;

    public ArrayList<ProductInfo> getProductInfoList() {
        ArrayList<ProductInfo> productInfoList = new ArrayList<>();
        // Returns a new list on each call; a null DataList gives an empty list, and title items
        // are skipped.
        if (DataList == null) {
            return productInfoList;
        }

        for (VerticalBSCatInfoDataListItem dataListItem: DataList) {
            if (dataListItem.isProductInfoItemType()) {
                productInfoList.add(dataListItem.ProductInfo);
            }
        }
        return productInfoList;
    }
}
