package com.telvebex.commonlib.database.impl;

import com.telvebex.commonlib.database.CursorToVO;
import com.telvebex.commonlib.model.IFuncWith;
import com.telvebex.commonlib.model.Rslt;
import com.telvebex.commonlib.utils.StringUtils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

/**
 * Runs sql as given through a plain Statement with no parameter binding, so any values must
 * already be in the text. Every row is mapped to resultClass.
 */
class SqlServerDalBase$5 implements IFuncWith<Connection, Rslt<ArrayList<Object>>> {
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
            // Success always carries a non-null list.
            ArrayList<Object> list = objs == null ? new ArrayList<Object>(0) : objs;
            return new Rslt<ArrayList<Object>>().bizSuccessRslt(StringUtils.emptyString(), list);
        } catch (InstantiationException ex) {
            return new Rslt<ArrayList<Object>>().bizErrorRslt(ex.getMessage());
        } catch (IllegalAccessException ex) {
            return new Rslt<ArrayList<Object>>().bizErrorRslt(ex.getMessage());
        } catch (SQLException ex) {
            return new Rslt<ArrayList<Object>>().bizErrorRslt(ex.getMessage());
        } finally {
            // The result set is closed before the statement, and its close errors are ignored.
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
	
	public SqlServerDalBase owner;
}
