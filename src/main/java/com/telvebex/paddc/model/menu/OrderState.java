/*
 * Declares an order-state enum with three constants.
 */
package com.telvebex.paddc.model.menu;

public enum OrderState
{
    JiQi,
    DengJiao,
    BuChu,
}
