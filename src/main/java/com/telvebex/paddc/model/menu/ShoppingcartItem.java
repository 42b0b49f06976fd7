/*
 * One cart row: either a single product, or a group header with a name and count.
 */
package com.telvebex.paddc.model.menu;

public class ShoppingcartItem {
    public boolean IsGroup;                         // 是否为菜品组
    public ProductInfo Product;
    public String GroupName;
    public int GroupCount;
}
