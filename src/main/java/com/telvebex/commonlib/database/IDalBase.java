/*
 * Contract for table operations and queries that report every outcome as a Rslt rather than a bare
 * count or list.
 */
package com.telvebex.commonlib.database;

import android.content.ContentValues;

import com.telvebex.commonlib.model.Rslt;

import java.util.List;

/**
 * Data access operations; each returns a Rslt whose data is the operation's outcome.
 */
public interface IDalBase {

    Rslt delete(String table, String whereClause, String[] whereArgs);

    Rslt insert(String table, String nullColumnHack, ContentValues values);

    Rslt update(String table, ContentValues values, String whereClause, String[] whereArgs);

    Rslt execSQL(String sql, Object[] bindArgs);

    Rslt execSQLBatch(List sqls, List bindArgs);

    /**
     * resultClass is the class each row is mapped into.
     */
    Rslt queryList(String sql, Object[] selectionArgs, Class resultClass);

    Rslt queryInt(String sql, Object[] selectionArgs);
}
