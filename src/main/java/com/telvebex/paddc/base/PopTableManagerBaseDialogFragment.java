/*
 * Base for table-related popup dialogs that talk to a lazily created TableManagerPresenter. It
 * gives every table-manager view callback an empty body, so subclasses override only the results
 * they care about, and it routes UI work through runOnUi3.
 */
package com.telvebex.paddc.base;

import com.telvebex.paddc.contract.staff.TableManagerContract;
import com.telvebex.paddc.presenter.staff.TableManagerPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 桌台业务弹窗基类
 */
public abstract class PopTableManagerBaseDialogFragment extends PopBaseDialogFragment implements TableManagerContract.View {
    /**
     * Null until initPresenter runs.
     */
    public TableManagerContract.Presenter presenter;

    /**
     * The reference is not cleared, so a later initPresenter call keeps the destroyed instance.
     */
    public void destroyPresenter() { if (null != presenter) { presenter.onDestroy(); } }

    public void initPresenter() {
        if (null == presenter) {
            // Uses getContext(), so it should run once the dialog is attached to a context.
            presenter = new TableManagerPresenter(this, getContext());
        }
    }

    // ===== 默认空实现；需要时子类可 @Override 定制 =====
    @Override
    public void onTablesLoaded(boolean ok, String msg, List rows) { }
    /**
     * The empty bodies below ignore results, so a subclass that misses an override silently drops
     * that result.
     */
    @Override
    public void onRoomsLoaded(boolean ok, String msg, ArrayList roomNames) { }
    @Override
    public void onTableListLoaded(boolean ok, String msg, List list, String total, String x) { }
    @Override
    public void onDeskUpdated(boolean ok, String msg) { }
    @Override
    public void onDeskMoved(boolean ok, String msg) { }
    @Override
    public void onDeskRemoved(boolean ok, String msg) { }
    @Override
    public void onDeskBound(boolean ok, String msg) { }
    @Override
    public void onDeskCleared(boolean ok, String msg) { }
    @Override
    public void onStatusChanged(boolean ok, String msg) { }
    @Override
    public void onCheckDone(boolean ok, String msg) { }
    @Override
    public void onOpenDone(boolean ok, String msg) { }
    @Override
    public void onCloseDone(boolean ok, String msg) { }
    @Override
    public void onSearchDone(boolean ok, String msg) { }
    @Override
    public void onBindDone(boolean ok, String msg, ArrayList bindBillList) { }
    @Override
    public void onReportLoaded(boolean ok, String msg) { }
    @Override
    public void onAllListsLoaded(boolean ok, String msg, List d, List t, List o, List p, List m){}

    //region ========== UI刷新 ==========

    @Override
    public void runOnUi(Runnable action) {
        // Presenter callbacks in subclasses are expected to post view work through this method,
        // which delegates to runOnUi3.
        runOnUi3(action);
    }

    //endregion
}
