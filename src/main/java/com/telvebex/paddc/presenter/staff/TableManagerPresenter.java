/*
 * Turns staff desk operations into XML commands and reads room, desk and reason data from the
 * local database file for a table-management view. Each command method checks its inputs with the
 * inherited checkParams, builds a MenuCommand from the logged-in user, PosNo and its arguments,
 * sends it with the inherited requestXml, and passes the outcome to one view callback. Room and
 * desk loading has two stages: queryRoomsAndTables builds the room groups on a background task and
 * hands them to the view, then loadDeskStates asks the server for desk states and updates those
 * same group objects in place before notifying the view again. queryDeskSaleList fetches one
 * desk's sale lines, totals them and shapes them into lists chosen by a type code. onDestroy hands
 * this presenter to the helper's cancelCalls.
 */
package com.telvebex.paddc.presenter.staff;

import android.content.Context;

import com.telvebex.commonlib.model.BaseXmlResult;
import com.telvebex.commonlib.model.IAction;
import com.telvebex.commonlib.model.IActionWith;
import com.telvebex.commonlib.model.ObjectPair;
import com.telvebex.commonlib.model.Rslt;
import com.telvebex.commonlib.net.http.OkHttpHelper;
import com.telvebex.commonlib.net.http.XmlResponseHandler;
import com.telvebex.commonlib.utils.ConvertUtils;
import com.telvebex.commonlib.utils.FileUtils;
import com.telvebex.commonlib.utils.NumberUtils;
import com.telvebex.commonlib.utils.StringUtils;
import com.telvebex.paddc.MyApplication;
import com.telvebex.paddc.R;
import com.telvebex.paddc.contract.staff.TableManagerContract;
import com.telvebex.paddc.database.dal.DalDeskInfo;
import com.telvebex.paddc.database.dal.DalLocateInfo;
import com.telvebex.paddc.database.dal.DalReasonInfo;
import com.telvebex.paddc.database.dal.DalRoomInfo;
import com.telvebex.paddc.model.command.CommandMaker;
import com.telvebex.paddc.model.command.DeskSaleList;
import com.telvebex.paddc.model.command.MenuCommand;
import com.telvebex.paddc.model.command.RoomDeskState;
import com.telvebex.paddc.model.config.AppConfig;
import com.telvebex.paddc.model.config.AppConfigStorage;
import com.telvebex.paddc.model.menu.DataPathInfo;
import com.telvebex.paddc.model.menu.RoomAndTableInfo;
import com.telvebex.paddc.model.menu.db.DeskInfo;
import com.telvebex.paddc.model.menu.db.LocateInfo;
import com.telvebex.paddc.model.menu.db.ReasonInfo;
import com.telvebex.paddc.model.menu.db.RoomInfo;
import com.telvebex.paddc.presenter.HelperPresenter;
import com.telvebex.paddc.service.task.CommonTaskService;
import com.telvebex.paddc.service.task.ITaskItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Every command method here follows the same pattern. It validates the inputs, builds one command
 * from the logged-in user, PosNo and its arguments, posts it to the configured server, and reports
 * success or failure to exactly one view callback, or to two for queryDeskSaleList.
 */
