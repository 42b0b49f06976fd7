/*
 * Reads cashier rows from the CashierInfo table as CashierInfo objects, either all of them or
 * those matching one cashier number, both sorted by cashierID, through one lazily created
 * instance.
 */
package com.telvebex.paddc.database.dal;

import com.telvebex.commonlib.model.Rslt;
import com.telvebex.paddc.model.menu.db.CashierInfo;

public class DalCashierInfo extends AppDalbase {
    public static DalCashierInfo instance;
    public DalCashierInfo(String filePath) { super(filePath); }
    /**
     * Only the first call's filePath is used; later calls return that instance whatever path they
     * pass.
     */
    public static DalCashierInfo getInstance(String filePath) {
        if (instance == null) {
        	instance = new DalCashierInfo(filePath);
        }
        return instance;
    }

	public Rslt queryAll() {
		// Each column is aliased to a capitalised name, so rows reach queryList under those names
		// rather than the table's own column names.
		String sql1 = "SELECT cashierID AS CashierID, cashierName AS CashierName, userPass AS UserPass, userAuth AS UserAuth ";
		String sql2 = " FROM CashierInfo ";
		String sql3 = " ORDER BY cashierID ASC";

		String sql = String.format("%s%s %s", sql1, sql2, sql3);

		return queryList(sql, null, CashierInfo.class);
	}

    public Rslt queryById(String cashierNo) {
        String sql1 = "SELECT cashierID AS CashierID, cashierName AS CashierName, userPass AS UserPass, userAuth AS UserAuth ";
        String sql2 = " FROM CashierInfo ";
		String sql3 = " WHERE cashierID = ? ";
        String sql4 = " ORDER BY cashierID ASC";

		String sql = String.format("%s%s%s%s", sql1, sql2, sql3, sql4);
		// String.valueOf on a null cashierNo yields the text "null", which is then bound as the
		// parameter.
		String[] parms = new String[]{ String.valueOf(cashierNo)};

		return queryList(sql, parms, CashierInfo.class);
	}
}
