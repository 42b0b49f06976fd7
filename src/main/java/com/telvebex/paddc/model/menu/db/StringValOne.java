/*
 * Wraps a single string value in a one-field record.
 */
package com.telvebex.paddc.model.menu.db;

public class StringValOne {

    public String ValOne;
}
