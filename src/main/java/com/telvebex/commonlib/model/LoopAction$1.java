package com.telvebex.commonlib.model;

// 循环执行，直到条件满足或次数用完
class LoopAction$1 implements  Runnable{
    /* synthetic */
    public LoopAction owner;
    /* synthetic */
    public IAction.With0 action;
    /* synthetic */
    public IFunction.With0 con;
    /* synthetic */
    public int delayMillis;

    public LoopAction$1(LoopAction owner,IAction.With0 action,IFunction.With0 con,int delayMillis){
        this.owner=owner;
        this.action=action;
        this.con=con;
        this.delayMillis=delayMillis;
    }

    LoopAction$1() {
    }

    @Override
    public void run(){
        LoopAction loopAction = this.owner;
        // The count drops before the check, so a count of N allows at most N checks.
        LoopAction.setCount(loopAction, LoopAction.getCount(loopAction) - 1);
        // The condition must return a Boolean; null fails on unboxing. The loop is stopped before
        // the action runs, so the action runs once.
        if (((Boolean) this.con.call()).booleanValue()) {
            this.owner.stop();
            this.action.run();
        } else if (LoopAction.getCount(this.owner) > 0) {
            LoopAction.getHandler(this.owner).postDelayed(this, (long) this.delayMillis);
        }
    }


}
