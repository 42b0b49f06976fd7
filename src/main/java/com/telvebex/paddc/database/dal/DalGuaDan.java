/*
 * Stores GuaDan records in the GuaDan table. It inserts one from a GuaDan object, deletes one by
 * TId, and reads them back, either all or by TId. Unlike the AppDalbase helpers it extends
 * MenuDalbase and takes no file path, and it uses one lazily made instance.
 */
package com.telvebex.paddc.database.dal;

import android.content.ContentValues;

import com.telvebex.commonlib.model.Rslt;
import com.telvebex.paddc.model.menu.db.GuaDan;

public class DalGuaDan extends MenuDalbase {
	public static DalGuaDan instance;

	public static DalGuaDan getInstance() {
		if (instance == null) {
			instance = new DalGuaDan();
		}
		return instance;
	}

	/**
	 * TId and CreateTime are not written here, though both are read back by the queries below.
	 */
	public Rslt insert(GuaDan guaDan) {
		ContentValues values = new ContentValues();
		values.put("Content", guaDan.Content);
		values.put("TotalQty", guaDan.TotalQty);
		values.put("TotalAmt", guaDan.TotalAmt);
		values.put("TableInfo", guaDan.TableInfo);
		values.put("OrderTaste", guaDan.OrderTaste);
		values.put("TableNameAndNo", guaDan.TableNameAndNo);

		return insert("GuaDan", null, values);
	}

	/**
	 * The id is bound as an Object parameter through execSQL rather than formatted into the SQL
	 * text.
	 */
	public Rslt deleteById(int id) {
		String sql = "DELETE FROM GuaDan WHERE TId = ?";

		return execSQL(sql, new Object[]{id});
	}

	public Rslt queryAll() {
		String sql1 = "SELECT TId, Content, TotalQty, TotalAmt, TableInfo, TableNameAndNo, OrderTaste, CreateTime";
		String sql2 = " FROM GuaDan ";
		String sql3 = " ORDER BY TId ASC";

		String sql = String.format("%s%s %s", sql1, sql2, sql3);

		return queryList(sql, null, GuaDan.class);
	}

	/**
	 * Results come back as a list even though a single TId is asked for.
	 */
	public Rslt queryById(int TId) {
		String sql1 = "SELECT TId, Content, TotalQty, TotalAmt, TableInfo, TableNameAndNo, OrderTaste, CreateTime";
		String sql2 = " FROM GuaDan ";
		String sql3 = " WHERE TId = ?";
		String sql4 = " ORDER BY TId ASC";

		String sql = String.format("%s%s%s", sql1, sql2, sql3, sql4);
		Integer[] parms = new Integer[]{TId};

		return queryList(sql, parms, GuaDan.class);
	}
}
