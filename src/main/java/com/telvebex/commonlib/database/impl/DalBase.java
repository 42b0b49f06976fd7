/*
 * Runs SQLite inserts, updates, deletes, raw SQL and queries through an ISQLiteDatabaseManager,
 * each as its own transaction. Every public operation wraps its work in a callback and hands it to
 * runInTransaction. That method opens the database, begins a transaction and runs the callback. It
 * commits only when the returned Rslt reports business success, then ends the transaction and
 * closes the manager. Results and failures both come back as Rslt values carrying row counts, row
 * ids or mapped lists.
 */
package com.telvebex.commonlib.database.impl;

import android.content.ContentValues;
import android.database.Cursor;

import com.telvebex.commonlib.database.CursorToVO;
import com.telvebex.commonlib.database.IDalBase;
import com.telvebex.commonlib.database.ISQLiteDatabaseManager;
import com.telvebex.commonlib.model.IFuncWith;
import com.telvebex.commonlib.model.Rslt;
import com.telvebex.commonlib.model.RsltAccessCode;
import com.telvebex.commonlib.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class DalBase implements IDalBase {

    /**
     * Must be set before any operation; when it is null, runInTransaction throws and each public
     * method turns that into an error Rslt.
     */
    public ISQLiteDatabaseManager databaseManager;

    public DalBase(ISQLiteDatabaseManager databaseManager) {
        this.databaseManager = databaseManager;
    }

    /**
     * The data of a successful result is the count db.delete reports. The outer catch only sees
     * the null-manager exception or something thrown while ending or closing, because
     * runInTransaction already turns callback failures into error results.
     */
    @Override
    public Rslt delete(final String table, final String whereClause, final String[] whereArgs) {
        try {
            return runInTransaction(new IFuncWith<ISQLiteDatabaseManager, Rslt<Integer>>() {
                @Override
                public Rslt<Integer> apply(ISQLiteDatabaseManager db) {
                    int deletedCount = db.delete(table, whereClause, whereArgs);
                    return new Rslt<Integer>().bizSuccessRslt(StringUtils.emptyString(), deletedCount);
                }
            });
        } catch (Exception e) {
            return new Rslt().bizErrorRslt(e.getMessage());
        }
    }

    /**
     * The data is the row id returned by db.insert, and the Rslt reports business success whatever
     * that id is, so a caller must inspect the id itself.
     */
    @Override
    public Rslt insert(final String table, final String nullColumnHack, final ContentValues values) {
        try {
            return runInTransaction(new IFuncWith<ISQLiteDatabaseManager, Rslt<Long>>() {
                @Override
                public Rslt<Long> apply(ISQLiteDatabaseManager db) {
                    long row = db.insert(table, nullColumnHack, values);
                    return new Rslt<Long>().bizSuccessRslt(StringUtils.emptyString(), row);
                }
            });
        } catch (Exception e) {
            return new Rslt().bizErrorRslt(e.getMessage());
        }
    }

    /**
     * Same flow as delete; the data is the number of rows db.update reports as affected.
     */
    @Override
    public Rslt update(final String table, final ContentValues values, final String whereClause, final String[] whereArgs) {
        try {
            return runInTransaction(new IFuncWith<ISQLiteDatabaseManager, Rslt<Integer>>() {
                @Override
                public Rslt<Integer> apply(ISQLiteDatabaseManager db) {
                    int rowsAffected = db.update(table, values, whereClause, whereArgs);
                    return new Rslt<Integer>().bizSuccessRslt(StringUtils.emptyString(), rowsAffected);
                }
            });
        } catch (Exception e) {
            return new Rslt().bizErrorRslt(e.getMessage());
        }
    }

    /**
     * A success carries no data, only an empty message.
     */
    @Override
    public Rslt execSQL(final String sql, final Object[] bindArgs) {
        try {
            return runInTransaction(new IFuncWith<ISQLiteDatabaseManager, Rslt<String>>() {
                @Override
                public Rslt<String> apply(ISQLiteDatabaseManager db) {
                    db.execSQL(sql, bindArgs);
                    return new Rslt<String>().bizSuccessRslt(StringUtils.emptyString());
                }
            });
        } catch (Exception e) {
            return new Rslt().bizErrorRslt(e.getMessage());
        }
    }

    /**
     * sqls and bindArgs are parallel lists: statement i runs with element i of bindArgs as its
     * Object[] arguments, so bindArgs needs at least as many elements as sqls. All statements
     * share one transaction; if statement 2 of 3 throws, the loop stops and the transaction is
     * never marked successful. An empty sqls list runs nothing and still succeeds.
     */
    @Override
    public Rslt execSQLBatch(final List sqls, final List bindArgs) {
        try {
            return runInTransaction(new IFuncWith<ISQLiteDatabaseManager, Rslt<String>>() {
                @Override
                public Rslt<String> apply(ISQLiteDatabaseManager db) {

                    for (int i = 0; i < sqls.size(); i++) {
                        db.execSQL((String) sqls.get(i), (Object[]) bindArgs.get(i));
                    }
                    return new Rslt<String>().bizSuccessRslt(StringUtils.emptyString());
                }
            });
        } catch (Exception e) {
            return new Rslt().bizErrorRslt(e.getMessage());
        }
    }

    /**
     * Maps every row of the raw query to a resultClass instance through CursorToVO; a null cursor
     * yields an empty list, never a null one.
     */
    @Override
    public Rslt queryList(final String sql, final Object[] selectionArgs, final Class resultClass) {
        try {
            return runInTransaction(new IFuncWith<ISQLiteDatabaseManager, Rslt<ArrayList<Object>>>() {
                @Override
                public Rslt<ArrayList<Object>> apply(ISQLiteDatabaseManager db) {
                    ArrayList<Object> objs = null;
                    Cursor cursor = null;
                    try {
                        cursor = db.rawQuery(sql, selectionArgs);
                        if (cursor != null) {
                            objs = CursorToVO.cursorToList(cursor, resultClass, false);
                        }
                    } catch (InstantiationException ex) {
                        Rslt rslt = new Rslt<ArrayList<Object>>().bizErrorRslt(ex.getMessage());
                        rslt.setAccessCode(RsltAccessCode.Error);
                        return rslt;
                    } catch (IllegalAccessException ex) {
                        Rslt rslt = new Rslt<ArrayList<Object>>().bizErrorRslt(ex.getMessage());
                        rslt.setAccessCode(RsltAccessCode.Error);
                        return rslt;
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }

                    ArrayList<Object> list = objs == null ? new ArrayList<Object>(0) : objs;
                    return new Rslt<ArrayList<Object>>().bizSuccessRslt(StringUtils.emptyString(), list);
                }
            });
        } catch (Exception e) {
            // Sets the Error access code here too, matching what runInTransaction sets for the
            // failures it catches itself.
            Rslt rslt = new Rslt<ArrayList<Object>>().bizErrorRslt(e.getMessage());
            rslt.setAccessCode(RsltAccessCode.Error);
            return rslt;
        }
    }

    /**
     * Returns the first column of the first row as an int. An empty result or a null cursor gives
     * 0, the same as a real zero, so the data alone cannot tell them apart.
     */
    @Override
    public Rslt queryInt(final String sql, final Object[] selectionArgs) {
        try {
            return runInTransaction(new IFuncWith<ISQLiteDatabaseManager, Rslt<Integer>>() {
                @Override
                public Rslt<Integer> apply(ISQLiteDatabaseManager db) {
                    Cursor cursor = null;
                    try {
                        cursor = db.rawQuery(sql, selectionArgs);
                        if (cursor != null && cursor.moveToFirst()) {
                            return new Rslt<Integer>().bizSuccessRslt(StringUtils.emptyString(), cursor.getInt(0));
                        }
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    return new Rslt<Integer>().bizSuccessRslt(StringUtils.emptyString(), 0);
                }
            });
        } catch (Exception e) {
            return new Rslt().bizErrorRslt(e.getMessage());
        }
    }

    // Runs the action in a transaction, committing only on business success; the manager is always closed afterwards.
    public final Rslt runInTransaction(IFuncWith addAction) throws Exception {

        // Checked before the try so that a missing manager throws to the caller instead of
        // reaching endTransaction and close in the finally block.
        if (databaseManager == null) {
            throw new Exception("databaseManager is null");
        }
        try {
            databaseManager.openDatabase();
            databaseManager.beginTransaction();

            Rslt rslt = (Rslt) addAction.apply(databaseManager);

            // Only a result reporting default business success marks the transaction successful;
            // any other result, or an exception from the callback, leaves it unmarked when
            // endTransaction runs.
            if (rslt.isDefaultBizSuccess()) {
                databaseManager.setTransactionSuccessful();
            }

            return rslt;

        } catch (Exception ex) {
            Rslt rslt = new Rslt().bizErrorRslt(ex.getMessage());
            rslt.setAccessCode(RsltAccessCode.Error);
            return rslt;
        } finally {
            // Because close follows every endTransaction, each later operation reopens the
            // database through openDatabase.
            if (databaseManager != null) {

                databaseManager.endTransaction();
                databaseManager.close();
            }
        }
    }
}
