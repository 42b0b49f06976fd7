/*
 * Abstract base for table-management pages. It adds a TableManagerContract.Presenter to
 * BaseFragment and gives the TableManagerContract.View callbacks empty bodies, so subclasses
 * override only the results they handle. initPresenter builds a TableManagerPresenter on first
 * call with this fragment as its view, and destroyPresenter forwards onDestroy to it. runOnUi
 * sends the presenter's UI work through BaseFragment's activity-thread helper.
 */
package com.telvebex.paddc.base;

import androidx.viewbinding.ViewBinding;

import com.telvebex.paddc.contract.staff.TableManagerContract;
import com.telvebex.paddc.presenter.staff.TableManagerPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 桌台管理Fragment基类
 */
public abstract class BaseTableManagerFragment<TBinding extends ViewBinding> extends BaseFragment<TBinding> implements TableManagerContract.View {
    /**
     * presenter
     */
    public TableManagerContract.Presenter presenter;

    public void initPresenter() {
        if (presenter == null) {
            // Creates the presenter only while the field is null. It passes getContext, which is
            // null when the fragment is not attached.
            presenter = new TableManagerPresenter(this, getContext());
        }
    }

    public void destroyPresenter() {
        if (presenter != null) {
            // The field is not cleared, so a later initPresenter keeps this same instance.
            presenter.onDestroy();
        }
    }

    @Override
    public void onCheckDone(boolean success, String message) {

    }

    @Override
    public void onBindDone(boolean success, String message, ArrayList rooms) {

    }

    @Override
    public void onOpenDone(boolean success, String message) {

    }

    @Override
    public void onAllListsLoaded(boolean success, String message, List tables, List operations, List orders, List returns, List sendFoods) {

    }

    @Override
    public void onTablesLoaded(boolean success, String message, List tables) {

    }

    @Override
    public void onSearchDone(boolean success, String message) {

    }

    @Override
    public void onCloseDone(boolean success, String message) {

    }

    @Override
    public void onReportLoaded(boolean success, String message) {

    }

    @Override
    public void onRoomsLoaded(boolean success, String message, ArrayList rooms) {

    }

    @Override
    public void onTableListLoaded(boolean success, String message, List operations, String showNo, String isChangeTable) {

    }

    public void onUpdateDisplayDone(boolean success, String message) {

    }

    @Override
    public void onStatusChanged(boolean success, String message) {

    }

    @Override
    public void onDeskCleared(boolean success, String mesage) {

    }

    @Override
    public void onDeskRemoved(boolean success, String mesage) {

    }

    @Override
    public void onDeskMoved(boolean success, String message) {

    }

    @Override
    public void onDeskUpdated(boolean success, String message) {

    }

    @Override
    public void onDeskBound(boolean success, String message) {

    }

    @Override
    public void runOnUi(Runnable runnable) {
        // Presenter callbacks are posted to the UI thread and dropped when the fragment has no
        // activity.
        runOnUi2(runnable);
    }
}
