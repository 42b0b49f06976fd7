/*
 * Declares a generic selection constraint whose nested callback reports the newly selected control
 * and object, those it cancels, and the previous selection.
 */
package com.telvebex.paddc.bll.constraint;

import java.util.List;

public interface IControlObjectConstraint<C, P> {

    interface IControlObjectConstraintCallback<C, P> {
        void onTasteSelectionChanged(IControlObjectConstraint constraint
                , C selectedControl, P TSelectedObject, int position
                , List<C> canceledControlList, List<P> canceledObjectList
                , C lastSelectedControl, P lastSelectedObject);
    }
}
