/*
 * One entry of a vertical category list, tagged as a product or a category title through a private
 * type code that two setters assign.
 */
package com.telvebex.paddc.model.menu;

public class VerticalBSCatInfoDataListItem {
    public final static int ITEM_TYPE_PRODUCT_INFO          = 1;
    public final static int ITEM_TYPE_CAT_INFO_TITLE        = 2;

    /**
     * Starts at 0, which matches neither constant, so both checks return false until a setter
     * runs; a setter does not clear the other payload field.
     */
    private int itemType;

    public ProductInfo ProductInfo;
    public VerticalCatInfo CatInfo;
    public int Cols;

    public boolean isProductInfoItemType() {
        return itemType == ITEM_TYPE_PRODUCT_INFO;
    }

    public boolean isCatInfoTitleItemType() {
        return itemType == ITEM_TYPE_CAT_INFO_TITLE;
    }

    public void setProductInfoItemType() {
        this.itemType = ITEM_TYPE_PRODUCT_INFO;
    }

    public void setCatInfoTitleItemType() {
        this.itemType = ITEM_TYPE_CAT_INFO_TITLE;
    }
}
