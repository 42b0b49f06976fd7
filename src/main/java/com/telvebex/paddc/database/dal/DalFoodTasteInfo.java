/*
 * Reads the tastes allowed for foods by joining FoodTasteInfo links to TasteInfo and TasteCatInfo,
 * for one food or for several at once, and counts a food's taste links. Rows are sorted by taste
 * category, then taste number.
 */
package com.telvebex.paddc.database.dal;

import com.telvebex.commonlib.model.Rslt;
import com.telvebex.paddc.model.menu.db.TasteInfo;

public class DalFoodTasteInfo extends AppDalbase {
    public static DalFoodTasteInfo instance;
	public DalFoodTasteInfo(String filePath) { super(filePath); }
	public static DalFoodTasteInfo getInstance(String filePath) {
    	if (instance == null) {
			instance = new DalFoodTasteInfo(filePath);
		}
		return instance;
	}

	public Rslt queryByFoodNo(String foodNo) {
		// The LEFT JOINs keep a link whose tasteno has no TasteInfo row, or whose taste has no
		// category; such rows carry null columns, and SQLite's ascending sort puts nulls first.
		String sql = "SELECT foodno AS FoodNo, " +
				"      t2.TasteNo, t2.TasteName, t2.TasteCatNo, t2.QtyStyle, t2.AmtStyle, t2.TasteAmt, "+
				"      t3.TasteCatName, t3.TasteCatStyle FROM FoodTasteInfo t1 "+
				"      LEFT JOIN TasteInfo t2 "+
				"      ON t1.tasteno = t2.TasteNo "+
				"      LEFT JOIN TasteCatInfo t3 "+
				"      ON t2.TasteCatNo = t3.TasteCatNo where t1.foodno = ? "+
				" ORDER BY t3.TasteCatNo ASC, t2.TasteNo ASC";
		String[] parms = new String[]{ String.valueOf(foodNo)};

		return queryList(sql, parms, TasteInfo.class);
	}

	public Rslt queryByFoodNos(String[] foodNos) {
		// One placeholder is built per food number and the array itself is bound, so three numbers
		// give in (?, ?, ?). A null array throws on foodNos.length, and an empty one leaves the
		// parentheses empty.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < foodNos.length; i++) {
			if (i > 0) sb.append(", ");

			sb.append("?");
		}

		String sql = String.format("SELECT foodno AS FoodNo, " +
				"      t2.TasteNo, t2.TasteName, t2.TasteCatNo, t2.QtyStyle, t2.AmtStyle, t2.TasteAmt, "+
				"      t3.TasteCatName, t3.TasteCatStyle FROM FoodTasteInfo t1 "+
				"      LEFT JOIN TasteInfo t2 "+
				"      ON t1.tasteno = t2.TasteNo "+
				"      LEFT JOIN TasteCatInfo t3 "+
				"      ON t2.TasteCatNo = t3.TasteCatNo where t1.foodno in (%s) "+
				" ORDER BY t3.TasteCatNo ASC, t2.TasteNo ASC", sb.toString());

		return queryList(sql, foodNos, TasteInfo.class);
	}

	/**
	 * Counts link rows only, so a food with no tastes gives 0.
	 */
	public Rslt countByFoodNo(String foodNo) {
		String sql1 = "SELECT count(*)";
		String sql2 = " FROM FoodTasteInfo";
		String sql3 = " WHERE foodno = ?";

		String sql = String.format("%s%s%s", sql1, sql2, sql3);
		String[] parms = new String[]{ String.valueOf(foodNo)};

		return queryInt(sql, parms);
	}
}
