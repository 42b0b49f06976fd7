/*
 * Groups one big food category with its list of small categories, or marks a placeholder entry.
 */
package com.telvebex.paddc.model.menu;

import com.telvebex.paddc.model.menu.db.FoodBigCatInfo;

import java.util.List;

public class CatInfo {
    public boolean IsPlaceHolder;
    public FoodBigCatInfo BCate;
    public List<SCatInfo> SCats;
}
