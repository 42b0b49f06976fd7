package com.telvebex.paddc.model.menu.db;

/**
 * 挂单Table
 */
public class GuaDan {

    public int TId;     // RECNO

    public String TableNameAndNo;   // TABLENO

    public String TableInfo;    // TABLENAME

    public String Content;      // 挂单的内容

    public String CreateTime;   // DATETIME

    /**
     * Quantity and amount are stored as strings and must be parsed before any arithmetic.
     */
    public String TotalQty; // 挂单的菜品数量

    public String TotalAmt; // 挂单的消费金额

    public String OrderTaste;   // 整单口味

}
