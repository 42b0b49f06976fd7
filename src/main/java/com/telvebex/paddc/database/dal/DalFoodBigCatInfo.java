/*
 * Reads big food categories in display order, by fIndex then bcatno, either as full FoodBigCatInfo
 * rows or as number and name pairs.
 */
package com.telvebex.paddc.database.dal;

import com.telvebex.commonlib.model.Rslt;
import com.telvebex.paddc.model.menu.db.FoodBigCatInfo;
import com.telvebex.paddc.model.menu.db.NameNoVal;

public class DalFoodBigCatInfo extends AppDalbase {
    public static DalFoodBigCatInfo instance;
	public DalFoodBigCatInfo(String filePath) { super(filePath); }
	public static DalFoodBigCatInfo getInstance(String filePath) {
    	if (instance == null) {
			instance = new DalFoodBigCatInfo(filePath);
		}
		return instance;
	}

	public Rslt queryAll() {
		String sql = "SELECT bcatno AS BCatNo, bcatName AS BCatName, fIndex AS FIndex"
				+ " FROM FoodBigCatInfo "
				+ " ORDER BY fIndex ASC, bcatno ASC";

		return queryList(sql, null, FoodBigCatInfo.class);
	}

	/**
	 * Uses the same ordering as queryAll, so the name list lines up row for row with the full
	 * list; the columns are renamed to No and Name for NameNoVal.
	 */
	public Rslt queryNameList() {
		String sql = "SELECT bcatno AS No, bcatName AS Name"
				+ " FROM FoodBigCatInfo "
				+ " ORDER BY fIndex ASC, bcatno ASC";

		return queryList(sql, null, NameNoVal.class);
	}
}
