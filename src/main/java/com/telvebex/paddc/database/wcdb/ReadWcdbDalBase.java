/*
 * Gives database access to a file opened by path. init builds a path-based
 * WcdbSQLiteDatabaseManager and a DalBase over it. Each IDalBase method wraps the matching DalBase
 * call in a task, which runTask submits to the shared executor and then waits for. Callers
 * therefore block until their statement finishes, and failures come back as null rather than as
 * exceptions.
 */
package com.telvebex.paddc.database.wcdb;

import android.content.ContentValues;
import android.util.Log;

import com.telvebex.commonlib.database.IDalBase;
import com.telvebex.commonlib.database.ISQLiteDatabaseManager;
import com.telvebex.commonlib.database.impl.DalBase;
import com.telvebex.commonlib.model.Rslt;
import com.telvebex.paddc.service.task.ITaskItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Wcdb数据库访问类，按数据库文件路径打开数据库。
 * 所有SQL都在单线程线程池中执行。
 */
public class ReadWcdbDalBase implements IDalBase {

    /**
     * Static, so all instances of this class share one worker thread and their statements run one
     * at a time in submission order; this executor is separate from WcdbDalBase's.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public ISQLiteDatabaseManager manager;

    public IDalBase dalBase;

    public ReadWcdbDalBase() {}

    /**
     * Exposes the inner DalBase so tasks such as ReadWcdbDalBaseExecuteSqlTask can call it
     * directly, outside the executor.
     */
    public static IDalBase getDalBase(ReadWcdbDalBase base) {
        return base.dalBase;
    }

    /**
     * Must run before any query; until then dalBase is null, and every wrapped call fails inside
     * its task and returns null.
     */
    public void init(String path) {
        manager = new WcdbSQLiteDatabaseManager(path);
        dalBase = new DalBase(manager);
    }

    /**
     * Blocks the caller on future.get. Calling it from a task already running on this executor
     * would wait forever, because the only worker is busy with that task.
     */
    private Object runTask(ITaskItem task) {
        try{
            Future future = executor.submit(new Callable<Object>() {
                public Object call() {
                    return task.execute();
                }
            });
            return future.get();
        } catch (InterruptedException interrupted) {
            // Re-sets the interrupt flag so code further up can still see that the wait was
            // interrupted.
            Thread.currentThread().interrupt();
            return null;
        } catch (Throwable throwable) {
            // Exceptions thrown by the task arrive wrapped in an ExecutionException and are only
            // logged here, so callers must treat a null result as failure.
            Log.e("ReadWcdbDalBase", "task failed", throwable);
            return null;
        }
    }

    @Override
    public Rslt delete(final String table, final String whereClause, final String[] whereArgs) {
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
