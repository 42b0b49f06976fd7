/*
 * Base for the table helpers below: it opens the database at a given path and holds one static
 * data version, shared by every helper, that picks which columns queries select.
 */
package com.telvebex.paddc.database.dal;

import com.telvebex.paddc.database.wcdb.ReadWcdbDalBase;

/*****************************************************************************************

 * 基础数据库封装管理(wcdb)

 ****************************************************************************************/

public class AppDalbase extends ReadWcdbDalBase {
    /**
     * The path goes straight to init, so each instance is tied to one database file.
     */
    public AppDalbase(String filePath) {
        init(filePath);
    }

	//数据版本日期,用于选择查询字段
	public static long versionDate;

	/**
	 * versionDate defaults to 0, so until it is set both checks return false; a value between the
	 * two thresholds passes only this lower check.
	 */
	public static boolean isVersionAtLeast20250508() {
		if (versionDate < 0) return false;
		return versionDate >= 20250508;
	}

	public static boolean isVersionAtLeast20251023() {
		if (versionDate < 0) return false;
		return versionDate >= 20251023;
	}
}
