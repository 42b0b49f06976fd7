/*
 * Keeps a local table of location records, each tied to a category or room entry by its number and
 * name. Each operation that touches the database runs as a CommonTaskService background task whose
 * Rslt result is handed to a callback that reports to the view. updateLocateName turns the chosen
 * label into a numeric type and reads the matching name list from the downloaded data database. It
 * then reads the stored records for that type and dog number and wraps each name with its matching
 * record, if any. saveLocateInfo inserts or updates one record, and loadLocateInfo clears the
 * whole location table.
 */
package com.telvebex.paddc.presenter.menu;

import android.content.Context;

import com.telvebex.commonlib.model.IAction;
import com.telvebex.commonlib.model.Rslt;
import com.telvebex.commonlib.net.http.OkHttpHelper;
import com.telvebex.commonlib.utils.FileUtils;
import com.telvebex.commonlib.utils.StringUtils;
import com.telvebex.paddc.R;
import com.telvebex.paddc.contract.menu.LocateInfoContract;
import com.telvebex.paddc.database.dal.DalFoodBigCatInfo;
import com.telvebex.paddc.database.dal.DalFoodSmallCatInfo;
import com.telvebex.paddc.database.dal.DalLocateInfo;
import com.telvebex.paddc.database.dal.DalRoomInfo;
import com.telvebex.paddc.model.config.AppConfig;
import com.telvebex.paddc.model.config.AppConfigStorage;
import com.telvebex.paddc.model.menu.DataPathInfo;
import com.telvebex.paddc.model.menu.LocateInfoWrapper;
import com.telvebex.paddc.model.menu.db.LocateInfo;
import com.telvebex.paddc.model.menu.db.NameNoVal;
import com.telvebex.paddc.presenter.HelperPresenter;
import com.telvebex.paddc.service.task.CommonTaskService;
import com.telvebex.paddc.service.task.ITaskItem;

import java.util.ArrayList;

public class LocateInfoPresenter extends HelperPresenter implements LocateInfoContract.Presenter {

    public LocateInfoContract.View view;
    public Context context;
    public OkHttpHelper httpHelper;
    public AppConfig config;

    public LocateInfoPresenter(LocateInfoContract.View view, Context context) {
        this.view = view;
        this.context = context;
        this.httpHelper = createHttpHelper();
        this.config = AppConfigStorage.getInstance().loadConfig();
    }

    @Override
    public void saveLocateInfo(LocateInfoWrapper wrapper) {
        // The task returns a Rslt<String> whose message carries any error text, and the callback
        // below turns it into the view's save result.
        CommonTaskService.getInstance().runInBackground(new ITaskItem<Rslt<String>>() {
            @Override
            public Rslt<String> execute() {
                // A wrapper whose name has no stored record yet has a null LocateInfo, so there is
                // nothing to save and the task fails with a fixed message.
                if (wrapper.LocateInfo == null) {
                    return new Rslt<String>().bizErrorRslt(context.getString(R.string.not_support_function));
                }

                // A TId of -1 marks a record that has never been stored, so it is inserted; any
                // other TId is treated as an existing row and updated in place.
                if (wrapper.LocateInfo.TId == -1) {
                    Rslt<Long> rslt = DalLocateInfo.getInstance().insert(wrapper.LocateInfo);
                    if (!rslt.isDefaultBizSuccess()) {
                        return new Rslt<String>().bizErrorRslt(rslt.getMessage());
                    }
                    // The new row id is written back into the wrapper so that saving the same
                    // wrapper again takes the update branch instead of inserting a duplicate row.
                    // The long id is narrowed to int here.
                    wrapper.LocateInfo.TId = rslt.getData().intValue();
                } else {
                    Rslt<Boolean> rslt = DalLocateInfo.getInstance().update(wrapper.LocateInfo);
                    if (!rslt.isDefaultBizSuccess()) {
                        return new Rslt<String>().bizErrorRslt(rslt.getMessage());
                    }
                }

                return new Rslt<String>().bizSuccessRslt(StringUtils.emptyString());
            }
        }, new IAction.With2<Boolean, Rslt<String>>() {
            @Override
            public void accept(Boolean ignore, Rslt<String> rslt) {
                // Success is reported only when both the callback's first argument and the task
                // result's business flag are true.
                view.onSaveResult(ignore && rslt.isDefaultBizSuccess(), rslt.getMessage());
            }
        });
    }

    @Override
    public void loadLocateInfo() {
        // Despite the name, this task deletes every location row and reports through
        // onDeleteResult; it reads nothing back.
        CommonTaskService.getInstance().runInBackground(new ITaskItem<Rslt<Boolean>>() {
            @Override
            public Rslt<Boolean> execute() {
                Rslt<Boolean> rslt = DalLocateInfo.getInstance().deleteAll();
                if (!rslt.isDefaultBizSuccess()) {
                    return new Rslt<Boolean>().bizErrorRslt(rslt.getMessage());
                }

                return new Rslt<Boolean>().bizSuccessRslt(StringUtils.emptyString(), true);
            }
        }, new IAction.With2<Boolean, Rslt<Boolean>>() {
            @Override
            public void accept(Boolean ignore, Rslt<Boolean> rslt) {
                view.onDeleteResult(ignore && rslt.isDefaultBizSuccess(), rslt.getMessage());
            }
        });
    }

    @Override
    public int countByDogNo(String typeText) {
        // Maps a display label to a numeric type: by_bcat gives 1, by_scat gives 2, by_room_no
        // gives 4, and by_table_type_no or any other text gives -1. For example, passing the
        // by_scat label returns 2.
        return getResString(context, R.string.by_bcat).equals(typeText)
                ? 1
                : (getResString(context, R.string.by_scat).equals(typeText)
                    ? 2
                    : (getResString(context, R.string.by_table_type_no).equals(typeText)
                        ? -1
                        : (getResString(context, R.string.by_room_no).equals(typeText)
                            ? 4
                            : -1)));
    }

