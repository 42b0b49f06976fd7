/*
 * Adapts an ITaskItem to Runnable, running it and discarding its result.
 */
package com.telvebex.paddc.service.task;

class TaskRunnable implements Runnable{
    public ITaskItem task;

    @Override
    public void run() {
        task.execute();
    }
}
