/*
 * One-argument callback like IActionWith, except that accept may throw any exception.
 */
package com.telvebex.commonlib.model;

public interface IActionWithException<T> {
    void accept(T arg) throws Exception;
}
