/*
 * Tests DalBase against a real SQLite file, with SqliteManager standing in for the database
 * manager that DalBase is built on. setUp gives each test a new, empty Food table. The two tests
 * then check three things: each operation returns its result in an Rslt; query rows are copied
 * into public fields by column name; and failing work leaves no rows behind. They also check that
 * every call opens the manager and closes it again, counted through the opened and closed fields.
 */
package com.telvebex.commonlib.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telvebex.commonlib.database.impl.DalBase;
import com.telvebex.commonlib.model.Rslt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DalBaseTest {

    /** The app implements the manager over WCDB; here android.database.sqlite plays that part. */
    static class SqliteManager implements ISQLiteDatabaseManager {
        /**
         * Each openDatabase call reopens this file, so the tables persist between DalBase calls
         * even though the connection is closed after each one.
         */
        final String path;
        SQLiteDatabase db;
        /**
         * opened and closed count the calls DalBase makes; the tests compare them to prove each
         * open was matched by a close, failures included.
         */
        int opened;
        int closed;

        SqliteManager(String path) {
            this.path = path;
        }

        public void openDatabase() {
            // A null factory makes the platform use its default cursor factory.
            db = SQLiteDatabase.openOrCreateDatabase(path, null);
            opened++;
        }

        public void beginTransaction() { db.beginTransaction(); }

        public void setTransactionSuccessful() { db.setTransactionSuccessful(); }

        public void endTransaction() { db.endTransaction(); }

        public void close() {
            db.close();
            closed++;
        }

        public int delete(String table, String whereClause, String[] whereArgs) {
            return db.delete(table, whereClause, whereArgs);
        }

        public long insert(String table, String nullColumnHack, ContentValues values) {
            // insertOrThrow raises on a constraint failure instead of returning -1, so DalBase
            // sees the duplicate-key insert in failedWorkIsRolledBack as an exception it can
            // report.
            return db.insertOrThrow(table, nullColumnHack, values);
        }

        public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
            return db.update(table, values, whereClause, whereArgs);
        }

        public void execSQL(String sql, Object[] bindArgs) {
            // The platform's execSQL overload that takes bind args rejects a null array, so a
            // statement sent without parameters is passed an empty one.
            db.execSQL(sql, bindArgs == null ? new Object[0] : bindArgs);
        }

        public Cursor rawQuery(String sql, Object[] selectionArgs) {
            String[] args = null;
            if (selectionArgs != null) {
                // rawQuery only takes string arguments, so each value is turned into text: the
                // bind value 5 is sent as "5".
                args = new String[selectionArgs.length];
                for (int i = 0; i < args.length; i++) {
                    args[i] = String.valueOf(selectionArgs[i]);
                }
            }
            return db.rawQuery(sql, args);
        }
    }

    /** A row as the app's VO classes declare one: public fields named after the columns. */
    public static class Food {
        public int TId;
        public String FoodName;
        public double SalePrice1;
        public boolean Sellout;
        /**
         * Remark's initial value lets the test see that a NULL column overwrites a field with
         * null.
         */
        public String Remark = "unset";
        /**
         * No column has this name, so the field must keep its initial value after mapping.
         */
        public String NotAColumn = "kept";
    }

    SqliteManager manager;
    DalBase dal;

    @Before
    public void setUp() {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dal.db");
        // Deleting the file first makes every test start from an empty database, so row ids begin
        // again at 1.
        file.delete();
        manager = new SqliteManager(file.getPath());
        dal = new DalBase(manager);
        Rslt created = dal.execSQL("CREATE TABLE Food (TId INTEGER PRIMARY KEY, FoodName TEXT, SalePrice1 REAL, Sellout INTEGER, Remark TEXT)", null);
        assertTrue(created.getMessage(), created.isDefaultBizSuccess());
    }

    private int count() {
        // queryInt returns the count as an Integer inside the Rslt data.
        return (Integer) dal.queryInt("SELECT COUNT(*) FROM Food", null).getData();
    }

    @Test
    public void operationsRunAndRowsMapToVo() {
        ContentValues values = new ContentValues();
        values.put("FoodName", "Rice");
        values.put("SalePrice1", 2.5);
        values.put("Sellout", 1);
        Rslt inserted = dal.insert("Food", null, values);
        assertTrue(inserted.isDefaultBizSuccess());
        // The Rslt data holds the new row id, 1 for the first row.
        assertEquals(1L, inserted.getData());

        // Both statements get their own bind array; Tea becomes TId 2 and Soup TId 3.
        Rslt batch = dal.execSQLBatch(
                Arrays.asList("INSERT INTO Food (FoodName, SalePrice1, Sellout) VALUES (?, ?, ?)",
                        "INSERT INTO Food (FoodName, SalePrice1, Sellout) VALUES (?, ?, ?)"),
                Arrays.asList(new Object[]{"Tea", 8, 0}, new Object[]{"Soup", 12.75, 0}));
        assertTrue(batch.isDefaultBizSuccess());

        ContentValues price = new ContentValues();
        price.put("SalePrice1", 9.0);
        assertEquals(1, dal.update("Food", price, "FoodName = ?", new String[]{"Tea"}).getData());
        assertEquals(1, dal.delete("Food", "FoodName = ?", new String[]{"Soup"}).getData());
        assertEquals(0, dal.delete("Food", "FoodName = ?", new String[]{"None"}).getData());
        // Rice and Tea remain after Soup's delete.
        assertEquals(2, count());
        // Only Tea, now priced 9.0, is over 5, so the maximum id is 2.
        assertEquals(2, (int) (Integer) dal.queryInt("SELECT MAX(TId) FROM Food WHERE SalePrice1 > ?", new Object[]{5}).getData());
        // A query that finds no row is expected to give 0 rather than fail.
        assertEquals(0, (int) (Integer) dal.queryInt("SELECT TId FROM Food WHERE TId = ?", new Object[]{99}).getData());

        // The Extra column has no matching field, so mapping must skip it.
        Rslt list = dal.queryList("SELECT TId, FoodName, SalePrice1, Sellout, Remark, 1 AS Extra FROM Food ORDER BY TId", null, Food.class);
        assertTrue(list.isDefaultBizSuccess());
        ArrayList rows = (ArrayList) list.getData();
        assertEquals(2, rows.size());
        Food rice = (Food) rows.get(0);
        assertEquals(1, rice.TId);
        assertEquals("Rice", rice.FoodName);
        assertEquals(2.5, rice.SalePrice1, 0);
        // The stored integer 1 maps to true for a boolean field.
        assertTrue(rice.Sellout);
        assertEquals(null, rice.Remark);
        assertEquals("kept", rice.NotAColumn);
        Food tea = (Food) rows.get(1);
        assertEquals("Tea", tea.FoodName);
        assertEquals(9.0, tea.SalePrice1, 0);
        assertFalse(tea.Sellout);

        // every call opened and closed the manager once
        assertEquals(manager.opened, manager.closed);
    }

    @Test
    public void failedWorkIsRolledBack() {
        // This row is the single row that every later count must still find.
        dal.execSQL("INSERT INTO Food (FoodName) VALUES (?)", new Object[]{"Rice"});

        // the second statement fails, so the first one's row is not kept
        Rslt batch = dal.execSQLBatch(
                Arrays.asList("INSERT INTO Food (FoodName) VALUES (?)", "INSERT INTO NoTable VALUES (?)"),
                Arrays.asList(new Object[]{"Tea"}, new Object[]{1}));
        assertFalse(batch.isDefaultBizSuccess());
        // The failure message carries the database error text, which names the missing table.
        assertTrue(batch.getMessage().contains("NoTable"));
        assertEquals(1, count());

        // a short bind list fails the whole batch as well
        assertFalse(dal.execSQLBatch(Arrays.asList("DELETE FROM Food", "DELETE FROM Food"),
                Arrays.asList(new Object[0])).isDefaultBizSuccess());
        assertEquals(1, count());

        // a duplicate key fails the insert and the manager is still closed
        ContentValues dup = new ContentValues();
        dup.put("TId", 1);
        // TId 1 already belongs to Rice, so this insert breaks the primary key.
        assertFalse(dal.insert("Food", null, dup).isDefaultBizSuccess());
        assertFalse(dal.queryList("SELECT * FROM NoTable", null, Food.class).isDefaultBizSuccess());
        assertEquals(manager.opened, manager.closed);
        assertEquals(1, count());
    }
}
