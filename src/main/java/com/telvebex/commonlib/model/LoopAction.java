package com.telvebex.commonlib.model;

import android.os.Handler;

public class LoopAction {

    public Runnable task;
    public Handler handler;
    /**
     * Remaining attempts. LoopAction$1 decrements it before each check.
     */
    public int count;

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
