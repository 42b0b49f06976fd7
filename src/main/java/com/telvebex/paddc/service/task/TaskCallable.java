/*
 * Adapts an ITaskItem to Callable, returning its result; task must be set before call.
 */
package com.telvebex.paddc.service.task;

import java.util.concurrent.Callable;

class TaskCallable implements Callable<Object> {
    public ITaskItem task;

    public TaskCallable() {
    }

    @Override
    public Object call() {
        return task.execute();
    }
}
