/*
 * Keeps LocateInfo records in the LocateInfo table. It inserts rows, updates them by TId and
 * deletes them all at once. It looks rows up by DogNo, optionally also by Type, through one lazily
 * made instance.
 */
package com.telvebex.paddc.database.dal;

import android.content.ContentValues;

import com.telvebex.commonlib.model.Rslt;
import com.telvebex.paddc.model.menu.db.LocateInfo;

import java.util.Locale;

public class DalLocateInfo extends MenuDalbase {
	public static DalLocateInfo instance;

	public static DalLocateInfo getInstance() {
		if (instance == null) {
			instance = new DalLocateInfo();
		}
		return instance;
	}

	/**
	 * TId is not written here, yet update later relies on it to find the row.
	 */
	public Rslt insert(LocateInfo info) {
		ContentValues values = new ContentValues();
		values.put("DogNo", info.DogNo);
		values.put("Name", info.Name);
		values.put("No", info.No);
		values.put("Type", info.Type);
		values.put("Status", info.Status);
		return insert("LocateInfo", null, values);
	}

	public Rslt deleteAll() {
		String sql = "DELETE FROM LocateInfo";
		return execSQL(sql, null);
	}

	public Rslt queryByDogNo(String dogNo) {
		String sql = "SELECT TId, DogNo, Name, No, Type, Status FROM LocateInfo ";
		sql += " WHERE DogNo = ?";

		return queryList(sql, new String[]{dogNo}, LocateInfo.class);
	}

	public Rslt queryByTypeAndDogNo(int type, String dogNo) {
		String sql1 = "SELECT TId, DogNo, Name, No, Type, Status FROM LocateInfo ";
		// type is formatted into the SQL text while dogNo stays a bound parameter; for type 2 and
		// dogNo A1 the query ends WHERE Type = 2 And DogNo = ?, with A1 bound.
		String sql2 = " WHERE Type = %d And DogNo = ?";
		sql1 += String.format(Locale.getDefault(), sql2, type);

		return queryList(sql1, new String[]{dogNo}, LocateInfo.class);
	}

	/**
	 * All five data columns are overwritten on the row whose TId equals info.TId; if no row
	 * matches, nothing changes.
	 */
	public Rslt update(LocateInfo info) {
		ContentValues values = new ContentValues();
		values.put("DogNo", info.DogNo);
		values.put("Name", info.Name);
		values.put("No", info.No);
		values.put("Type", info.Type);
		values.put("Status", info.Status);
		return update("LocateInfo", values, "TId = ?", new String[]{String.valueOf(info.TId)});
	}
}