    @Override
    public void updateLocateName(String typeText, String dogNo) {
        // Uses the same label-to-type mapping as countByDogNo, so 1, 2 and 4 select the
        // big-category, small-category and room lists.
        final int type = getResString(context, R.string.by_bcat).equals(typeText)
                ? 1
                : (getResString(context, R.string.by_scat).equals(typeText)
                    ? 2
                    : (getResString(context, R.string.by_table_type_no).equals(typeText)
                        ? -1
                        : (getResString(context, R.string.by_room_no).equals(typeText)
                            ? 4
                            : -1)));
        // An unsupported type is reported at once on the caller's thread with a null list, and no
        // background task is started.
        if (type == -1) {
            view.onLocateInfoLoaded(false, getResString(context, R.string.not_support_function), null);
            return;
        }

        CommonTaskService.getInstance().runInBackground(new ITaskItem<Rslt<ArrayList<LocateInfoWrapper>>>() {
            @Override
            public Rslt<ArrayList<LocateInfoWrapper>> execute() {
                // The name lists come from the downloaded data file, so a missing file ends the
                // task before any query runs.
                String dbPath = DataPathInfo.getLocalDbFilePath(context);
                if (!FileUtils.isExistingPath(dbPath)) {
                    return new Rslt<ArrayList<LocateInfoWrapper>>().bizErrorRslt(context.getString(R.string.data_db_not_exist));
                }

                ArrayList<NameNoVal> nameNoValArrayList = null;

                // Exactly one of these branches runs, because type can only be 1, 2 or 4 at this
                // point.
                if (type == 1) {
                    Rslt<ArrayList<NameNoVal>> rslt = DalFoodBigCatInfo.getInstance(dbPath).queryNameList();
                    if (!rslt.isDefaultBizSuccess()) {
                        return new Rslt<ArrayList<LocateInfoWrapper>>().bizErrorRslt(rslt.getMessage());
                    }
                    nameNoValArrayList = rslt.getData();
                } else if (type == 2) {
                    Rslt<ArrayList<NameNoVal>> rslt = DalFoodSmallCatInfo.getInstance(dbPath).queryNameList();
                    if (!rslt.isDefaultBizSuccess()) {
                        return new Rslt<ArrayList<LocateInfoWrapper>>().bizErrorRslt(rslt.getMessage());
                    }
                    nameNoValArrayList = rslt.getData();
                } else if (type == 4) {
                    Rslt<ArrayList<NameNoVal>> rslt = DalRoomInfo.getInstance(dbPath).queryRoomNames();
                    if (!rslt.isDefaultBizSuccess()) {
                        return new Rslt<ArrayList<LocateInfoWrapper>>().bizErrorRslt(rslt.getMessage());
                    }
                    nameNoValArrayList = rslt.getData();
                }

                // The stored location rows are read from the app's own table, filtered by both the
                // type and the dog number.
                Rslt<ArrayList<LocateInfo>> rsltLocateInfoList = DalLocateInfo.getInstance().queryByTypeAndDogNo(type, dogNo);
                if (!rsltLocateInfoList.isDefaultBizSuccess()) {
                    return new Rslt<ArrayList<LocateInfoWrapper>>().bizErrorRslt(rsltLocateInfoList.getMessage());
                }

                // A query that succeeds but returns no data still leaves the list null, and that
                // case is reported as a missing data database.
                if (nameNoValArrayList == null) {
                    return new Rslt<ArrayList<LocateInfoWrapper>>().bizErrorRslt(context.getString(R.string.data_db_not_exist));
                }
                ArrayList<LocateInfoWrapper> collection = new ArrayList<>();
                // Each wrapper is built from one name entry. For example, three room names with
                // one matching stored row give three wrappers, and only one of them has LocateInfo
                // set.
                for (NameNoVal item : nameNoValArrayList) {
                    LocateInfoWrapper tmp = new LocateInfoWrapper();
                    tmp.NameNoVal = item;
                    findMatchingLocateInfo(rsltLocateInfoList.getData(), tmp);
                    collection.add(tmp);
                }

                return new Rslt<ArrayList<LocateInfoWrapper>>().bizSuccessRslt(StringUtils.emptyString(), collection);
            }
        }, new IAction.With2<Boolean, Rslt<ArrayList<LocateInfoWrapper>>>() {
            @Override
            public void accept(Boolean ignore, Rslt<ArrayList<LocateInfoWrapper>> rslt) {
                // The list is handed to the view even on failure, where it is whatever the error
                // Rslt carries.
                view.onLocateInfoLoaded(ignore && rslt.isDefaultBizSuccess(), rslt.getMessage(), rslt.getData());
            }
        });
    }

    @Override
    public void onDestroy() {
        // Cancels only the HTTP calls tagged with this presenter; background database tasks
        // already queued are not touched.
        httpHelper.cancelCalls(this);
    }

    /**
     * Finds the first source record whose No and Name both equal the wrapper's name entry and
     * attaches it. If nothing matches, target.LocateInfo is left as it was, which is null for a
     * freshly built wrapper.
     */
    public final void findMatchingLocateInfo(ArrayList<LocateInfo> source, LocateInfoWrapper target) {
        for (LocateInfo item : source) {
            // equals is called on the stored record's fields, so each source record needs a
            // non-null No and Name.
            if (item.No.equals(target.NameNoVal.No) && item.Name.equals(target.NameNoVal.Name)) {
                target.LocateInfo = item;
                break;
            }
        }
    }
}
