/*
 * Task that runs one statement, with no bind arguments, on its owner's inner DalBase; sql and
 * owner must be set before execute.
 */
package com.telvebex.paddc.database.wcdb;

import com.telvebex.commonlib.model.Rslt;
import com.telvebex.paddc.service.task.ITaskItem;

class ReadWcdbDalBaseExecuteSqlTask implements ITaskItem<Rslt<Integer>> {
    public String sql;
    public ReadWcdbDalBase owner;

    @Override
    public Rslt execute() {
        return ReadWcdbDalBase.getDalBase(owner).execSQL(sql, null);
    }
}
