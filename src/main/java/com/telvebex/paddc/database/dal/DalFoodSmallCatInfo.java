/*
 * Reads small food categories in display order, by fIndex then scatno, either as full rows whose
 * columns depend on the data version or as number and name pairs.
 */
package com.telvebex.paddc.database.dal;

import com.telvebex.commonlib.model.Rslt;
import com.telvebex.paddc.model.menu.db.FoodSmallCatInfo;
import com.telvebex.paddc.model.menu.db.NameNoVal;

public class DalFoodSmallCatInfo extends AppDalbase {
    public static DalFoodSmallCatInfo instance;
	public DalFoodSmallCatInfo(String filePath) { super(filePath); }
	public static DalFoodSmallCatInfo getInstance(String filePath) {
    	if (instance == null) {
			instance = new DalFoodSmallCatInfo(filePath);
		}
		return instance;
	}

	/**
	 * CpViewFlag is selected only when the shared data version passes the lower threshold; below
	 * it, including the default of 0, that column is left out and the sort stays the same.
	 */
	private String buildQuerySql() {
		//按数据版本选择查询字段
		if (isVersionAtLeast20250508()) {
			return "SELECT scatno AS SCatNo, scatName AS SCatName, " +
					"bcatNo AS BCatNo, cpViewRow AS CpViewRow, cpViewCol AS CpViewCol, fIndex AS FIndex, cpViewFlag AS CpViewFlag " +
					"FROM FoodSmallCatInfo " +
					" ORDER BY fIndex ASC, scatno ASC";
		} else {
			return "SELECT scatno AS SCatNo, scatName AS SCatName, " +
					"bcatNo AS BCatNo, cpViewRow AS CpViewRow, cpViewCol AS CpViewCol, fIndex AS FIndex " +
					"FROM FoodSmallCatInfo " +
					" ORDER BY fIndex ASC, scatno ASC";
		}
	}

	public Rslt queryAll() {
		return queryList(buildQuerySql(), null, FoodSmallCatInfo.class);
	}

	/**
	 * Same order as queryAll, renamed to No and Name for NameNoVal, and independent of the data
	 * version.
	 */
	public Rslt queryNameList() {
		String sql = "SELECT scatno AS No, scatName AS Name"
				+ " FROM FoodSmallCatInfo "
				+ " ORDER BY fIndex ASC, scatno ASC";

		return queryList(sql, null, NameNoVal.class);
	}
}
