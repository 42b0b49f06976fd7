package com.telvebex.commonlib.database.impl;

import com.telvebex.commonlib.database.CursorToVO;
import com.telvebex.commonlib.model.IActionWithException;
import com.telvebex.commonlib.model.IFuncWith;
import com.telvebex.commonlib.model.Rslt;
import com.telvebex.commonlib.utils.StringUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Maps every row of a parameterised query to a resultClass object. The connection stays open for
 * the caller.
 */
class SqlServerDalBase$3 implements IFuncWith<Connection, Rslt<ArrayList<Object>>> {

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
            // A null owner throws here and is returned as an error result.
            statement.setQueryTimeout(SqlServerDalBase.getQueryTimeout(this.owner));
            if (action != null) {
                action.accept(statement);
            }
            result = statement.executeQuery();
            ArrayList<Object> objs = null;
            if (result != null) {
                objs = CursorToVO.resultSetToList(result, resultClass, false);
            }
            // A null result set gives an empty list, so success never carries null.
            ArrayList<Object> list = objs == null ? new ArrayList<Object>(0) : objs;
            return new Rslt<ArrayList<Object>>().bizSuccessRslt(StringUtils.emptyString(), list);

        } catch (Exception ex) {
            return new Rslt<ArrayList<Object>>().bizErrorRslt(ex.getMessage());
        } finally {
            // Close errors on the result set are swallowed so the statement below is always
            // closed.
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
