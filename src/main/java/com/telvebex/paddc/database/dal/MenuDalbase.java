/*
 * Defines the local database named menu at schema version 5, holding the GuaDan and LocateInfo
 * tables. A fresh database gets both tables in onCreate. An older one is brought forward in
 * onUpgrade by ensureColumns, which creates LocateInfo and adds GuaDan columns only when a schema
 * probe finds them absent.
 */
package com.telvebex.paddc.database.dal;

import com.telvebex.paddc.MyApplication;
import com.telvebex.paddc.database.wcdb.WcdbDalBase;
import com.tencent.wcdb.database.SQLiteDatabase;

public class MenuDalbase extends WcdbDalBase {
    public MenuDalbase() {
        super(MyApplication.getInstance().getApplicationContext(), "menu", null, 5);
        // init wires the query layer to this helper; without it the inherited IDalBase methods
        // have no DalBase to call.
        init();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        super.onCreate(db);
        String sql = "CREATE TABLE IF NOT EXISTS GuaDan([TId] INTEGER PRIMARY KEY autoincrement,[Content] text,[TotalQty] text,[TotalAmt] text,"
                + "[TableInfo] text,[TableNameAndNo] text,[OrderTaste] text,[CreateTime] TimeStamp NOT NULL DEFAULT (datetime('now','localtime')))";
        db.execSQL(sql);
        sql = "CREATE TABLE IF NOT EXISTS LocateInfo([TId] INTEGER PRIMARY KEY autoincrement,[DogNo] text,[Name] text,[No] text,[Type] INTEGER,[Status] INTEGER)";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);
        // ensureColumns runs on every upgrade whatever oldVersion is, and its checks make repeated
        // runs add nothing twice.
        ensureColumns(db);
    }

    public final void ensureColumns(SQLiteDatabase db) {
        String tableName = "LocateInfo";
        String sql = String.format("select count(*) from sqlite_master where type='table' and [name]='%s'", tableName);
        boolean exists = tableExists(sql, db);
        if (!exists) {
            sql = "CREATE TABLE IF NOT EXISTS LocateInfo([TId] INTEGER PRIMARY KEY autoincrement,[DogNo] text,[Name] text,[No] text,[Type] INTEGER,[Status] INTEGER)";
            db.execSQL(sql);
        }

        tableName = "GuaDan";
        String columnName = "TableInfo";
        // Because %% becomes a literal percent, the TableInfo probe reads ... sql like
        // '%TableInfo%'. That is a substring match against the table's stored CREATE statement, so
        // any occurrence of the name counts as the column existing.
        sql = String.format("select count(*) from sqlite_master where type='table' and [name]='%s' and sql like '%%%s%%'", tableName, columnName);
        exists = tableExists(sql, db);
        if (!exists) {
            sql = "ALTER TABLE GuaDan ADD COLUMN TableInfo text";
            db.execSQL(sql);
        }

        columnName = "TableNameAndNo";
        sql = String.format("select count(*) from sqlite_master where type='table' and [name]='%s' and sql like '%%%s%%'", tableName, columnName);
        exists = tableExists(sql, db);
        if (!exists) {
            sql = "ALTER TABLE GuaDan ADD COLUMN TableNameAndNo text";
            db.execSQL(sql);
        }

        columnName = "OrderTaste";
        sql = String.format("select count(*) from sqlite_master where type='table' and [name]='%s' and sql like '%%%s%%'", tableName, columnName);
        exists = tableExists(sql, db);
        if (!exists) {
            sql = "ALTER TABLE GuaDan ADD COLUMN OrderTaste text";
            db.execSQL(sql);
        }
    }
}
