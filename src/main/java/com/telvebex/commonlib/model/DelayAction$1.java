package com.telvebex.commonlib.model;

/* synthetic */ class DelayAction$1 implements Runnable {
    public DelayAction action;

    DelayAction$1(DelayAction action) {
        this.action = action;
    }

    /**
     * Drains the given DelayAction's queue on whatever thread posts this runnable.
     */
    public void run() {
        DelayAction.runDelayed(this.action);
    }
}
