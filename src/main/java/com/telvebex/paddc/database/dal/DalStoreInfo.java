/*
 * Reads every row of the StoreInfo name/value table as StoreInfo records through the inherited
 * queryList, with no filter and no ordering.
 */
package com.telvebex.paddc.database.dal;

import com.telvebex.commonlib.model.Rslt;
import com.telvebex.paddc.model.menu.db.StoreInfo;

public class DalStoreInfo extends AppDalbase {

    public static DalStoreInfo instance;

    public DalStoreInfo(String dbName) {
        super(dbName);
    }

    /**
     * Returns the first instance created, and dbName is used only on that first call.
     */
    public static DalStoreInfo getInstance(String dbName) {
        if (instance == null) {
            instance = new DalStoreInfo(dbName);
        }

        return instance;
    }

    public Rslt queryStoreInfo() {
        String sql = "SELECT pname AS PName, pvalue AS PValue, remark AS Remark FROM StoreInfo";
        return queryList(sql, null, StoreInfo.class);
    }
}
