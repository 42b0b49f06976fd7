package com.telvebex.commonlib.database.impl;

import com.telvebex.commonlib.database.ISqlServerDalBase;

public class SqlServerDalBase implements ISqlServerDalBase {

    public int queryTimeout;

    /**
     * Timeout is in seconds for JDBC statements; 0, the field's default, means no limit.
     */
    public static int getQueryTimeout(SqlServerDalBase base) {
        return base.queryTimeout;
    }
}