public class TableManagerPresenter extends HelperPresenter
        implements TableManagerContract.Presenter {

    /**
     * Used for string resources and the database path, and passed to every CommandMaker builder
     * and requestXml call.
     */
    public Context context;
    /**
     * Every result, whether from validation, a server reply or a background task, is reported
     * through this view; no method returns data to its caller.
     */
    public TableManagerContract.View view;
    /**
     * Created once in the constructor; the only use in this class is in onDestroy.
     */
    public OkHttpHelper httpHelper;
    /**
     * Loaded once in the constructor; every request reads PosNo and the server base URL from this
     * same object, and filterRoomsByLocateStatus uses PosNo to pick the locate records.
     */
    public AppConfig appConfig;

    /**
     * Assigns view and context before the helper and config are created, so all fields are set
     * once construction finishes.
     */
    public TableManagerPresenter(TableManagerContract.View view, Context context) {
        this.view = view;
        this.context = context;
        this.httpHelper = createHttpHelper();
        this.appConfig = AppConfigStorage.getInstance().loadConfig();
    }

    /**
     * The desk number, deskGods and tips must all pass checkParams before a command is built. The
     * reply goes to onDeskBound.
     */
    @Override
    public void openDesk(String deskNo, String deskGods, String tips) {
        // The value array and the message-id array are paired by position. When checkParams
        // returns false, the method stops here and the action below hands the message to the same
        // view callback that a server reply would reach.
        if (!checkParams(context, new String[]{deskNo, deskGods, tips},
                new int[]{R.string.table_no_empty_tip, R.string.cus_num_empty_tip, R.string.waiter_empty_tip}, new IActionWith<String>() {
                    @Override
                    public void accept(String message) {
                        view.onDeskBound(false, message);
                        return;
                    }
                })) {
            return;
        }

        // 生成命令XML数据
        MenuCommand cmd = CommandMaker.createKaiTaiCommand(context,
                MyApplication.getInstance().appData.userNo,
                MyApplication.getInstance().appData.userPwd,
                appConfig.PosNo,
                deskNo,
                deskGods,
                tips);
        // 请求服务器
        this.requestXml(context, appConfig.getHttpServerUrlBase(),
                cmd, new XmlResponseHandler() {
                    // On a transport failure, the path argument is forwarded as the message and
                    // the exception is not passed on.
                    @Override
                    public void onFailure(String path, Exception error) {
                        view.onDeskBound(false, path);
                    }

                    @Override
                    public void onSuccess(String path, BaseXmlResult result) {
                        // The success flag comes from the server result itself. A reply that
                        // arrives but reports failure still ends here, with returnMsg as the text.
                        view.onDeskBound(result.isSuccess(), result.returnMsg);
                    }
                });
    }

    /**
     * coffin_dest_Index is checked against table_no_empty_tip and coffin_src against
     * to_table_no_empty_tip. Both are passed to createChangeDeskCommand in that order, and every
     * outcome is reported through onCloseDone.
     */
    @Override
    public void changeDesk(String coffin_dest_Index, String coffin_src) {
        if (!checkParams(context, new String[]{coffin_dest_Index, coffin_src},
                new int[]{R.string.table_no_empty_tip, R.string.to_table_no_empty_tip}, new IActionWith<String>() {
                    @Override
                    public void accept(String message) {
                        view.onCloseDone(false, message);
                        return;
                    }
                })) {
            return;
        }


        MenuCommand cmd = CommandMaker.createChangeDeskCommand(context,
                MyApplication.getInstance().appData.userNo,
                MyApplication.getInstance().appData.userPwd,
                appConfig.PosNo,
                coffin_dest_Index,
                coffin_src);

        // 请求服务器
        this.requestXml(context, appConfig.getHttpServerUrlBase(),
                cmd, new XmlResponseHandler() {
                    @Override
                    public void onFailure(String path, Exception error) {
                        view.onCloseDone(false, path);
                    }

                    @Override
                    public void onSuccess(String path, BaseXmlResult result) {
                        view.onCloseDone(result.isSuccess(), result.returnMsg);
                    }
                });
    }

    /**
     * SrcdeskNo and DestdeskNo are both required and are passed to the merge command in that
     * order. Validation errors, failures and replies all go to onReportLoaded.
     */
    @Override
    public void combineDesk(String SrcdeskNo, String DestdeskNo) {
        if (!checkParams(context, new String[]{SrcdeskNo, DestdeskNo},
                new int[]{R.string.table_no_empty_tip, R.string.to_table_no_empty_tip}, new IActionWith<String>() {
                    @Override
                    public void accept(String message) {
                        view.onReportLoaded(false, message);
                        return;
                    }
                })) {
            return;
        }

        MenuCommand cmd = CommandMaker.createMergeDeskCommand(context,
                MyApplication.getInstance().appData.userNo,
                MyApplication.getInstance().appData.userPwd,
                appConfig.PosNo,
                SrcdeskNo,
                DestdeskNo);

        // 请求服务器
        this.requestXml(context, appConfig.getHttpServerUrlBase(),
                cmd, new XmlResponseHandler() {
                    @Override
                    public void onFailure(String path, Exception error) {
                        view.onReportLoaded(false, path);
                    }

                    @Override
                    public void onSuccess(String path, BaseXmlResult result) {
                        view.onReportLoaded(result.isSuccess(), result.returnMsg);
                    }
                });
    }

    /**
     * Only deskNo is required. The other values choose which command is sent, and the result goes
     * to onOpenDone.
     */
    @Override
    public void beginCooking(String deskNo, String deskGods, String tips, String thengCode, String manifest) {
        if (!checkParams(context, new String[]{deskNo},
                new int[]{R.string.table_no_empty_tip}, new IActionWith<String>() {
                    @Override
                    public void accept(String message) {
                        view.onOpenDone(false, message);
                        return;
                    }
                })) {
            return;
        }

        MenuCommand cmd = null;
        // The first non-blank value picks the command. A non-blank thengCode sends the food
        // command, the only branch that uses manifest. Otherwise deskGods, then tips, is given to
        // the same category builder. If all three are blank, the whole-desk command is sent.
        // Example: thengCode "", deskGods "", tips "05" builds createCatWakeUpCommand with "05".
        if (!StringUtils.isBlank(thengCode)) {
            cmd = CommandMaker.createFoodWakeUpCommand(context,
                    MyApplication.getInstance().appData.userNo,
                    MyApplication.getInstance().appData.userPwd,
                    appConfig.PosNo,
                    deskNo,
                    thengCode,
                    manifest);
        } else if (!StringUtils.isBlank(deskGods)) {
            cmd = CommandMaker.createCatWakeUpCommand(context,
                    MyApplication.getInstance().appData.userNo,
                    MyApplication.getInstance().appData.userPwd,
                    appConfig.PosNo,
                    deskNo,
                    deskGods);
        } else if (!StringUtils.isBlank(tips)) {
            cmd = CommandMaker.createCatWakeUpCommand(context,
                    MyApplication.getInstance().appData.userNo,
                    MyApplication.getInstance().appData.userPwd,
                    appConfig.PosNo,
                    deskNo,
                    tips);
        } else {
            cmd = CommandMaker.createDeskWakeUpCommand(context,
                    MyApplication.getInstance().appData.userNo,
                    MyApplication.getInstance().appData.userPwd,
                    appConfig.PosNo,
                    deskNo);
        }

        // 请求服务器
        this.requestXml(context, appConfig.getHttpServerUrlBase(),
                cmd, new XmlResponseHandler() {
                    @Override
                    public void onFailure(String path, Exception error) {
                        view.onOpenDone(false, path);
                    }

                    @Override
                    public void onSuccess(String path, BaseXmlResult result) {
                        view.onOpenDone(result.isSuccess(), result.returnMsg);
                    }
                });
    }

    /**
     * All four arguments must pass checkParams, in the order index_dest, deskNo, name, thengCode,
     * paired with the four message ids. The result goes to onDeskMoved.
     */
    @Override
    public void weighFood(String index_dest, String deskNo, String name, String thengCode) {
        if (!checkParams(context, new String[]{index_dest, deskNo, name, thengCode},
                new int[]{R.string.table_no_empty_tip, R.string.food_empty_tip, R.string.qty_empty_tip, R.string.itemseq_empty_tip}, new IActionWith<String>() {
                    @Override
                    public void accept(String message) {
                        view.onDeskMoved(false, message);
                        return;
                    }
                })) {
            return;
        }

        // The logged-in userNo is passed twice: once with the password as the sender's login, and
        // again as its own argument before index_dest.
        MenuCommand cmd = CommandMaker.createConfirmQtyCommand(context,
                MyApplication.getInstance().appData.userNo,
                MyApplication.getInstance().appData.userPwd,
                appConfig.PosNo,
                MyApplication.getInstance().appData.userNo,
                index_dest,
                deskNo,
                name,
                thengCode);

        // 请求服务器
        this.requestXml(context, appConfig.getHttpServerUrlBase(),
                cmd, new XmlResponseHandler() {
                    @Override
                    public void onFailure(String path, Exception error) {
                        view.onDeskMoved(false, path);
                    }

                    @Override
                    public void onSuccess(String path, BaseXmlResult result) {
                        view.onDeskMoved(result.isSuccess(), result.returnMsg);
                    }
                });
    }

    /**
     * Needs only the desk number. The cancel command's outcome is reported through onDeskRemoved.
     */
    @Override
    public void clearDesk(String deskNo) {
        if (!checkParams(context, new String[]{deskNo},
                new int[]{R.string.table_no_empty_tip}, new IActionWith<String>() {
                    @Override
                    public void accept(String message) {
                        view.onDeskRemoved(false, message);
                        return;
                    }
                })) {
            return;
        }

        MenuCommand cmd = CommandMaker.createCancelDeskCommand(context,
                MyApplication.getInstance().appData.userNo,
                MyApplication.getInstance().appData.userPwd,
                appConfig.PosNo,
                deskNo);

        // 请求服务器
        this.requestXml(context, appConfig.getHttpServerUrlBase(),
                cmd, new XmlResponseHandler() {
                    @Override
                    public void onFailure(String path, Exception error) {
                        view.onDeskRemoved(false, path);
                    }

                    @Override
                    public void onSuccess(String path, BaseXmlResult result) {
                        view.onDeskRemoved(result.isSuccess(), result.returnMsg);
                    }
                });
    }

    /**
     * Uses the same three checks as openDesk, but builds the edit command and reports through
     * onSearchDone.
     */
    @Override
    public void editDeskInfo(final String deskNo, String deskGods, String tips) {
        if (!checkParams(context, new String[]{deskNo, deskGods, tips},
                new int[]{R.string.table_no_empty_tip, R.string.cus_num_empty_tip, R.string.waiter_empty_tip}, new IActionWith<String>() {
                    @Override
                    public void accept(String message) {
                        view.onSearchDone(false, message);
                        return;
                    }
                })) {
            return;
        }

        // 生成命令XML数据
        MenuCommand cmd = CommandMaker.createEditDeskCommand(context,
                MyApplication.getInstance().appData.userNo,
                MyApplication.getInstance().appData.userPwd,
                appConfig.PosNo,
                deskNo,
                deskGods,
                tips);

        // 请求服务器
        this.requestXml(context, appConfig.getHttpServerUrlBase(),
                cmd, new XmlResponseHandler() {
                    @Override
                    public void onFailure(String path, Exception error) {
                        view.onSearchDone(false, path);
                    }

                    @Override
                    public void onSuccess(String path, BaseXmlResult result) {
                        view.onSearchDone(result.isSuccess(), result.returnMsg);
                    }
                });
    }

    /**
     * deskNo, deskGods, tips and thengCode are all checked; manifest is passed through unchecked.
     * As in weighFood, userNo is sent both as the login and as a separate argument. The outcome
     * goes to onDeskUpdated.
     */
    @Override
    public void returnFood(String deskNo, String deskGods, String tips, String thengCode, String manifest) {
        if (!checkParams(context, new String[]{deskNo, deskGods, tips, thengCode},
                new int[]{R.string.table_no_empty_tip, R.string.food_empty_tip, R.string.qty_empty_tip, R.string.reason_empty_tip}, new IActionWith<String>() {
                    @Override
                    public void accept(String message) {
                        view.onDeskUpdated(false, message);
                        return;
                    }
                })) {
            return;
        }

        MenuCommand cmd = CommandMaker.createReturnFoodCommand(context,
                MyApplication.getInstance().appData.userNo,
                MyApplication.getInstance().appData.userPwd,
                appConfig.PosNo,
                MyApplication.getInstance().appData.userNo,
                deskNo,
                deskGods,
                tips,
                thengCode,
                manifest);


        // 请求服务器
        this.requestXml(context, appConfig.getHttpServerUrlBase(),
                cmd, new XmlResponseHandler() {
                    @Override
                    public void onFailure(String path, Exception error) {
                        view.onDeskUpdated(false, path);
                    }

                    @Override
                    public void onSuccess(String path, BaseXmlResult result) {
                        view.onDeskUpdated(result.isSuccess(), result.returnMsg);
                    }
                });
    }

    /**
     * Sends the desk bill print command for one desk and reports through onCheckDone.
     */
    @Override
    public void printSales(String deskNo) {
        if (!checkParams(context, new String[]{deskNo},
                new int[]{R.string.table_no_empty_tip}, new IActionWith<String>() {
                    @Override
                    public void accept(String message) {
                        view.onCheckDone(false, message);
                        return;
                    }
                })) {
            return;
        }

        MenuCommand cmd = CommandMaker.createPrintDeskBillCommand(context,
                MyApplication.getInstance().appData.userNo,
                MyApplication.getInstance().appData.userPwd,
                appConfig.PosNo,
                deskNo);

        // 请求服务器
        this.requestXml(context, appConfig.getHttpServerUrlBase(),
                cmd, new XmlResponseHandler() {
                    @Override
                    public void onFailure(String path, Exception error) {
                        view.onCheckDone(false, path);
                    }

                    @Override
                    public void onSuccess(String path, BaseXmlResult result) {
                        view.onCheckDone(result.isSuccess(), result.returnMsg);
                    }
                });
    }

    /**
     * Mirrors beginCooking but builds hurry commands and reports through onStatusChanged.
     */
    @Override
    public void hurryUp(String deskNo, String deskGods, String tips, String thengCode, String manifest) {
        if (!checkParams(context, new String[]{deskNo},
                new int[]{R.string.table_no_empty_tip}, new IActionWith<String>() {
                    @Override
                    public void accept(String message) {
                        view.onStatusChanged(false, message);
                        return;
                    }
                })) {
            return;
        }

        // Every branch below assigns cmd, so it is never null when requestXml is called.
        MenuCommand cmd = null;
        // This uses the same precedence as beginCooking: thengCode, then deskGods, then tips, then the
        // whole desk. Only deskNo is checked, and manifest is used only in the thengCode branch.
        if (!StringUtils.isBlank(thengCode)) {
            cmd = CommandMaker.createFoodHurryCommand(context,
                    MyApplication.getInstance().appData.userNo,
                    MyApplication.getInstance().appData.userPwd,
                    appConfig.PosNo,
                    deskNo,
                    thengCode,
                    manifest);
        } else if (!StringUtils.isBlank(deskGods)) {
            cmd = CommandMaker.createCatHurryCommand(context,
                    MyApplication.getInstance().appData.userNo,
                    MyApplication.getInstance().appData.userPwd,
                    appConfig.PosNo,
                    deskNo,
                    deskGods);
        } else if (!StringUtils.isBlank(tips)) {
            cmd = CommandMaker.createCatHurryCommand(context,
                    MyApplication.getInstance().appData.userNo,
                    MyApplication.getInstance().appData.userPwd,
                    appConfig.PosNo,
                    deskNo,
                    tips);
        } else {
            cmd = CommandMaker.createDeskHurryCommand(context,
                    MyApplication.getInstance().appData.userNo,
                    MyApplication.getInstance().appData.userPwd,
                    appConfig.PosNo,
                    deskNo);
        }

        // 请求服务器
        this.requestXml(context, appConfig.getHttpServerUrlBase(),
                cmd, new XmlResponseHandler() {
                    @Override
                    public void onFailure(String path, Exception error) {
                        view.onStatusChanged(false, path);
                    }

                    @Override
                    public void onSuccess(String path, BaseXmlResult result) {
                        view.onStatusChanged(result.isSuccess(), result.returnMsg);
                    }
                });
    }

    /**
     * The database work runs on a CommonTaskService background task, and the second argument
     * receives its outcome. On success, the view first gets the groups through onBindDone, then
     * later gets them again through onRoomsLoaded once loadDeskStates has filled in desk states.
     */
    @Override
    public void queryRoomsAndTables() {
        CommonTaskService.getInstance().runInBackground(
                new ITaskItem<Rslt<ArrayList<RoomAndTableInfo>>>() {
                    @Override
                    public Rslt<ArrayList<RoomAndTableInfo>> execute() {
                        // A missing database file produces a business error Rslt rather than a
                        // task failure, so the callback reaches onBindDone with that message.
                        String dbFilePath = DataPathInfo.getLocalDbFilePath(context);
                        if (!FileUtils.isExistingPath(dbFilePath)) {
                            return new Rslt<ArrayList<RoomAndTableInfo>>().bizErrorRslt(context.getString(R.string.data_db_not_exist));
                        }

                        // 查询所有包间信息
                        Rslt<ArrayList<RoomInfo>> roomRslt = DalRoomInfo.getInstance(dbFilePath).queryRoomInfo();
                        // A failed room query ends the task with the DAL's message. Desks are not
                        // queried in that case.
                        if (!roomRslt.isDefaultBizSuccess()) {
                            return new Rslt<ArrayList<RoomAndTableInfo>>().bizErrorRslt(roomRslt.getMessage());
                        }

                        // Must run before the grouping loop. It removes located rooms from the
                        // room list in place, and its return value decides whether the "all" group
                        // is added below.
                        boolean hasLocatedRoom = filterRoomsByLocateStatus(roomRslt.getData());
                        // 查询所有桌台信息
                        Rslt<ArrayList<DeskInfo>> deskRslt = DalDeskInfo.getInstance(dbFilePath).queryAll();
                        // A failed desk query ends the task with the DAL's message.
                        if (!deskRslt.isDefaultBizSuccess()) {
                            return new Rslt<ArrayList<RoomAndTableInfo>>().bizErrorRslt(deskRslt.getMessage());
                        }


                        // 桌台按编号排序
                        for (DeskInfo d : deskRslt.getData()) {
                            // Desk numbers that toInt cannot read get the fallback -1, so they
                            // sort before every numbered desk with a non-negative number.
                            d.SortIndexByDeskNo = ConvertUtils.toInt(d.DeskNo, -1);
                        }
                        // Sorts the shared desk list once. Every group below copies desks in this
                        // order, so each group is also ordered. Example: "10", "2", "A3", "A1" map
                        // to 10, 2, -1, -1 and end up as A1, A3, 2, 10. Unlike plain string order,
                        // "2" comes before "10".
                        Collections.sort(deskRslt.getData(), new Comparator<DeskInfo>() {
                            @Override
                            public int compare(DeskInfo o1, DeskInfo o2) {
                                // Numeric order comes first. Equal keys, such as two unreadable
                                // numbers at -1, fall back to the DeskNo string comparison below.
                                int comp = Integer.compare(o1.SortIndexByDeskNo, o2.SortIndexByDeskNo);
                                if (comp != 0) {
                                    return comp;
                                }
                                return o1.DeskNo.compareTo(o2.DeskNo);
                            }
                        });

                        // Result order: the optional "all" group first, then one group per
                        // remaining room, in the order the room query returned them.
                        ArrayList<RoomAndTableInfo> listRooms = new ArrayList<RoomAndTableInfo>();
                        // The "all" group holds every desk and is added only when no room was
                        // filtered out as located. When a room was filtered, its desks appear in
                        // no group.
                        if (!hasLocatedRoom) {
                            // 将所有桌台添加到全部数据项
                            RoomAndTableInfo allGroup = new RoomAndTableInfo();
                            allGroup.Room = new RoomInfo();
                            allGroup.Room.RoomName = context.getString(R.string.all);
                            // An empty RoomNo marks this group as the synthetic "all" entry.
                            allGroup.Room.RoomNo = StringUtils.emptyString();
                            allGroup.Desks = new ArrayList<>();
                            allGroup.Desks.addAll(deskRslt.getData());
                            listRooms.add(allGroup);
                        }

                        // 分类桌台至各包间
                        for (RoomInfo r : roomRslt.getData()) {
                            // Each room gets its own new group and desk list. A desk can appear
                            // here and also in the "all" group, but the DeskInfo object itself is
                            // shared.
                            RoomAndTableInfo roomGroup = new RoomAndTableInfo();
                            roomGroup.Room = r;
                            roomGroup.Desks = new ArrayList<DeskInfo>();
                            for (DeskInfo d : deskRslt.getData()) {
                                // A blank desk RoomNo is turned into an empty string before
                                // comparing, so it only matches a room whose RoomNo is exactly
                                // empty. Desks whose RoomNo matches no remaining room appear only
                                // in the "all" group.
                                if (StringUtils.defaultIfBlank(d.RoomNo, StringUtils.emptyString()).equals(r.RoomNo)) {
                                    roomGroup.Desks.add(d);
                                }
                            }

                            // Rooms with no matching desks are still added, with an empty desk
                            // list.
                            listRooms.add(roomGroup);
                        }

                        // Success carries an empty message, and the groups are built from the
                        // filtered rooms and sorted desks.
                        return new Rslt<ArrayList<RoomAndTableInfo>>().bizSuccessRslt(StringUtils.emptyString(), listRooms);
                    }
                },
                new IAction.With2<Boolean, Rslt<ArrayList<RoomAndTableInfo>>>() {
                    @Override
                    public void accept(Boolean isSucc, Rslt<ArrayList<RoomAndTableInfo>> arg2) {
                        // isSucc reports whether the background task itself ran. Whether the
                        // database work succeeded is checked separately through the Rslt.
                        if (isSucc) {
                            if (arg2.isDefaultBizSuccess()) {
                                for (RoomAndTableInfo rt : arg2.getData()) {
                                    // initDesksState must run before loadDeskStates, because
                                    // loadDeskStates walks each group's DesksState to apply server
                                    // states.
                                    rt.initDesksState();
                                }
                                // The view gets the groups before desk states arrive. The same
                                // list objects are then updated in place and sent again through
                                // onRoomsLoaded.
                                view.onBindDone(true, StringUtils.emptyString(), arg2.getData());

                                // 异步方式加载空闲标识
                                loadDeskStates(arg2.getData());
                            } else {
                                // 结果失败
                                view.onBindDone(arg2.isDefaultBizSuccess(), arg2.getMessage(), null);
                            }
                        } else {
                            // 后台任务执行失败
                            view.onBindDone(false, arg2.getMessage(), null);
                        }
                    }
                });
    }

    /**
     * Compares only the first value of each pair, scanning the whole list, so the first entry for
     * a key wins. Example: adding ("01", "Hot", "3") and then ("01", "Hot", "7") keeps only the
     * entry with "3", even though the third values differ.
     */
    public final void addIfAbsent(List<ObjectPair<String, String, String>> list, ObjectPair<String, String, String> item) {
        for (ObjectPair<String, String, String> keyval : list) {
            if (keyval.getFirst().equals(item.getFirst())) {
                return;
            }
        }

        list.add(item);
    }

    /**
     * 根据包间点位状态过滤包间列表项。
     * 移除点位状态为1的包间。若没有处于点位状态的包间，则返回false。
     */
    public final boolean filterRoomsByLocateStatus(ArrayList<RoomInfo> rooms) {
        // Locate records are selected by this terminal's PosNo. If the query fails, the method
        // returns false and leaves the room list untouched.
        Rslt<ArrayList<LocateInfo>> locateInfoRslt = DalLocateInfo.getInstance().queryByDogNo(appConfig.PosNo);
        if (!locateInfoRslt.isDefaultBizSuccess()) {
            return false;
        }

        // Set only when at least one room is removed below.
        boolean hasLocatedRoom = false; // 标识是否存在包间处于点位状态。

        // 过滤包间项
        if (rooms != null) {
            // Copies the rooms, then clears and refills the caller's list, so the filtering is
            // visible through the same list object the caller passed in. A null list skips
            // filtering and returns false.
            ArrayList<RoomInfo> items = new ArrayList<>(rooms.size());
            items.addAll(rooms);
            rooms.clear();

            for (RoomInfo ri : items) {
                boolean isFilter = false;
                for (LocateInfo li : locateInfoRslt.getData()) {
                    // A room is removed only when a record has Type 4, Status 1 and No equal to
                    // the room's RoomNo. Example: for rooms R1, R2, R3 and records (4, 1, R2) and
                    // (4, 0, R3), the list becomes R1, R3 and the method returns true.
                    if (li.Type == (int) 4 && li.Status == 1
                            && ri.RoomNo.equals(li.No)) {
                        isFilter = true;
                        hasLocatedRoom = true;
                        break;
                    }
                }

                // Rooms that survive keep their original relative order.
                if (!isFilter) {
                    rooms.add(ri);
                }
            }
        }

        // When this is false, queryRoomsAndTables adds the "all" group.
        return hasLocatedRoom;
    }

    /**
     * 加载桌台是否空闲信息。
     * <p>
     * 该方法会修改参数项内容，并在修改完成后通知View更新。
     */
    public final void loadDeskStates(final ArrayList<RoomAndTableInfo> rooms) {
        // 生成命令XML数据
        MenuCommand cmd = CommandMaker.createGetRoomDeskStateCommand(context,
                MyApplication.getInstance().appData.userNo,
                MyApplication.getInstance().appData.userPwd,
                appConfig.PosNo);

        // 请求服务器
        this.requestXml(context, appConfig.getHttpServerUrlBase(),
                cmd, new XmlResponseHandler() {
                    // On a transport failure, the view still gets the rooms, unchanged, along with
                    // the path as the message.
                    @Override
                    public void onFailure(String path, Exception error) {
                        view.onRoomsLoaded(false, path, rooms);
                    }

                    // The rooms list is the one already given to onBindDone. Its desk state
                    // objects are changed in place, so the view sees the same objects updated.
                    @Override
                    public void onSuccess(String path, BaseXmlResult result) {
                        // States are applied only when the server reports success. Otherwise the
                        // rooms go to the view unchanged, with returnMsg.
                        if (result.isSuccess()) {
                            List<RoomDeskState> states = RoomDeskState.parseList(result.getXmlUtils());
                            // 更新桌台空闲信息
                            for (RoomAndTableInfo rt : rooms) {
                                // The loops run over every group, every desk state and every
                                // server state. No entry is skipped after a match, so if the
                                // server returns the same deskNo twice, the later entry is applied
                                // last. The same desk state is also updated once for each group it
                                // appears in.
                                for (RoomDeskState ds : rt.DesksState) {
                                    for (RoomDeskState dst : states) {
                                        // A blank local deskNo becomes an empty string, so it only
                                        // matches a server state whose deskNo is exactly empty.
                                        if (StringUtils.defaultIfBlank(ds.deskNo, StringUtils.emptyString())
                                                .equals(dst.deskNo)) {
                                            ds.updateFrom(dst);
                                        }
                                    }
                                }
                            }
                        }

                        // Called once per reply, after all matching states have been applied.
                        view.onRoomsLoaded(result.isSuccess(), result.returnMsg, rooms);
                    }
                });
    }

    /**
     * Reads every reason row from the local database on a background task and delivers the outcome
     * through onTablesLoaded.
     */
    @Override
    public void queryReasons() {
        CommonTaskService.getInstance().runInBackground(
                new ITaskItem<Rslt<ArrayList<ReasonInfo>>>() {
                    @Override
                    public Rslt<ArrayList<ReasonInfo>> execute() {
                        // Uses the same database path as queryRoomsAndTables.
                        String dbFilePath = DataPathInfo.getLocalDbFilePath(context);
                        // As in queryRoomsAndTables, a missing database file gives a business error, not
                        // a task failure.
                        if (!FileUtils.isExistingPath(dbFilePath)) {
                            return new Rslt<ArrayList<ReasonInfo>>().bizErrorRslt(context.getString(R.string.data_db_not_exist));
                        }

                        // 查询所有原因信息
                        return DalReasonInfo.getInstance(dbFilePath).queryAll();
                    }
                },
                new IAction.With2<Boolean, Rslt<ArrayList<ReasonInfo>>>() {
                    @Override
                    public void accept(Boolean isSucc, Rslt<ArrayList<ReasonInfo>> arg2) {
                        if (isSucc) {
                            // The DAL's own success flag, message and data are passed straight to
                            // the view.
                            view.onTablesLoaded(arg2.isDefaultBizSuccess(), arg2.getMessage(), arg2.getData());
                        } else {
                            // 后台任务执行失败
                            view.onTablesLoaded(false, arg2.getMessage(), null);
                        }
                    }
                });
    }

    /**
     * type selects which lists reach onAllListsLoaded: 0 gives filtered lines only; 1 adds desk,
     * item and deduplicated category lists; 2 does the same for print-required lines only; 3 gives
     * lines and items without main-food lines; 4 gives lines and items for which hasSecondFlagY is
     * true. deskAlias is used only for types 1 and 2.
     */
    @Override
    public void queryDeskSaleList(final String deskNo, final String deskAlias, final int type) {
        // Only deskNo is checked. On failure, both callbacks get the message and null lists, as
        // they do for a transport or server failure below.
        if (!checkParams(this.context, new String[]{deskNo},
                new int[]{R.string.table_no_empty_tip}, new IActionWith<String>() {
                    @Override
                    public void accept(String message) {
                        view.onTableListLoaded(false, message, null, null, null);
                        view.onAllListsLoaded(false, message, null, null, null, null, null);
                        return;
                    }
                })) {
            return;
        }

        // 生成命令XML数据
        MenuCommand cmd = CommandMaker.createGetDeskSaleListCommand(context,
                MyApplication.getInstance().appData.userNo,
                MyApplication.getInstance().appData.userPwd,
                appConfig.PosNo,
                deskNo);

        // 请求服务器
        this.requestXml(context, appConfig.getHttpServerUrlBase(),
                cmd, new XmlResponseHandler() {
                    @Override
                    public void onFailure(String path, Exception error) {
                        view.onTableListLoaded(false, path, null, null, null);
                        view.onAllListsLoaded(false, path, null, null, null, null, null);
                    }

                    @Override
                    public void onSuccess(String value, BaseXmlResult result) {
                        if (result.isSuccess()) {
                            List<DeskSaleList> list = DeskSaleList.parseList(result.getXmlUtils());
                            List<DeskSaleList> filterList = new ArrayList<DeskSaleList>();
                            // The totals start as the string "0" and are built with
                            // NumberUtils.addDecimal over each line's text values.
                            String tot_qty = "0";
                            String tot_amount = "0";
                            for (DeskSaleList dsl : list) {
                                // Every returned line counts toward the totals, including lines
                                // that the quantity filter below removes. Example: quantities "2",
                                // "0", "-1" with amounts "20", "0", "-10" give tot_qty 1 and
                                // tot_amount 10, while only the first line passes the filter.
                                tot_qty = NumberUtils.addDecimal(tot_qty, dsl.saleQty).toString();
                                tot_amount = NumberUtils.addDecimal(tot_amount, dsl.getAmountText()).toString();

                                if (ConvertUtils.toDouble(dsl.saleQty, -1) < 0.0001) {
                                    // 过滤数量为0的菜品
                                    continue;
                                }

                                // 添加至菜品项
                                filterList.add(dsl);
                            }

                            // Receives the unfiltered list with the totals. Every type shapes its
                            // lists only from filterList.
                            view.onTableListLoaded(true, result.returnMsg, list, tot_qty, tot_amount);
                            // The main views for type 0 and type 1 are both the quantity-filtered
                            // filterList.
                            if (type == 0) {
                                view.onAllListsLoaded(true, result.returnMsg, filterList, null, null, null, null);
                            } else if (type == 1) {
                                List<ObjectPair<String, String, String>> deskList = new ArrayList<ObjectPair<String, String, String>>();
                                List<ObjectPair<String, String, String>> plu_recs = new ArrayList<ObjectPair<String, String, String>>();
                                List<ObjectPair<String, String, String>> bigcat_recs = new ArrayList<ObjectPair<String, String, String>>();
                                List<ObjectPair<String, String, String>> smallcat_recs = new ArrayList<ObjectPair<String, String, String>>();

                                // The desk entry is (desk number, alias or desk number if the
                                // alias is blank, empty string).
                                deskList.add(new ObjectPair<String, String, String>(deskNo,
                                        StringUtils.defaultIfBlank(deskAlias, deskNo),
                                        StringUtils.emptyString()));

                                // Each item entry is (pluNo, "name x qty", itemSeq). Example:
                                // pluName "Fish" with saleQty "2" gives "Fish x 2", and a blank
                                // pluName uses pluNo instead.
                                for (DeskSaleList dsl : filterList) {
                                    // 生成菜品项数据
                                    plu_recs.add(new ObjectPair<String, String, String>(dsl.pluNo,
                                            String.format("%s x %s",
                                                    StringUtils.defaultIfBlank(dsl.pluName, dsl.pluNo),
                                                    dsl.saleQty),
                                            dsl.itemSeq));

                                    // 生成大类项数据，并过滤掉重复的大类项
                                    ObjectPair<String, String, String> bigcat_rec = new ObjectPair<>(dsl.bigCatNo,
                                            StringUtils.defaultIfBlank(dsl.bigCatName, dsl.bigCatNo),
                                            dsl.itemSeq);
                                    // Big and small category entries are deduplicated by category
                                    // number, so the third value is the itemSeq of the first line
                                    // in that category.
                                    addIfAbsent(bigcat_recs, bigcat_rec);

                                    // 生成小类项数据，并过滤掉重复的小类项
                                    ObjectPair<String, String, String> smallcat_rec = new ObjectPair<>(dsl.smallCatNo,
                                            StringUtils.defaultIfBlank(dsl.smallCatName, dsl.smallCatNo),
                                            dsl.itemSeq);
                                    addIfAbsent(smallcat_recs, smallcat_rec);
                                }

                                view.onAllListsLoaded(true, result.returnMsg,
                                        filterList, deskList, plu_recs, bigcat_recs, smallcat_recs);
                            } else if (type == 2) {
                                List<ObjectPair<String, String, String>> deskList = new ArrayList<ObjectPair<String, String, String>>();
                                List<ObjectPair<String, String, String>> plu_recs = new ArrayList<ObjectPair<String, String, String>>();
                                List<ObjectPair<String, String, String>> bigcat_recs = new ArrayList<ObjectPair<String, String, String>>();
                                List<ObjectPair<String, String, String>> smallcat_recs = new ArrayList<ObjectPair<String, String, String>>();
                                // For type 2, this print-required subset is passed as the main
                                // list in place of filterList.
                                List<DeskSaleList> printed_recs = new ArrayList<DeskSaleList>();

                                deskList.add(new ObjectPair<String, String, String>(deskNo,
                                        StringUtils.defaultIfBlank(deskAlias, deskNo),
                                        StringUtils.emptyString()));

                                for (DeskSaleList dsl : filterList) {
                                    // Lines that isPrintRequired rejects are left out of every
                                    // type 2 list, including the category lists.
                                    if (!dsl.isPrintRequired()) {
                                        // 过滤非打印要求的菜品项
                                        continue;
                                    }

                                    printed_recs.add(dsl);

                                    // 生成菜品项数据
                                    plu_recs.add(new ObjectPair<String, String, String>(dsl.pluNo,
                                            String.format("%s x %s",
                                                    StringUtils.defaultIfBlank(dsl.pluName, dsl.pluNo),
                                                    dsl.saleQty),
                                            dsl.itemSeq));

                                    // 生成大类项数据，并过滤掉重复的大类项
                                    ObjectPair<String, String, String> bigcat_rec = new ObjectPair<>(dsl.bigCatNo,
                                            StringUtils.defaultIfBlank(dsl.bigCatName, dsl.bigCatNo),
                                            dsl.itemSeq);
                                    addIfAbsent(bigcat_recs, bigcat_rec);

                                    // 生成小类项数据，并过滤掉重复的小类项
                                    ObjectPair<String, String, String> smallcat_rec = new ObjectPair<>(dsl.smallCatNo,
                                            StringUtils.defaultIfBlank(dsl.smallCatName, dsl.smallCatNo),
                                            dsl.itemSeq);
                                    addIfAbsent(smallcat_recs, smallcat_rec);
                                }

                                view.onAllListsLoaded(true, result.returnMsg,
                                        printed_recs, deskList, plu_recs, bigcat_recs, smallcat_recs);
                            } else if (type == 3) {
                                // Type 3 builds only the line list and item entries. The desk and
                                // category arguments are passed as null.
                                List<DeskSaleList> listPluSales = new ArrayList<DeskSaleList>();
                                List<ObjectPair<String, String, String>> plu_recs = new ArrayList<ObjectPair<String, String, String>>();

                                for (DeskSaleList dsl : filterList) {
                                    // 跳过主食类型的菜品项
                                    if (dsl.isMainFoodType()) {
                                        continue;
                                    }

                                    listPluSales.add(dsl);
                                    // 生成菜品项数据
                                    plu_recs.add(new ObjectPair<String, String, String>(dsl.pluNo,
                                            String.format("%s x %s",
                                                    StringUtils.defaultIfBlank(dsl.pluName, dsl.pluNo),
                                                    dsl.saleQty),
                                            dsl.itemSeq));
                                }

                                view.onAllListsLoaded(true, result.returnMsg,
                                        listPluSales, null, plu_recs, null, null);
                            } else if (type == 4) {
                                List<DeskSaleList> listPluSales = new ArrayList<DeskSaleList>();
                                List<ObjectPair<String, String, String>> plu_recs = new ArrayList<ObjectPair<String, String, String>>();

                                for (DeskSaleList dsl : filterList) {
                                    // Type 4 keeps only lines for which hasSecondFlagY is true
                                    // and, like type 3, passes null for the desk and category
                                    // lists.
                                    if (!dsl.hasSecondFlagY()) {
                                        continue;
                                    }

                                    listPluSales.add(dsl);
                                    // 生成菜品项数据
                                    plu_recs.add(new ObjectPair<String, String, String>(dsl.pluNo,
                                            String.format("%s x %s",
                                                    StringUtils.defaultIfBlank(dsl.pluName, dsl.pluNo),
                                                    dsl.saleQty),
                                            dsl.itemSeq));
                                }

                                view.onAllListsLoaded(true, result.returnMsg,
                                        listPluSales, null, plu_recs, null, null);
                            } else {
                                // 其他类型不支持
                                view.onTableListLoaded(false, StringUtils.emptyString(), null, null, null);
                                view.onAllListsLoaded(false, StringUtils.emptyString(), null, null, null, null, null);
                            }
                        } else {
                            // A reply with a failure status reaches both callbacks with returnMsg
                            // and null data.
                            view.onTableListLoaded(false, result.returnMsg, null, null, null);
                            view.onAllListsLoaded(false, result.returnMsg, null, null, null, null, null);
                        }
                    }
                });
    }

    /**
     * Only HTTP calls are handed to cancelCalls here. The background tasks started by
     * queryRoomsAndTables and queryReasons are not passed to it.
     */
    @Override
    public void onDestroy() {
        this.httpHelper.cancelCalls(this);
    }
}
