package com.telvebex.commonlib.database.impl;

import com.telvebex.commonlib.model.IFuncWith;
import com.telvebex.commonlib.model.Rslt;
import com.telvebex.commonlib.utils.StringUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

class SqlServerDalBase$4 implements IFuncWith<Connection, Rslt<Boolean>> {

	public String sql;
	
	@Override
	public Rslt<Boolean> apply(Connection conn) {
		
		 PreparedStatement statement = null;
	        try {

	            statement = conn.prepareStatement(sql);
	            statement.setQueryTimeout(SqlServerDalBase.getQueryTimeout(this.owner));
	            
	            // This is JDBC's result-kind flag: true only when the first result is a result
	            // set. A successful update or DDL statement therefore returns false.
	            boolean isSuccess = statement.execute();
	            return new Rslt<Boolean>().bizSuccessRslt(StringUtils.emptyString(), isSuccess);

	        } catch (Exception ex) {
	            // Failures also carry false, so the flag alone cannot tell a failure from a
	            // statement with no result set.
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
