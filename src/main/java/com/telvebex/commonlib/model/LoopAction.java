/*
 * Polls a condition on an Android Handler's thread and runs an action when it holds. start runs
 * the action once, with a limited number of checks; repeat runs it on every true check until
 * stopped. Both post a task that re-posts itself through postDelayed. The current task is kept in
 * the task field so that stop can remove its pending post. start and repeat share the task and
 * count fields, so each call replaces the task that stop will cancel.
 */
package com.telvebex.commonlib.model;

import android.os.Handler;

public class LoopAction {

    public Runnable task;
    public Handler handler;
    /**
     * Remaining attempts. RetryTask decrements it before each check.
     */
    public int count;

    public LoopAction(Handler handler) {
        this.handler = handler;
    }

    /**
     * Checks con every delayMillis ms, at most count times; the first time it holds, the loop stops
     * and action runs once.
     */
    public void start(IAction.With0 action, IFunction.With0 con, int count, int delayMillis) {
        this.count = count;
        this.task = new RetryTask(this, action, con, delayMillis);
        // The first check runs as soon as the handler reaches it, not after delayMillis.
        this.handler.post(this.task);
    }

    /**
     * Checks con every delayMillis ms and runs action each time it holds, until stop is called.
     */
    public void repeat(IAction.With0 action, IFunction.With0 con, int delayMillis) {
        this.task = new RepeatTask(this, action, con, delayMillis);
        this.handler.post(this.task);
    }

    /**
     * Static accessors that the task classes use to reach the owner's handler and count.
     */
    public static Handler getHandler(LoopAction action) {
        return action.handler;
    }

    public static int getCount(LoopAction action) {
        return action.count;
    }

    public static void setCount(LoopAction action, int count) {
        action.count = count;
    }

    public void stop() {
        // Zeroing count means a RetryTask that is already running sees no attempts left and does
        // not re-post; RepeatTask ignores count.
        this.count = 0;
        this.handler.removeCallbacks(this.task);
    }

    // 循环执行，直到条件满足或次数用完
    static class RetryTask implements  Runnable{
        /* synthetic */
        public LoopAction owner;
        /* synthetic */
        public IAction.With0 action;
        /* synthetic */
        public IFunction.With0 con;
        /* synthetic */
        public int delayMillis;

        public RetryTask(LoopAction owner,IAction.With0 action,IFunction.With0 con,int delayMillis){
            this.owner=owner;
            this.action=action;
            this.con=con;
            this.delayMillis=delayMillis;
        }

        RetryTask() {
        }

        @Override
        public void run(){
            LoopAction loopAction = this.owner;
            // Decrementing before the check bounds the checks. start with count 3 and delay 100
            // checks at most three times, at about 0, 100 and 200 ms. With a count of 0 or less it
            // still checks once and never re-posts.
            LoopAction.setCount(loopAction, LoopAction.getCount(loopAction) - 1);
            // con is a raw With0, so its result is cast to Boolean; a null or non-Boolean result
            // throws on the handler thread.
            if (((Boolean) this.con.call()).booleanValue()) {
                // stop runs before action, so a loop that action starts is not cancelled
                // afterwards.
                this.owner.stop();
                this.action.run();
            } else if (LoopAction.getCount(this.owner) > 0) {
                LoopAction.getHandler(this.owner).postDelayed(this, (long) this.delayMillis);
            }
        }


    }

    // 循环检测条件，满足时执行操作
    static class RepeatTask   implements  Runnable{

        /* synthetic */
        public LoopAction owner;
        /* synthetic */
        public IAction.With0 action;
        /* synthetic */
        public IFunction.With0 condition;
        /* synthetic */
        public int delayMillis;

        @Override
        public void run(){
            if (((Boolean) this.condition.call()).booleanValue()) {

                this.action.run();

            }
            // Re-posts after every check, whether or not action ran, so the loop ends only when
            // stop removes the pending post.
            LoopAction.getHandler(this.owner).postDelayed(this, (long) this.delayMillis);
        }

        public RepeatTask(LoopAction owner,IAction.With0 action,IFunction.With0 con,int delayMillis){
            this.owner=owner;
            this.action=action;
            this.condition=con;
            this.delayMillis=delayMillis;
        }

    }
}
