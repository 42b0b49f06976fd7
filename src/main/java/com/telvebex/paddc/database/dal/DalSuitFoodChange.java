/*
 * Loads the replacement foods allowed for one set meal and maps the rows onto FoodInfo objects.
 * Each SuitFoodChange row is joined to FoodInfo for the replacement's name, prices and flags, and
 * to FoodItemsize for its size label. Which columns are selected depends on an inherited version
 * check.
 */
package com.telvebex.paddc.database.dal;

import com.telvebex.commonlib.model.Rslt;
import com.telvebex.paddc.model.menu.db.FoodInfo;

public class DalSuitFoodChange extends AppDalbase {

    public static DalSuitFoodChange instance;

    public DalSuitFoodChange(String dbName) {
        super(dbName);
    }

    /**
     * Only the first call's dbName is used, and later calls return the cached instance.
     */
    public static DalSuitFoodChange getInstance(String dbName) {
        if (instance == null) {
            instance = new DalSuitFoodChange(dbName);
        }

        return instance;
    }

    public Rslt queryChangeFoods(String suitNo) {
        String sql;

        // When the check passes, the query also selects FoodDtlQty, RequiredFlag and DefaultFlag;
        // otherwise those three columns are not read at all.
        if (isVersionAtLeast20250508()) {
            // The LEFT JOINs keep a change row even when its replacement food or size has no
            // match, leaving those columns null. The size join matches on both itemsizeNo and the
            // replacement's foodno, so a size number is only looked up for that food.
            sql = " SELECT t1.suitno AS SuitNo, t1.foodno AS FoodNo, t1.changeFoodno AS ChangeFoodNo, t1.changeAmt AS ChangeAmt,                 t1.itemsizeNo AS ItemSizeNo,                t1.foodDtlQty AS FoodDtlQty,                t1.requiredFlag AS RequiredFlag,                t1.defaultFlag AS DefaultFlag,                t3.itemsize AS ItemSize,                t2.catno AS SmallCatNo, t2.foodName AS FoodName, t2.foodSubName AS FoodSubName,                t2.FoodType, t2.currPriceFlag AS CurrPriceFlag, t2.TjFlag, t2.TempFoodFlag, t2.spellName AS SpellName,                 t2.salePrice1 AS SalePrice1, t2.salePrice2 AS SalePrice2, t2.salePrice3 AS SalePrice3, t2.MemberPrice,                 t2.unitname AS UnitName, t2.Remark             FROM SuitFoodChange t1               LEFT JOIN FoodInfo t2               ON t1.changeFoodno = t2.foodno               LEFT JOIN FoodItemsize t3               ON t1.itemsizeNo = t3.ItemSizeNo AND t1.changeFoodno = t3.foodno             where t1.suitno=?            ORDER BY t1.changeFoodno ASC";
        } else {
            sql = " SELECT t1.suitno AS SuitNo, t1.foodno AS FoodNo, t1.changeFoodno AS ChangeFoodNo, t1.changeAmt AS ChangeAmt,                 t1.itemsizeNo AS ItemSizeNo,                t3.itemsize AS ItemSize,                t2.catno AS SmallCatNo, t2.foodName AS FoodName, t2.foodSubName AS FoodSubName,                t2.FoodType, t2.currPriceFlag AS CurrPriceFlag, t2.TjFlag, t2.TempFoodFlag, t2.spellName AS SpellName,                 t2.salePrice1 AS SalePrice1, t2.salePrice2 AS SalePrice2, t2.salePrice3 AS SalePrice3, t2.MemberPrice,                 t2.unitname AS UnitName, t2.Remark             FROM SuitFoodChange t1               LEFT JOIN FoodInfo t2               ON t1.changeFoodno = t2.foodno               LEFT JOIN FoodItemsize t3               ON t1.itemsizeNo = t3.ItemSizeNo AND t1.changeFoodno = t3.foodno             where t1.suitno=?            ORDER BY t1.changeFoodno ASC";
        }

        // A null suitNo is turned into the text "null" by String.valueOf and bound as that.
        return queryList(sql, new String[]{String.valueOf(suitNo)}, FoodInfo.class);
    }
}
