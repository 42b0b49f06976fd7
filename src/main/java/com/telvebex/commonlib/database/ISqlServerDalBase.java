/*
 * An interface with no members; implementing it adds no methods.
 */
package com.telvebex.commonlib.database;

public interface ISqlServerDalBase {
}
