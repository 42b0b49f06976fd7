package com.telvebex.commonlib.database;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * One SQLite database as DalBase uses it: opened, worked on in a transaction, then closed.
 */
public interface ISQLiteDatabaseManager {

    void openDatabase();

    void beginTransaction();

    void setTransactionSuccessful();

    void endTransaction();

    void close();

    int delete(String table, String whereClause, String[] whereArgs);

    long insert(String table, String nullColumnHack, ContentValues values);

    int update(String table, ContentValues values, String whereClause, String[] whereArgs);

    void execSQL(String sql, Object[] bindArgs);

    Cursor rawQuery(String sql, Object[] selectionArgs);
}
