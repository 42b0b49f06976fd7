/*
 * Adapts a WCDB SQLiteDatabase to ISQLiteDatabaseManager, getting the connection either from an
 * open helper or from a file path. Until openDatabase sets database, every operation does nothing
 * and returns a neutral value: a null cursor, 0 rows, or -1 for insert.
 */
package com.telvebex.paddc.database.wcdb;

import android.content.ContentValues;
import android.database.Cursor;

import com.telvebex.commonlib.database.ISQLiteDatabaseManager;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteOpenHelper;

public class WcdbSQLiteDatabaseManager implements ISQLiteDatabaseManager {

    /**
     * Set only by the helper constructor; the path constructor leaves it null.
     */
    public SQLiteOpenHelper helper;

    /**
     * 数据库连接文件路径，例：“/sdcard/my.db”
     */
    public String path;

    /**
     * 数据库连接
     */
    public SQLiteDatabase database;

    public WcdbSQLiteDatabaseManager(SQLiteOpenHelper db) {
        this.helper = db;
    }

    public WcdbSQLiteDatabaseManager(String databasePath) {
        this.path = databasePath;
    }

    @Override
    public void openDatabase() {
        // If both helper and path were set, the path branch runs second and its connection
        // replaces the helper's.
        if (this.helper != null) {
            this.database = this.helper.j();
        }
        if (this.path != null) {
            this.database = SQLiteDatabase.openDatabase(this.path, null, 16);
        }
    }

    @Override
    public Cursor rawQuery(String sql, Object[] whereArgs) {
        if (this.database == null) {
            return null;
        }

        return this.database.rawQuery(sql, whereArgs);
    }

    @Override
    public void execSQL(String sql, Object[] bindArgs) {
        if (this.database == null) {
            return;
        }

        this.database.execSQL(sql, bindArgs);
    }

    @Override
    public int delete(String table, String whereClause, String[] whereArgs) {
        if (this.database == null) {
            return 0;
        }

        return this.database.delete(table, whereClause, whereArgs);
    }

    @Override
    public long insert(String table, String nullColumnHack, ContentValues values) {
        if (this.database == null) {
            // -1 signals that no row was inserted because no connection is open.
            return -1;
        }

        return this.database.insertWithOnConflict(table, nullColumnHack, values, 0);
    }

    @Override
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        if (this.database == null) {
            return 0;
        }

        return this.database.update(table, values, whereClause, whereArgs);
    }

    @Override
    public void beginTransaction() {
        // The three transaction calls are skipped silently when there is no connection, so a
        // caller's begin, commit and end sequence does nothing rather than failing.
        if (this.database == null) {
            return;
        }

        this.database.G();
    }

    @Override
    public void setTransactionSuccessful() {
        if (this.database == null) {
            return;
        }

        this.database.v0();
    }

    @Override
    public void endTransaction() {
        if (this.database == null) {
            return;
        }

        this.database.p();
    }

    @Override
    public void close() {
        if (this.database != null) {
            this.database.close();
        }
    }
}
