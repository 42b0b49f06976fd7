/*
 * Reads reason rows from the RtnReasonInfo table, whose name differs from the class name, through
 * one lazily made instance bound to the first file path given.
 */
package com.telvebex.paddc.database.dal;

import com.telvebex.commonlib.model.Rslt;
import com.telvebex.paddc.model.menu.db.ReasonInfo;

//退菜原因
public class DalReasonInfo extends AppDalbase {
    public static DalReasonInfo instance;
	public DalReasonInfo(String filePath) { super(filePath); }
	public static DalReasonInfo getInstance(String filePath) {
    	if (instance == null) {
			instance = new DalReasonInfo(filePath);
		}
		return instance;
	}

	/**
	 * Rows are ordered by reasonNo and renamed to ReasonNo and ReasonName.
	 */
	public Rslt queryAll() {
		String sql = "SELECT reasonNo AS ReasonNo, reasonName AS ReasonName FROM RtnReasonInfo "
				+ " ORDER BY reasonNo ASC";

		return queryList(sql, null, ReasonInfo.class);
	}
}
