/*
 * Holds a single category title string for a title row in a vertical list.
 */
package com.telvebex.paddc.model.menu;

public class VerticalCatInfo {
    public String CatTitle;
}
