/*
 * Holds one row for a list adapter as a view-type code plus an untyped Data object. Typed getters
 * cast Data only when ViewType matches the kind they expect, and return null otherwise. The suit
 * view type and the three suit-group view types all yield a ProductInfo. The grid-array type
 * yields a list of grid cells, the title type yields a string, and the taste type yields a taste
 * list.
 */
package com.telvebex.paddc.model.menu;

import java.util.ArrayList;
import java.util.List;

public class AdapterItemData {
    public static final int ViewTypeTitle               = 0;
    public static final int ViewTypeGridArray           = 1;
    public static final int ViewTypeSuit                = 2;
    public static final int ViewTypeSuitGroupTitle      = 3;
    public static final int ViewTypeSuitGroupCheck      = 4;
    public static final int ViewTypeSuitGroupAddRemove  = 5;
    public static final int ViewTypeTaste               = 6;

    public int OrgPosition;     // 实际位置
    public int ViewType;
    public Object Data;

    /**
     * Four view types share one ProductInfo payload, so the caller must store a ProductInfo for
     * each of them or the cast throws ClassCastException.
     */
    public ProductInfo getViewTypeSuitVal() {
        if (ViewType == ViewTypeSuit ||
                ViewType == ViewTypeSuitGroupTitle ||
                ViewType == ViewTypeSuitGroupCheck ||
                ViewType == ViewTypeSuitGroupAddRemove) {
            return (ProductInfo) Data;
        }

        return null;
    }

    @SuppressWarnings("unchecked")
    public ArrayList<AdapterGridItemData> getViewTypeGridArrayVal() {
        if (ViewType == ViewTypeGridArray) {
            // The cast is unchecked, so element types are only verified when an element is read.
            return (ArrayList<AdapterGridItemData>) Data;
        }

        return null;
    }

    public String getViewTypeTitleVal() {
        if (ViewType == ViewTypeTitle) {
            // Uses toString, so any object stored as a title works; a null Data throws
            // NullPointerException here.
            return Data.toString();
        }

        return null;
    }

    @SuppressWarnings("unchecked")
    public List<ProductTasteInfo> getTasteArrayVal() {
        if (ViewType == ViewTypeTaste) {
            return (List<ProductTasteInfo>) Data;
        }

        return null;
    }
}
