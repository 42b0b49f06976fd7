package com.telvebex.commonlib.database.impl;

import com.telvebex.commonlib.database.ISqlServerDalBase;
import com.telvebex.commonlib.model.IActionWithException;
import com.telvebex.commonlib.model.Rslt;

import java.sql.Connection;
import java.util.ArrayList;

public class SqlServerDalBase implements ISqlServerDalBase {

    public int queryTimeout;
    public Connection connection;

    /**
     * Works on the caller's open connection, which it never closes.
     */
    public SqlServerDalBase(Connection connection, int queryTimeout) {
        this.connection = connection;
        this.queryTimeout = queryTimeout;
    }

    /**
     * Timeout is in seconds for JDBC statements; 0, the field's default, means no limit.
     */
    public static int getQueryTimeout(SqlServerDalBase base) {
        return base.queryTimeout;
    }

    /**
     * binder sets the statement's parameters; it may be null when sql has none.
     */
    public Rslt<Integer> executeUpdate(String sql, IActionWithException binder) {
        SqlServerDalBase$1 func = new SqlServerDalBase$1();
        func.owner = this;
        func.sql = sql;
        func.action = binder;
        return func.apply(this.connection);
    }

    public Rslt<Object> queryObject(String sql, IActionWithException binder, Class resultClass) {
        SqlServerDalBase$2 func = new SqlServerDalBase$2();
        func.owner = this;
        func.sql = sql;
        func.action = binder;
        func.resultClass = resultClass;
        return func.apply(this.connection);
    }

    public Rslt<ArrayList<Object>> queryList(String sql, IActionWithException binder, Class resultClass) {
        SqlServerDalBase$3 func = new SqlServerDalBase$3();
        func.owner = this;
        func.sql = sql;
        func.action = binder;
        func.resultClass = resultClass;
        return func.apply(this.connection);
    }

    public Rslt<Boolean> execute(String sql) {
        SqlServerDalBase$4 func = new SqlServerDalBase$4();
        func.owner = this;
        func.sql = sql;
        return func.apply(this.connection);
    }

    /**
     * Runs sql as given, without parameters.
     */
    public Rslt<ArrayList<Object>> query(String sql, Class resultClass) {
        SqlServerDalBase$5 func = new SqlServerDalBase$5();
        func.owner = this;
        func.sql = sql;
        func.resultClass = resultClass;
        return func.apply(this.connection);
    }
}
