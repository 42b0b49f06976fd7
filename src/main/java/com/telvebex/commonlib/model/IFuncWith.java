package com.telvebex.commonlib.model;

public interface IFuncWith<T, K> {
    Object apply( Object arg);
}
