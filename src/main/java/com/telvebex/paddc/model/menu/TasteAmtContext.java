/*
 * Carries three taste-amount totals: order, normal and service.
 */
package com.telvebex.paddc.model.menu;

public class TasteAmtContext {
    public double OrderTasteTotalAmt;
    public double NorTasteTotalAmt;
    public double ServiceTasteTotalAmt;
}
