/*
 * Loads store settings from the local database file on a background task and reports them to the
 * view. The worker returns a business error when the file is absent; otherwise it returns the
 * query result. The callback copies recognised PName rows into the application's shared appData
 * and sets AppDalbase.versionDate from BaseDataVer. It then passes five values to
 * view.onDataLoaded. Either kind of failure reports false with null for all five values.
 */
package com.telvebex.paddc.presenter.common;

import android.content.Context;

import com.telvebex.commonlib.model.IAction;
import com.telvebex.commonlib.model.Rslt;
import com.telvebex.commonlib.net.http.OkHttpHelper;
import com.telvebex.commonlib.utils.ConvertUtils;
import com.telvebex.commonlib.utils.FileUtils;
import com.telvebex.commonlib.utils.StringUtils;
import com.telvebex.paddc.MyApplication;
import com.telvebex.paddc.R;
import com.telvebex.paddc.contract.common.BaseDataContract;
import com.telvebex.paddc.database.dal.AppDalbase;
import com.telvebex.paddc.database.dal.DalStoreInfo;
import com.telvebex.paddc.model.menu.DataPathInfo;
import com.telvebex.paddc.model.menu.db.StoreInfo;
import com.telvebex.paddc.presenter.HelperPresenter;
import com.telvebex.paddc.service.task.CommonTaskService;
import com.telvebex.paddc.service.task.ITaskItem;

import java.util.ArrayList;

public class BaseDataPresenter extends HelperPresenter implements BaseDataContract.Presenter {

    public Context context;
    public BaseDataContract.View view;
    public OkHttpHelper httpHelper;

    public BaseDataPresenter(BaseDataContract.View view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void loadData() {
        CommonTaskService.getInstance().runInBackground(new ITaskItem<Rslt<ArrayList<StoreInfo>>>() {
            @Override
            public Rslt<ArrayList<StoreInfo>> execute() {
                String dbFile = DataPathInfo.getLocalDbFilePath(context);
                // Checking existence first returns the data_db_not_exist text as a business error,
                // so no query is run against a missing file.
                if (!FileUtils.isExistingPath(dbFile)) {
                    return new Rslt<ArrayList<StoreInfo>>().bizErrorRslt(context.getString(R.string.data_db_not_exist));
                }
                return DalStoreInfo.getInstance(dbFile).queryStoreInfo();
            }
        }, new IAction.With2<Boolean, Rslt<ArrayList<StoreInfo>>>() {
            @Override
            public void accept(Boolean success, Rslt<ArrayList<StoreInfo>> result) {
                // success reflects the task run itself; a task that completed can still carry a
                // business error, which is checked next.
                if (success) {
                    if (!result.isDefaultBizSuccess()) {
                        view.onDataLoaded(false, result.getMessage(), null, null, null, null, null);
                        return;
                    }
                    // Rows with other PName values are ignored; if a PName repeats, the last
                    // matching row's value stays in appData.
                    for (StoreInfo info : result.getData()) {
                        if ("StoreName".equals(info.PName)) {
                            MyApplication.getInstance().appData.storeName = StringUtils.blankToEmpty(info.PValue);
                        }
                        else if ("BaseDataVer".equals(info.PName)) {
                            // Blank values become empty strings. BaseDataVer is also parsed as a
                            // long into AppDalbase.versionDate, so "12345" gives 12345 and "v2"
                            // gives the fallback -1.
                            MyApplication.getInstance().appData.baseDataVer = StringUtils.blankToEmpty(info.PValue);
                            // 将basedata版本号的字符串转化为数值
                            AppDalbase.versionDate = ConvertUtils.toLong(info.PValue, -1L);
                        }
                        else if ("BaseServerVer".equals(info.PName)) {
                            MyApplication.getInstance().appData.baseServerVer = StringUtils.blankToEmpty(info.PValue);
                        }
                        else if ("TAccount".equals(info.PName)) {
                            MyApplication.getInstance().appData.tAccount = StringUtils.blankToEmpty(info.PValue);
                        }
                        else if ("WarehouseId".equals(info.PName)) {
                            MyApplication.getInstance().appData.warehouseId = StringUtils.blankToEmpty(info.PValue);
                        }
                    }
                    // The values are read back from appData rather than from the rows, so a key
                    // missing from the table reports whatever appData held before.
                    view.onDataLoaded(true, result.getMessage(), MyApplication.getInstance().appData.storeName,
                            MyApplication.getInstance().appData.baseDataVer,
                            MyApplication.getInstance().appData.baseServerVer,
                            MyApplication.getInstance().appData.tAccount,
                            MyApplication.getInstance().appData.warehouseId);
                }
                else {
                    // The task itself failed; the view gets the result's message and null for
                    // every value.
                    view.onDataLoaded(false, result.getMessage(), null, null, null, null, null);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        if (httpHelper != null) {
            // Cancels calls tagged with this presenter, but only when a helper has been assigned.
            httpHelper.cancelCalls(this);
        }
    }
}
