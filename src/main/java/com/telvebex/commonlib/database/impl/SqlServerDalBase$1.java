package com.telvebex.commonlib.database.impl;

import com.telvebex.commonlib.model.IActionWithException;
import com.telvebex.commonlib.model.IFuncWith;
import com.telvebex.commonlib.model.Rslt;
import com.telvebex.commonlib.utils.StringUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Runs sql as an update on the caller's connection and returns the affected row count. The
 * connection is left open.
 */
class SqlServerDalBase$1 implements IFuncWith<Connection, Rslt<Integer>> {

	public String sql;
	public IActionWithException action;


	@Override
	public Rslt<Integer> apply(Connection conn) {
		
		PreparedStatement statement = null;
        try {

            statement = conn.prepareStatement(sql);

            statement.setQueryTimeout(SqlServerDalBase.getQueryTimeout(this.owner));

            // action binds parameters; when it is null, sql must contain no placeholders.
            if (action != null) {
                action.accept(statement);
            }

            int result = statement.executeUpdate();
            return new Rslt<Integer>().bizSuccessRslt(StringUtils.emptyString(), result);

        } catch (Exception ex) {
            return new Rslt<Integer>().bizErrorRslt(ex.getMessage());
        } finally {
            if (statement != null) {
                try {
                    statement.close();
                } catch (SQLException e) {
                    // A close failure is only printed and does not change the result.
                    e.printStackTrace();
                }
            }
        }
	}
	
	public SqlServerDalBase owner;
}
