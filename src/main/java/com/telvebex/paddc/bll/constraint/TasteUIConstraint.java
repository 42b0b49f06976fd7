/*
 * Keeps parallel lists of taste views and their taste info. When one is selected, it finds the
 * other registered tastes in the same category and passes them to a callback so the caller can
 * deselect them, giving a single choice per category. addTaste registers each TasteNo once.
 * selectTaste finds the view, reports the new, same-category and previous entries, and then
 * records the new selection. clear empties both lists but leaves the selection fields as they
 * were.
 */
package com.telvebex.paddc.bll.constraint;

import com.telvebex.paddc.model.menu.ProductTasteInfo;
import com.telvebex.paddc.view.component.widget.CusTagTextView;

import java.util.ArrayList;
import java.util.List;

// 口味UI约束类（实现口味满足单选约束）
public class TasteUIConstraint implements IControlObjectConstraint<CusTagTextView, ProductTasteInfo> {

    /**
     * addTaste appends to views and infos together, so index i of one matches index i of the
     * other.
     */
    public List<CusTagTextView> views;
    public List<ProductTasteInfo> infos;

    public CusTagTextView selectedView;
    public ProductTasteInfo selectedInfo;

    public TasteUIConstraint() {
        views = new ArrayList<>();
        infos = new ArrayList<>();
    }

    // 添加口味
    public void addTaste(CusTagTextView srcView, ProductTasteInfo srcInfo) {
        ProductTasteInfo dstInfo = null;
        for (ProductTasteInfo one : infos) {
            if (one.Taste.TasteNo.equals(srcInfo.Taste.TasteNo)) {
                dstInfo = one;
                break;
            }
        }
        // A taste whose TasteNo is already registered is ignored, so selectTaste can only find the
        // first view added for it.
        if (null == dstInfo) {
            infos.add(srcInfo);
            views.add(srcView);
        }
    }

    // 清理
    public void clear() {
        views.clear();
        infos.clear();
    }

    // 选择口味
    public void selectTaste(int tasteNo, CusTagTextView srcView, IControlObjectConstraintCallback<CusTagTextView, ProductTasteInfo> callback) {
        int index = -1;
        for (int i = 0; i < views.size(); ++i) {
            // Views are matched by identity, not equals, so the exact instance passed to addTaste
            // must be passed here.
            if (views.get(i) == srcView) {
                index = i;
                break;
            }
        }
        // A view that was never added produces no callback and leaves the selection unchanged.
        if (-1 == index) return;
        ProductTasteInfo srcInfo = infos.get(index);
        List<Integer> dstIndexList = new ArrayList<>();
        for (int i = 0; i < infos.size(); ++i) {
            if (i == index) continue;
            ProductTasteInfo dstInfo = infos.get(i);
            // A taste with a null category never matches, so uncategorised tastes are never
            // reported as cancelled.
            if (null != dstInfo.Taste.TasteCatNo && dstInfo.Taste.TasteCatNo.equals(srcInfo.Taste.TasteCatNo)) {
                dstIndexList.add(i);
            }
        }
        List<CusTagTextView> dstViewList = new ArrayList<>();
        List<ProductTasteInfo> dstInfoList = new ArrayList<>();
        for (Integer i : dstIndexList) {
            dstViewList.add(views.get(i));
            dstInfoList.add(infos.get(i));
        }
        // The callback runs before the selection fields are updated, so its last two arguments are
        // the previous selection, null on the first call.
        callback.onTasteSelectionChanged(this, srcView, srcInfo, tasteNo, dstViewList, dstInfoList, selectedView, selectedInfo);
        selectedView = srcView;
        selectedInfo = srcInfo;
    }
}
