/*
 * One-argument callback that consumes a value and returns nothing.
 */
package com.telvebex.commonlib.model;

public interface IActionWith<T> {
    void accept(T arg);
}
