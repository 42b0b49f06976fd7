/*
 * Same single-thread task runner as BackgroundTaskService but with its own executor, so tasks here
 * never wait behind that service's queue.
 */
package com.telvebex.paddc.service.task;

import com.telvebex.commonlib.model.IAction;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CommonTaskService {
    public final ExecutorService executor;
    public static CommonTaskService instance;

    public CommonTaskService() {
        this.executor = Executors.newSingleThreadExecutor();
    }

    public static CommonTaskService getInstance() {
        if (instance == null) {
            instance = new CommonTaskService();
        }
        return instance;
    }

    public <T> void runInBackground(ITaskItem<T> task, IAction.With2<Boolean, T> callback) {
        try {
            executor.submit(() -> {
                T result;
                try {
                    result = task.execute();
                } catch (Throwable t) {
                    // Any Throwable from execute, errors included, becomes a (false, null)
                    // callback, and the return skips the success path.
                    if (callback != null) {
                        callback.accept(false, null);
                    }
                    return;
                }
                if (callback != null) {
                    // Both in-task callbacks run on the worker thread, so callers that need the UI
                    // thread must post from the callback.
                    callback.accept(true, result);
                }
            });
        } catch (Throwable e) {
            if (callback != null) {
                callback.accept(false, null);
            }
        }
    }
}
