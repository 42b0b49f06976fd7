/*
 * Returns every desk with its number, name and room number, ordered by desk number, through one
 * lazily created shared instance.
 */
package com.telvebex.paddc.database.dal;

import com.telvebex.commonlib.model.Rslt;
import com.telvebex.paddc.model.menu.db.DeskInfo;

public class DalDeskInfo extends AppDalbase {
    public static DalDeskInfo instance;
	public DalDeskInfo(String filePath) { super(filePath); }
	/**
	 * The first call fixes the file path; later paths are ignored.
	 */
	public static DalDeskInfo getInstance(String filePath) {
    	if (instance == null) {
			instance = new DalDeskInfo(filePath);
		}
		return instance;
	}

	public Rslt queryAll() {
		String sql = "SELECT deskno AS DeskNo, deskName AS DeskName, roomno AS RoomNo "
				+ " FROM DeskInfo "
				+ " ORDER BY deskno ASC";

		return queryList(sql, null, DeskInfo.class);
	}
}
