// Stand-in for WCDB (com.tencent.wcdb.database): a database handle that hands every call on to android.database.sqlite.
package com.tencent.wcdb.database;

import android.content.ContentValues;
import android.database.CursorWrapper;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteCursor;

import com.tencent.wcdb.Cursor;

public class SQLiteDatabase {

    /**
     * Makes the cursors of a query. Callers pass null, so the database's own cursors are used.
     */
    public interface CursorFactory {
    }

    private final android.database.sqlite.SQLiteDatabase database;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase database) {
        this.database = database;
    }

    /** Opens the database file at path with android.database.sqlite's open flags. */
    public static SQLiteDatabase openDatabase(String path, CursorFactory factory, int flags) {
        return new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openDatabase(path, null, flags));
    }

    /**
     * Runs a query. Each bind argument keeps its own type (null, integer, real, blob, else its
     * string form), as when it is bound to a statement.
     */
    public Cursor rawQuery(String sql, final Object[] bindArgs) {
        android.database.Cursor cursor = database.rawQueryWithFactory(
                (db, driver, editTable, query) -> {
                    if (bindArgs != null) {
                        for (int i = 0; i < bindArgs.length; i++) {
                            DatabaseUtils.bindObjectToProgram(query, i + 1, bindArgs[i]);
                        }
                    }
                    return new SQLiteCursor(driver, editTable, query);
                },
                sql, null, null);
        return new BoundCursor(cursor);
    }

    public void execSQL(String sql) {
        database.execSQL(sql);
    }

    public void execSQL(String sql, Object[] bindArgs) {
        if (bindArgs == null || bindArgs.length == 0) {
            database.execSQL(sql);
        } else {
            database.execSQL(sql, bindArgs);
        }
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return database.delete(table, whereClause, whereArgs);
    }

    public long insertWithOnConflict(String table, String nullColumnHack, ContentValues values, int conflictAlgorithm) {
        return database.insertWithOnConflict(table, nullColumnHack, values, conflictAlgorithm);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return database.update(table, values, whereClause, whereArgs);
    }

    /** Begins a transaction (beginTransaction). */
    public void G() {
        database.beginTransaction();
    }

    /** Marks the current transaction as successful, so ending it commits (setTransactionSuccessful). */
    public void v0() {
        database.setTransactionSuccessful();
    }

    /** Ends the current transaction: commits if marked successful, else rolls back (endTransaction). */
    public void p() {
        database.endTransaction();
    }

    public void close() {
        database.close();
    }

    private static final class BoundCursor extends CursorWrapper implements Cursor {
        BoundCursor(android.database.Cursor cursor) {
            super(cursor);
        }
    }
}
