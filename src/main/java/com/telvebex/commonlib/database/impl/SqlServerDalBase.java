/*
 * Runs SQL against a JDBC connection and returns most outcomes as an Rslt rather than throwing.
 * Each public method fills in a small function object with the SQL, an optional parameter binder
 * and a result class, points its owner back at this instance, and applies it to the shared
 * connection. Each function creates a statement and applies the owner's query timeout. It binds
 * parameters when a binder is given, executes, and maps rows to resultClass objects through
 * CursorToVO. The result set and statement are closed in a finally block, while the connection
 * stays open for further calls.
 */
package com.telvebex.commonlib.database.impl;

import com.telvebex.commonlib.database.CursorToVO;
import com.telvebex.commonlib.database.ISqlServerDalBase;
import com.telvebex.commonlib.model.IActionWithException;
import com.telvebex.commonlib.model.IFuncWith;
import com.telvebex.commonlib.model.Rslt;
import com.telvebex.commonlib.utils.StringUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

public class SqlServerDalBase implements ISqlServerDalBase {

    /**
     * Seconds passed to setQueryTimeout on every statement; under JDBC, 0 means no limit.
     */
    public int queryTimeout;
    /**
     * Shared by all calls on this instance; each call creates and closes its own statement on it.
     */
    public Connection connection;

    /**
     * Works on the caller's open connection, which it never closes.
     */
    public SqlServerDalBase(Connection connection, int queryTimeout) {
        this.connection = connection;
        this.queryTimeout = queryTimeout;
    }

    /**
     * Lets the nested function classes read the timeout through their owner field; a null base
     * throws NullPointerException here.
     */
    public static int getQueryTimeout(SqlServerDalBase base) {
        return base.queryTimeout;
    }

    /**
     * binder sets the statement's parameters; it may be null when sql has none.
     */
    public Rslt<Integer> executeUpdate(String sql, IActionWithException binder) {
        ExecuteUpdateFunc func = new ExecuteUpdateFunc();
        // owner must be assigned before apply, because every function reads queryTimeout through
        // it.
        func.owner = this;
        func.sql = sql;
        func.action = binder;
        return func.apply(this.connection);
    }

    /**
     * Only the first row is mapped and any further rows are ignored; an empty result is reported
     * as an error with an empty message.
     */
    public Rslt<Object> queryObject(String sql, IActionWithException binder, Class resultClass) {
        QueryObjectFunc func = new QueryObjectFunc();
        func.owner = this;
        func.sql = sql;
        func.action = binder;
        func.resultClass = resultClass;
        return func.apply(this.connection);
    }

    /**
     * Maps every row; an empty result is a success with an empty list.
     */
    public Rslt<ArrayList<Object>> queryList(String sql, IActionWithException binder, Class resultClass) {
        QueryListFunc func = new QueryListFunc();
        func.owner = this;
        func.sql = sql;
        func.action = binder;
        func.resultClass = resultClass;
        return func.apply(this.connection);
    }

    /**
     * Takes no binder, so any parameter markers in sql are never bound.
     */
    public Rslt<Boolean> execute(String sql) {
        ExecuteFunc func = new ExecuteFunc();
        func.owner = this;
        func.sql = sql;
        return func.apply(this.connection);
    }

    /**
     * Runs sql as given, without parameters.
     */
    public Rslt<ArrayList<Object>> query(String sql, Class resultClass) {
        QueryFunc func = new QueryFunc();
        func.owner = this;
        func.sql = sql;
        func.resultClass = resultClass;
        return func.apply(this.connection);
    }

    /**
     * Prepares sql, applies the timeout and the binder, and returns the executeUpdate count, for
     * example 3 when three rows change. Any exception, including one thrown by the binder, becomes
     * an error Rslt with its message.
     */
    static class ExecuteUpdateFunc implements IFuncWith<Connection, Rslt<Integer>> {

    	public String sql;
    	public IActionWithException action;


