/*
 * Reads the size variants of one food from FoodItemSize, either the rows themselves with their
 * three sale prices and member price, or just how many there are.
 */
package com.telvebex.paddc.database.dal;

import com.telvebex.commonlib.model.Rslt;
import com.telvebex.paddc.model.menu.db.FoodItemSize;

public class DalFoodItemSize extends AppDalbase {
    public static DalFoodItemSize instance;
	public DalFoodItemSize(String filePath) { super(filePath); }
	public static DalFoodItemSize getInstance(String filePath) {
    	if (instance == null) {
			instance = new DalFoodItemSize(filePath);
		}
		return instance;
	}

	/**
	 * Rows come back ordered by ItemsizeNo, so the sizes of one food keep a stable order.
	 */
	public Rslt queryByFoodNo(String foodNo) {
		String sql1 = "SELECT foodno AS FoodNo, itemsize AS ItemSize, " +
				"salePrice1 AS SalePrice1, salePrice2 AS SalePrice2, salePrice3 AS SalePrice3, MemberPrice, ItemsizeNo AS ItemSizeNo";
		String sql2 = " FROM FoodItemSize ";
		String sql3 = " WHERE foodno = ? ";
		String sql4 = " ORDER BY ItemsizeNo ASC";

		String sql = String.format("%s%s%s%s", sql1, sql2, sql3, sql4);
		String[] parms = new String[]{ String.valueOf(foodNo)};

		return queryList(sql, parms, FoodItemSize.class);
	}

	/**
	 * count(*) always yields one row, so a food with no sizes gives 0 rather than an empty result,
	 * returned through queryInt.
	 */
	public Rslt countByFoodNo(String foodNo) {
		String sql1 = "SELECT count(*)";
		String sql2 = " FROM FoodItemSize";
		String sql3 = " WHERE foodno = ?";

		String sql = String.format("%s%s%s", sql1, sql2, sql3);
		String[] parms = new String[]{ String.valueOf(foodNo)};

		return queryInt(sql, parms);
	}
}
