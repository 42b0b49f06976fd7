/*
 * Holds one reason row: its code and its display name.
 */
package com.telvebex.paddc.model.menu.db;

/**
 * 原因信息Table
 */
public class ReasonInfo {

    public String ReasonNo; // CAUSENO

    public String ReasonName; // CAUSENAME

}
