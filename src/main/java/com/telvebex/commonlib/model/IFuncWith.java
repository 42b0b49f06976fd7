/*
 * One-argument function that maps a T to a K result.
 */
package com.telvebex.commonlib.model;

public interface IFuncWith<T, K> {
    K apply(T arg);
}
