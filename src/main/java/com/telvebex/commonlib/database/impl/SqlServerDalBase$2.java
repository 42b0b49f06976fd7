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

/**
 * Maps the first row of a parameterised query to one resultClass object. Further rows are ignored,
 * and the connection stays open for the caller.
 */
class SqlServerDalBase$2 implements IFuncWith<Connection, Rslt<Object>> {

	public String sql;
	public IActionWithException action;
	public Class resultClass;
	
	@Override
	public Rslt<Object> apply(Connection conn) {
		
		PreparedStatement statement = null;
        ResultSet result = null;
        try {
            statement = conn.prepareStatement(sql);
            // A null owner fails here and comes back as an error result.
            statement.setQueryTimeout(SqlServerDalBase.getQueryTimeout(this.owner));

            if (action != null) {
                action.accept(statement);
            }

            result = statement.executeQuery();
            if (result != null && result.next()) {
                Object obj = CursorToVO.resultSetToObject(result, resultClass);
                return new Rslt<Object>().bizSuccessRslt(StringUtils.emptyString(), obj);
            }

            // No row is reported as a business error with an empty message rather than a success
            // with null.
            return new Rslt<Object>().bizErrorRslt(StringUtils.emptyString());
        } catch (Exception ex) {
            return new Rslt<Object>().bizErrorRslt(ex.getMessage());
        } finally {
            // The result set is closed before its statement. Its close errors are ignored so the
            // statement still gets closed.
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
