/*
 * Unit of work returning a T, run by the task services.
 */
package com.telvebex.paddc.service.task;

public interface ITaskItem<T> {
    T execute();
}
