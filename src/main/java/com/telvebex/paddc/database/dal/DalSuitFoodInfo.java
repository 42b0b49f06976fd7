/*
 * Lists the component foods of one set meal, joining each SuitFoodInfo row to FoodInfo for names,
 * prices and flags and mapping the rows onto FoodInfo objects through the inherited queryList.
 */
package com.telvebex.paddc.database.dal;

import com.telvebex.commonlib.model.Rslt;
import com.telvebex.paddc.model.menu.db.FoodInfo;

public class DalSuitFoodInfo extends AppDalbase {

    public static DalSuitFoodInfo instance;

    public DalSuitFoodInfo(String dbName) {
        super(dbName);
    }

    public static DalSuitFoodInfo getInstance(String dbName) {
        if (instance == null) {
            instance = new DalSuitFoodInfo(dbName);
        }

        return instance;
    }

    public Rslt queryFoods(String suitNo) {
        // Rows sort by fIndex and then by foodno, so components that share an index still come
        // back in a fixed order. The LEFT JOIN keeps components with no FoodInfo match, and their
        // food columns are null.
        String sql = "SELECT t1.suitno AS SuitNo, t1.foodno AS FoodNo, t1.foodQty AS FoodQty, t1.forceChange AS ForceChange,     t1.fIndex AS FIndex, t1.itemsize AS ItemSize, t1.groupFlag AS GroupFlag, t1.dtlDupFlag AS DtlDupFlag,    t2.catno AS SmallCatNo, t2.foodName AS FoodName, t2.foodSubName AS FoodSubName,    t2.FoodType, t2.currPriceFlag AS CurrPriceFlag, t2.TjFlag, t2.TempFoodFlag, t2.spellName AS SpellName,     t2.salePrice1 AS SalePrice1, t2.salePrice2 AS SalePrice2, t2.salePrice3 AS SalePrice3, t2.MemberPrice,     t2.unitname AS UnitName, t2.Remark FROM SuitFoodInfo t1   LEFT JOIN FoodInfo t2   ON t1.FoodNo = t2.foodno where t1.suitno=? ORDER BY t1.fIndex ASC, t1.foodno ASC";
        return queryList(sql, new String[]{String.valueOf(suitNo)}, FoodInfo.class);
    }
}
