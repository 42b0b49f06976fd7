// Stand-in for WCDB (com.tencent.wcdb.database): an open helper that creates/upgrades the database through android.database.sqlite.
package com.tencent.wcdb.database;

import android.content.Context;

public abstract class SQLiteOpenHelper {

    private final android.database.sqlite.SQLiteOpenHelper helper;
    private android.database.sqlite.SQLiteDatabase openedDatabase;
    private SQLiteDatabase database;

    /** name is the database file in the app's databases folder; version starts create/upgrade. */
    public SQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        helper = new android.database.sqlite.SQLiteOpenHelper(context, name, null, version) {
            @Override
            public void onCreate(android.database.sqlite.SQLiteDatabase db) {
                SQLiteOpenHelper.this.onCreate(wrap(db));
            }

            @Override
            public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
                SQLiteOpenHelper.this.onUpgrade(wrap(db), oldVersion, newVersion);
            }
        };
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    /** Opens (creating or upgrading first when needed) the database for reading and writing (getWritableDatabase). */
    public SQLiteDatabase j() {
        return wrap(helper.getWritableDatabase());
    }

    private synchronized SQLiteDatabase wrap(android.database.sqlite.SQLiteDatabase db) {
        if (db != openedDatabase) {
            openedDatabase = db;
            database = new SQLiteDatabase(db);
        }
        return database;
    }
}
