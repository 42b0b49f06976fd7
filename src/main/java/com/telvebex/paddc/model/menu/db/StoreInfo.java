/*
 * Holds one name/value setting row; BaseDataPresenter matches PName to pick values.
 */
package com.telvebex.paddc.model.menu.db;

/**
 * 餐厅信息
 */
public class StoreInfo {

    public String PName;

    public String PValue;

    public String Remark;
}
