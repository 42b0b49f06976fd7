package com.telvebex.commonlib.model;

import android.os.Handler;

public class LoopAction {

    public Runnable task;
    public Handler handler;
    /**
     * Remaining attempts. LoopAction$1 decrements it before each check.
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
        this.task = new LoopAction$1(this, action, con, delayMillis);
        this.handler.post(this.task);
    }

    /**
     * Checks con every delayMillis ms and runs action each time it holds, until stop is called.
     */
    public void repeat(IAction.With0 action, IFunction.With0 con, int delayMillis) {
        this.task = new LoopAction$2(this, action, con, delayMillis);
        this.handler.post(this.task);
    }

    public static Handler getHandler(LoopAction action) {
        return action.handler;
    }

    public static int getCount(LoopAction action) {
        return action.count;
    }

    public static void setCount(LoopAction action, int count) {
        action.count = count;
    }

    /**
     * Zeroing count and removing the task keeps a pending retry from running again.
     */
    public void stop() {
        this.count = 0;
        this.handler.removeCallbacks(this.task);
    }

}
