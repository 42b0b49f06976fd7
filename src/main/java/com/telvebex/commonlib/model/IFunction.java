/*
 * Groups function shapes that return T; With0 and With1 declare a method, and With2 is empty.
 */
package com.telvebex.commonlib.model;

public interface IFunction {


    interface With0<T>
    {
        T call();
    }
    interface With1 <Arg1,T>
    {
        T apply(Arg1 arg);
    }

    interface With2 <Arg1,Arg2,T>
    {


    }
}
