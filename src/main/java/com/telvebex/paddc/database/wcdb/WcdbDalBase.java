/*
 * Combines a WCDB open helper with IDalBase. Subclasses create and migrate their schema in
 * onCreate and onUpgrade, then call init so that a DalBase reads and writes through this helper.
 * Every IDalBase method wraps the matching DalBase call in a task, submits it to a single shared
 * worker thread and blocks until it returns, logging any failure and returning null.
 */
package com.telvebex.paddc.database.wcdb;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.telvebex.commonlib.database.IDalBase;
import com.telvebex.commonlib.database.ISQLiteDatabaseManager;
import com.telvebex.commonlib.database.impl.DalBase;
import com.telvebex.commonlib.model.Rslt;
import com.telvebex.paddc.service.task.ITaskItem;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class WcdbDalBase extends SQLiteOpenHelper implements IDalBase {

    /**
     * One static worker serves all subclasses, so statements from every helper built on this class
     * run serially; ReadWcdbDalBase keeps its own separate executor.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public ISQLiteDatabaseManager manager;

    /**
     * Null until init runs; wrapped calls made before that fail in the worker and return null.
     */
    public IDalBase dalBase;

    /**
     * 数据库的构造函数
     *
     * @param context 应用程序上下文Context
     * @param name 数据库名字 例：“my.db”
     * @param factory  一般都是null
     * @param version  当前数据库的版本，值必须是整数并且是递增的状态
     */
    public WcdbDalBase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public static IDalBase getDalBase(WcdbDalBase base) {
        return base.dalBase;
    }

    /**
     * 当数据库不存在的时候会调用此函数
     * @param db 数据库
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    /**
     * 当数据版本需要更新的时候会调用此函数
     * @param db 数据库
     * @param oldVersion 旧的版本
     * @param newVersion 新的版本
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void init() {
        // The manager gets this helper rather than a path, so it takes its connection from the
        // helper when it is opened.
        manager = new WcdbSQLiteDatabaseManager(this);
        dalBase = new DalBase(manager);
    }

    /**
     * Runs directly on the supplied db rather than through runTask. The query must return a count
     * in its first column. The result is true only when that count is above zero, and an empty
     * result or any exception gives false.
     */
    public boolean tableExists(String sql, SQLiteDatabase db) {
        boolean exists = false;

        try (Cursor cursor = db.rawQuery(sql, null)) {
            if (cursor.moveToNext() && cursor.getInt(0) > 0) {
                exists = true;
            }
        } catch (Exception ex) {
        }

        return exists;
    }

    /**
     * Blocks the calling thread until the worker finishes; calling it from code already running on
     * the worker would deadlock, because the single thread is occupied.
     */
    public final Object runTask(ITaskItem task) {
        try{
            Future future = executor.submit(new Callable<Object>() {
                public Object call() {
                    return task.execute();
                }
            });
            return future.get();
        } catch (Throwable throwable) {
            // Only an interrupt while waiting re-sets the thread's interrupt flag; exceptions from
            // the task itself arrive wrapped in ExecutionException and are just logged.
            if (throwable instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            Log.e("WcdbDalBase", "runTask failed", throwable);
            return null;
        }
    }

    @Override
    public Rslt delete(final String table, final String whereClause, final String[] whereArgs) {
        // Each override follows the same pattern: the anonymous task captures the final arguments,
        // and the worker thread reads them when it runs the task.
        return (Rslt)runTask(new ITaskItem<Rslt<Integer>>() {
            @Override
            public Rslt execute() {
                return dalBase.delete(table, whereClause, whereArgs);
            }
        });
    }

    @Override
    public Rslt insert(final String table, final String nullColumnHack, final ContentValues values) {
        return (Rslt)runTask(new ITaskItem<Rslt<Long>>() {
            @Override
            public Rslt execute() {
                return dalBase.insert(table, nullColumnHack, values);
            }
        });
    }

    @Override
    public Rslt update(final String table, final ContentValues values, final String whereClause, final String[] whereArgs) {
        return (Rslt)runTask(new ITaskItem<Rslt<Integer>>() {
            @Override
            public Rslt execute() {
                return dalBase.update(table, values, whereClause, whereArgs);
            }
        });
    }

    @Override
    public Rslt queryInt(final String sql, final Object[] param) {
        return (Rslt)runTask(new ITaskItem<Rslt<String>>() {
            @Override
            public Rslt execute() {
                return dalBase.queryInt(sql, param);
            }
        });
    }

    @Override
    public Rslt execSQLBatch(final List sql, final List param) {
        return (Rslt)runTask(new ITaskItem<Rslt<String>>() {
            @Override
            public Rslt execute() {
                return dalBase.execSQLBatch(sql, param);
            }
        });
    }

    @Override
    public Rslt queryList(final String sql, final Object[] param, final Class classOfObjects) {
        return (Rslt)runTask(new ITaskItem<Rslt<ArrayList<Object>>>() {
            @Override
            public Rslt execute() {
                return dalBase.queryList(sql, param, classOfObjects);
            }
        });
    }

    @Override
    public Rslt execSQL(final String sql, final Object[] param) {
        return (Rslt)runTask(new ITaskItem<Rslt<Integer>>() {
            @Override
            public Rslt execute() {
                return dalBase.execSQL(sql, param);
            }
        });
    }
}
