/*
 * Runs ITaskItem work one task at a time on a lazily created, shared single-thread executor and
 * reports each outcome to an optional callback as (true, result) or (false, null).
 */
package com.telvebex.paddc.service.task;

import com.telvebex.commonlib.model.IAction;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackgroundTaskService {
    public final ExecutorService executor;
    public static BackgroundTaskService instance;

    public BackgroundTaskService() {
        // One worker thread means queued tasks run in submission order and never overlap.
        this.executor = Executors.newSingleThreadExecutor();
    }

    public static BackgroundTaskService getInstance() {
        if (instance == null){
            instance = new BackgroundTaskService();
        }
        return instance;
    }

    public <T> void runInBackground(ITaskItem<T> task, IAction.With2<Boolean, T> callback){
        try{
            executor.submit(() -> {
                T result;
                try {
                    result = task.execute();
                } catch (Throwable e) {
                    // Catching Throwable makes errors as well as exceptions count as failure; the
                    // return keeps the success callback from also firing.
                    if (callback != null){
                        callback.accept(false, null);
                    }
                    return;
                }
                if (callback != null){
                    callback.accept(true, result);
                }
            });
        }catch (Throwable e){
            // If submit itself throws, such as a RejectedExecutionException, the failure callback
            // runs on the caller's thread instead of the worker.
            if (callback != null){
                callback.accept(false, null);
            }
        }
    }
}
