package com.telvebex.commonlib.model;

// 循环检测条件，满足时执行操作
class LoopAction$2   implements  Runnable{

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
        // Reposts even after the condition holds, so the action repeats every tick until the task
        // is removed from the handler.
        LoopAction.getHandler(this.owner).postDelayed(this, (long) this.delayMillis);
    }

    public LoopAction$2(LoopAction owner,IAction.With0 action,IFunction.With0 con,int delayMillis){
        this.owner=owner;
        this.action=action;
        this.condition=con;
        this.delayMillis=delayMillis;
    }

}
