/*
 * Groups callback shapes by argument count; only With0 and With2 declare a method, and the others
 * are empty.
 */
package com.telvebex.commonlib.model;

public interface IAction {

    interface With0
    {
        void run();
    }
    interface With1 <Arg>
    {


    }

    interface With2 <Arg1,Arg2>
    {
        void accept(Arg1 arg1, Arg2 arg2);
    }

    interface With3 <Arg1,Arg2,Arg3>
    {


    }

    interface With4 <Arg1,Arg2,Arg3,Arg4>
    {


    }
}