    	@Override
    	public Rslt<Integer> apply(Connection conn) {

    		PreparedStatement statement = null;
            try {

                statement = conn.prepareStatement(sql);

                statement.setQueryTimeout(SqlServerDalBase.getQueryTimeout(this.owner));

                if (action != null) {
                    action.accept(statement);
                }

                int result = statement.executeUpdate();
                return new Rslt<Integer>().bizSuccessRslt(StringUtils.emptyString(), result);

            } catch (Exception ex) {
                return new Rslt<Integer>().bizErrorRslt(ex.getMessage());
            } finally {
                // Closing is attempted even after an error; a failure to close is only printed, so
                // it never replaces the result already being returned.
                if (statement != null) {
                    try {
                        statement.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }
    	}

    	/**
    	 * Set by the creating method and read only for the query timeout.
    	 */
    	public SqlServerDalBase owner;
    }

    static class QueryObjectFunc implements IFuncWith<Connection, Rslt<Object>> {

    	public String sql;
    	public IActionWithException action;
    	public Class resultClass;

    	@Override
    	public Rslt<Object> apply(Connection conn) {

    		PreparedStatement statement = null;
            ResultSet result = null;
            try {
                statement = conn.prepareStatement(sql);
                statement.setQueryTimeout(SqlServerDalBase.getQueryTimeout(this.owner));

                if (action != null) {
                    action.accept(statement);
                }

                result = statement.executeQuery();
                // next() moves to the first row; when it returns false nothing matched, and the
                // function falls through to an error with an empty message, unlike the caught
                // failures below, which carry the exception's message.
                if (result != null && result.next()) {
                    Object obj = CursorToVO.resultSetToObject(result, resultClass);
                    return new Rslt<Object>().bizSuccessRslt(StringUtils.emptyString(), obj);
                }

                return new Rslt<Object>().bizErrorRslt(StringUtils.emptyString());
            } catch (Exception ex) {
                return new Rslt<Object>().bizErrorRslt(ex.getMessage());
            } finally {
                // The result set is closed before its statement; a failure closing it is silently
                // ignored, while a failure closing the statement is printed.
                try {
                    if (result != null) {
                        result.close();
                    }
                } catch (SQLException ex) {
                }
                if (statement != null) {
                    try {
                        statement.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }
    	}

    	public SqlServerDalBase owner;
    }

    /**
     * Same steps as QueryObjectFunc, but maps all rows with resultSetToList and substitutes an
     * empty list when no mapping was done.
     */
    static class QueryListFunc implements IFuncWith<Connection, Rslt<ArrayList<Object>>> {

    	public String sql;
    	public IActionWithException action;
    	public Class resultClass;

    	@Override
    	public Rslt<ArrayList<Object>> apply(
    			Connection conn) {

    		PreparedStatement statement = null;
            ResultSet result = null;
            try {
                statement = conn.prepareStatement(sql);
                statement.setQueryTimeout(SqlServerDalBase.getQueryTimeout(this.owner));
                if (action != null) {
                    action.accept(statement);
                }
                result = statement.executeQuery();
                ArrayList<Object> objs = null;
                if (result != null) {
                    objs = CursorToVO.resultSetToList(result, resultClass, false);
                }
                ArrayList<Object> list = objs == null ? new ArrayList<Object>(0) : objs;
                return new Rslt<ArrayList<Object>>().bizSuccessRslt(StringUtils.emptyString(), list);

            } catch (Exception ex) {
                return new Rslt<ArrayList<Object>>().bizErrorRslt(ex.getMessage());
            } finally {
                try {
                    if (result != null) {
                        result.close();
                    }
                } catch (SQLException ex) {
                }

                if (statement != null) {
                    try {
                        statement.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }

            }
    	}

    	public SqlServerDalBase owner;
    }

    /**
     * Runs sql with execute and no parameters. Under JDBC, execute returns true when the first
     * result is a ResultSet and false for an update count or no result, so a success's data
     * reports that and not whether the statement worked. A failure carries false as its data.
     */
    static class ExecuteFunc implements IFuncWith<Connection, Rslt<Boolean>> {

    	public String sql;

    	@Override
    	public Rslt<Boolean> apply(Connection conn) {

    		 PreparedStatement statement = null;
    	        try {

    	            statement = conn.prepareStatement(sql);
    	            statement.setQueryTimeout(SqlServerDalBase.getQueryTimeout(this.owner));

    	            boolean isSuccess = statement.execute();
    	            return new Rslt<Boolean>().bizSuccessRslt(StringUtils.emptyString(), isSuccess);

    	        } catch (Exception ex) {
    	            return new Rslt<Boolean>().bizErrorRslt(ex.getMessage(), false);
    	        } finally {
    	            if (statement != null) {
    	                try {
    	                    statement.close();
    	                } catch (SQLException e) {
    	                    e.printStackTrace();
    	                }
    	            }
    	        }
    	}

    	public SqlServerDalBase owner;

    }

    /**
     * Uses a plain Statement, so sql is sent exactly as given with no binding step.
     */
    static class QueryFunc implements IFuncWith<Connection, Rslt<ArrayList<Object>>> {
    	public String sql;
    	public Class resultClass;

    	@Override
    	public Rslt<ArrayList<Object>> apply(Connection conn) {
    		Statement statement = null;
            ResultSet result = null;
            try {
                statement = conn.createStatement();
                statement.setQueryTimeout(SqlServerDalBase.getQueryTimeout(this.owner));
                result = statement.executeQuery(sql);
                ArrayList<Object> objs = null;
                if (result != null) {
                    objs = CursorToVO.resultSetToList(result, resultClass, false);
                }
                ArrayList<Object> list = objs == null ? new ArrayList<Object>(0) : objs;
                return new Rslt<ArrayList<Object>>().bizSuccessRslt(StringUtils.emptyString(), list);
            } catch (InstantiationException ex) {
                return new Rslt<ArrayList<Object>>().bizErrorRslt(ex.getMessage());
            } catch (IllegalAccessException ex) {
                return new Rslt<ArrayList<Object>>().bizErrorRslt(ex.getMessage());
            } catch (SQLException ex) {
                return new Rslt<ArrayList<Object>>().bizErrorRslt(ex.getMessage());
            } finally {
                if (result != null) {
                    try {
                        result.close();
                    } catch (SQLException ex) {
                    }
                }

                if (statement != null) {
                    try {
                        statement.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }
    	}

    	/**
    	 * Set by query before apply and read only for the query timeout.
    	 */
    	public SqlServerDalBase owner;
    }
}
