/*
 * Runs submitted actions on a single background thread so that bursts collapse: each drain runs
 * only the newest queued action and discards the older ones. Runs are spaced at least interval ms
 * apart, measured from lastRunTime. submit queues the action and then a DrainTask, and DrainTask
 * calls executeQueued, which loops until the deque is empty.
 */
package com.telvebex.commonlib.model;

import com.telvebex.commonlib.utils.DateUtils;

import java.util.Date;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

// 连续提交多个操作时，只执行最后一个
public class DelayAction {

    public long interval;
    public ConcurrentLinkedDeque<IAction.With0> actions=new ConcurrentLinkedDeque<>();
    /**
     * Start time of the latest run. It is null until the first run, so the first action runs
     * without waiting.
     */
    public Date lastRunTime;
    public ExecutorService executor;

    public DelayAction(long interval) {
        this.interval = interval;
        // One thread drains the queue at a time.
        this.executor = new ThreadPoolExecutor(0, 1,
                30L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
    }

    /**
     * Queues action and drains the queue on this instance's own thread, so only the newest action
     * runs once interval ms have passed since the last run.
     */
    public void submit(IAction.With0 action) {
        actions.offer(action);
        executor.execute(new DrainTask(this));
    }

    static public void runDelayed(DelayAction instance) {
        instance.executeQueued();
    }


    public final void executeQueued() {
        // While less than interval ms have passed since lastRunTime, the loop re-checks the clock
        // without sleeping, so actions submitted during the wait are seen before the next run.
        while (actions.size()!=0){
            try {
                // 距上次执行未满间隔时继续等待
                if (lastRunTime != null && DateUtils.millisBetween(lastRunTime, new Date()) < interval) {
                    continue;
                }
                // Peeks at the newest action without removing it, so actions offered while it runs
                // stay queued for the next pass.
                IAction.With0 action1=actions.peekLast();
                if(action1!=null){

                    // 设置执行时间
                    lastRunTime = new Date();
                    // The finally block clears consumed actions even when run throws; the outer
                    // catch then swallows the exception and the loop continues.
                    try {
                        // 执行
                        action1.run();
                    } finally {
                        // 删除执行过的操作
                        while (true){
                            // Polls from the oldest end up to and including action1, which drops
                            // every older action unrun. For example, a queue of A, B, C where C
                            // ran ends up empty, while a D added during C's run survives.
                            IAction.With0 action2=actions.poll();
                            if(action2==null || action2==action1){
                                break;
                            }
                        }
                    }
                }
                else
                {
                    break;
                }
            }catch (Throwable ex){
            }
        }
    }

    /* synthetic */ static class DrainTask implements Runnable {
        public DelayAction action;

        DrainTask(DelayAction action) {
            this.action = action;
        }

        /**
         * Each submit queues one DrainTask, but the executor has one thread, so later drains
         * usually find the deque already empty and return at once.
         */
        public void run() {
            DelayAction.runDelayed(this.action);
        }
    }
}
