/*
 * Pairs a code with its display name as a two-field record.
 */
package com.telvebex.paddc.model.menu.db;

public class NameNoVal {

    public String No;
    public String Name;

}
