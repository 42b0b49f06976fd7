/*
 * Reads all taste categories as TasteCatInfo objects through the inherited queryList, sorted by
 * category number. The column names already match, so no aliases are used.
 */
package com.telvebex.paddc.database.dal;

import com.telvebex.commonlib.model.Rslt;
import com.telvebex.paddc.model.menu.db.TasteCatInfo;

public class DalTasteCatInfo extends AppDalbase {

    public static DalTasteCatInfo instance;

    public DalTasteCatInfo(String dbName) {
        super(dbName);
    }

    /**
     * Later calls reuse the first instance and ignore dbName.
     */
    public static DalTasteCatInfo getInstance(String dbName) {
        if (instance == null) {
            instance = new DalTasteCatInfo(dbName);
        }

        return instance;
    }

    public Rslt queryTasteCats() {
        String sql = "SELECT TasteCatNo, TasteCatName, TasteCatStyle FROM TasteCatInfo " +
                " ORDER BY TasteCatNo ASC";
        return queryList(sql, null, TasteCatInfo.class);
    }
}
