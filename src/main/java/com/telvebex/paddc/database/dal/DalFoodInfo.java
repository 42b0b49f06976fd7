/*
 * Reads food items joined with their small category. buildSelectSql picks the column list from the
 * shared data version, and each query method appends its own filter and a sort by fIndex then
 * foodno. All food lists therefore share one shape and one order. Results arrive as FoodInfo rows,
 * except the distinct category query, which returns single values.
 */
package com.telvebex.paddc.database.dal;

import com.telvebex.commonlib.model.Rslt;
import com.telvebex.paddc.model.menu.db.FoodInfo;
import com.telvebex.paddc.model.menu.db.StringValOne;

public class DalFoodInfo extends AppDalbase {
    public static DalFoodInfo instance;
	public DalFoodInfo(String filePath) { super(filePath); }
	public static DalFoodInfo getInstance(String filePath) {
    	if (instance == null) {
			instance = new DalFoodInfo(filePath);
		}
		return instance;
	}

	public Rslt queryAll() {
		String sql1 = buildSelectSql();
		String sql2 = " ORDER BY t1.fIndex ASC, t1.foodno ASC";
		// The format adds the space between the select text and ORDER BY; the other queries rely
		// on the leading space in their own clauses instead.
		String finalSql = String.format("%s %s", sql1, sql2);

		return queryList(finalSql, null, FoodInfo.class);
	}

	/**
	 * Returns each catno found in FoodInfo once, in no guaranteed order since there is no ORDER
	 * BY.
	 */
	public Rslt queryDistinctCats() {
		String sql = "SELECT distinct(catno) AS ValOne FROM FoodInfo";

		return queryList(sql, null, StringValOne.class);
	}

	/**
	 * The higher threshold must be tested first: a version past it also passes the lower one, so
	 * testing the lower first would never select PicPath. The LEFT JOIN keeps foods whose catno
	 * has no small category, with the category columns null. The text ends without WHERE or ORDER
	 * BY so callers can append them.
	 */
	public final String buildSelectSql() {
		//按数据版本选择查询字段
		if (isVersionAtLeast20251023()) {
			return "  SELECT t1.foodno AS FoodNo, t1.catno AS SmallCatNo, t1.foodName AS FoodName, t1.foodSubName AS FoodSubName, " +
					"            t1.FoodType, t1.currPriceFlag AS CurrPriceFlag, t1.TjFlag, t1.TempFoodFlag, t1.spellName AS SpellName, " +
					"            t1.salePrice1 AS SalePrice1, t1.salePrice2 AS SalePrice2, t1.salePrice3 AS SalePrice3, t1.MemberPrice," +
					"            t1.unitname AS UnitName, t1.itemsize AS ItemSize, t1.Remark, t1.fIndex AS FIdex, t1.PicPath," +
					"            t2.sCatName AS SmallCatName, t2.bcatNo AS BigCatNo, t2.cpViewFlag AS CpViewFlag" +
					"            FROM FoodInfo t1" +
					"       LEFT JOIN FoodSmallCatInfo t2" +
					"            ON t1.catno = t2.scatno";
		} else if (isVersionAtLeast20250508()) {
			// Middle variant: the same columns as the newest but without PicPath.
			String sql1 = "  SELECT t1.foodno AS FoodNo, t1.catno AS SmallCatNo, t1.foodName AS FoodName, t1.foodSubName AS FoodSubName, " +
					"            t1.FoodType, t1.currPriceFlag AS CurrPriceFlag, t1.TjFlag, t1.TempFoodFlag, t1.spellName AS SpellName, " +
					"            t1.salePrice1 AS SalePrice1, t1.salePrice2 AS SalePrice2, t1.salePrice3 AS SalePrice3, t1.MemberPrice," +
					"            t1.unitname AS UnitName, t1.itemsize AS ItemSize, t1.Remark, t1.fIndex AS FIdex," +
					"            t2.sCatName AS SmallCatName, t2.bcatNo AS BigCatNo, t2.cpViewFlag AS CpViewFlag" +
					"            FROM FoodInfo t1" +
					"       LEFT JOIN FoodSmallCatInfo t2" +
					"            ON t1.catno = t2.scatno";
			return sql1;
		}
		// Oldest variant, with neither PicPath nor CpViewFlag, used when the version passes
		// neither check, including the default of 0.
		String sql1 = "  SELECT t1.foodno AS FoodNo, t1.catno AS SmallCatNo, t1.foodName AS FoodName, t1.foodSubName AS FoodSubName, " +
				"            t1.FoodType, t1.currPriceFlag AS CurrPriceFlag, t1.TjFlag, t1.TempFoodFlag, t1.spellName AS SpellName, " +
				"            t1.salePrice1 AS SalePrice1, t1.salePrice2 AS SalePrice2, t1.salePrice3 AS SalePrice3, t1.MemberPrice," +
				"            t1.unitname AS UnitName, t1.itemsize AS ItemSize, t1.Remark, t1.fIndex AS FIdex," +
				"            t2.sCatName AS SmallCatName, t2.bcatNo AS BigCatNo" +
				"            FROM FoodInfo t1" +
				"       LEFT JOIN FoodSmallCatInfo t2" +
				"            ON t1.catno = t2.scatno";
        return sql1;
	}

	public Rslt queryTempFoods() {
		String sql1 = buildSelectSql();
		// Only rows whose flag is exactly the text Y match; other values, null included, are left
		// out.
		String sql2 = " WHERE t1.TempFoodFlag = 'Y' ";
		String sql3 = " ORDER BY t1.fIndex ASC, t1.foodno ASC";
		
		String sql = String.format("%s%s%s", sql1, sql2, sql3);

		return queryList(sql, null, FoodInfo.class);
	}

	public Rslt queryByCatNo(String catNo) {
		String sql1 = buildSelectSql();
		String sql2 = " WHERE t1.catno = ? ";
		String sql3 = " ORDER BY t1.fIndex ASC, t1.foodno ASC";
		
		String sql = String.format("%s%s%s", sql1, sql2, sql3);
		// A null catNo becomes the string "null" here, so it matches only foods with that literal
		// category number.
		String[] parms = new String[]{ String.valueOf(catNo)};

		return queryList(sql, parms, FoodInfo.class);
	}
}
