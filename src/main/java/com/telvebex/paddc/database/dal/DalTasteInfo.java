/*
 * Reads taste rows from the TasteInfo table through the inherited queryList.
 */
package com.telvebex.paddc.database.dal;

import com.telvebex.commonlib.model.Rslt;
import com.telvebex.paddc.model.menu.db.TasteInfo;

public class DalTasteInfo extends AppDalbase {

    public static DalTasteInfo instance;

    public DalTasteInfo(String dbName) {
        super(dbName);
    }

    /**
     * Created once. Later calls return that instance even when they pass a different dbName.
     */
    public static DalTasteInfo getInstance(String dbName) {
        if (instance == null) {
            instance = new DalTasteInfo(dbName);
        }

        return instance;
    }

    /**
     * The tastes of the given taste categories, one placeholder per category number.
     */
    public Rslt queryByCatNos(String[] catNos) {
        StringBuilder sb = new StringBuilder();
        // Builds one placeholder per category, e.g. three categories give "?, ?, ?". The values
        // are bound from catNos, not written into the SQL.
        for (int i = 0; i < catNos.length; i++) {
            if (i > 0) sb.append(", ");

            sb.append("?");
        }

        String sql = String.format("SELECT TasteNo, TasteName, TasteCatNo, QtyStyle, AmtStyle, TasteAmt FROM TasteInfo " +
                " WHERE TasteCatNo in (%s) ORDER BY TasteCatNo ASC, TasteNo ASC", sb.toString());

        // Rows map to TasteInfo fields by column name, in category order and then taste order.
        return queryList(sql, catNos, TasteInfo.class);
    }
}
