/*
 * Presenter for the order screen that stores and restores GuaDan records through DalGuaDan and
 * sends the order held by the OrderManager singleton to the server as XML commands. Database work
 * runs on CommonTaskService: execute builds a Rslt in the background, then the callback gets the
 * run flag plus that Rslt and reports to the view. printOrders chains two HTTP requests, sending
 * the order pack only after a server-status check succeeds. The helper created in the constructor
 * is what onDestroy uses to cancel calls tagged with this presenter.
 */
package com.telvebex.paddc.presenter.staff;

import android.content.Context;

import com.telvebex.commonlib.model.BaseXmlResult;
import com.telvebex.commonlib.model.IAction;
import com.telvebex.commonlib.model.Rslt;
import com.telvebex.commonlib.net.http.OkHttpHelper;
import com.telvebex.commonlib.net.http.XmlResponseHandler;
import com.telvebex.commonlib.utils.LogUtils;
import com.telvebex.commonlib.utils.NumberUtils;
import com.telvebex.commonlib.utils.StringUtils;
import com.telvebex.paddc.MyApplication;
import com.telvebex.paddc.R;
import com.telvebex.paddc.bll.OrderManager;
import com.telvebex.paddc.contract.staff.OrderManagerContract;
import com.telvebex.paddc.database.dal.DalGuaDan;
import com.telvebex.paddc.model.command.CommandMaker;
import com.telvebex.paddc.model.command.MenuCommand;
import com.telvebex.paddc.model.config.AppConfig;
import com.telvebex.paddc.model.config.AppConfigStorage;
import com.telvebex.paddc.model.menu.db.DeskInfo;
import com.telvebex.paddc.model.menu.db.GuaDan;
import com.telvebex.paddc.model.mock.DebugConfig;
import com.telvebex.paddc.presenter.HelperPresenter;
import com.telvebex.paddc.service.task.CommonTaskService;
import com.telvebex.paddc.service.task.ITaskItem;

import java.util.ArrayList;
import java.util.List;

public class OrderManagerPresenter extends HelperPresenter implements OrderManagerContract.Presenter {

    public OrderManagerContract.View view;
    public Context context;

    /**
     * Built by createHttpHelper in the constructor. onDestroy dereferences it, so it must stay
     * non-null.
     */
    public OkHttpHelper httpHelper;

    /**
     * Read once at construction; every request takes its server URL and PosNo from this instance.
     */
    public AppConfig config;

    public OrderManagerPresenter(OrderManagerContract.View view, Context context) {
        this.view = view;
        this.context = context;

        this.httpHelper = createHttpHelper();

        config = AppConfigStorage.getInstance().loadConfig();
    }

    @Override
    public void queryGuaDanList() {
        // Loads every stored GuaDan off the main thread and hands the list to the view unfiltered.
        CommonTaskService.getInstance().runInBackground(
                new ITaskItem<Rslt<ArrayList<GuaDan>>>() {
                    @Override
                    public Rslt<ArrayList<GuaDan>> execute() {
                        return DalGuaDan.getInstance().queryAll();
                    }
                },

                new IAction.With2<Boolean, Rslt<ArrayList<GuaDan>>>() {
                    @Override
                    public void accept(Boolean isExeSuccess, Rslt<ArrayList<GuaDan>> result) {
                        // Success needs both a completed background run and a default business
                        // success in the Rslt. A blank message is replaced by the saved string
                        // resource.
                        view.onOrdersLoaded(
                                isExeSuccess && result.isDefaultBizSuccess(),
                                StringUtils.defaultIfBlank(result.getMessage(), context.getString(R.string.saved)),
                                result.getData());
                    }
                });
    }

    @Override
    public void clearOrders() {
        CommonTaskService.getInstance().runInBackground(
                new ITaskItem<Rslt<Long>>() {
                    @Override
                    public Rslt<Long> execute() {
                        // Snapshots the order currently held in OrderManager as a new GuaDan.
                        // OrderManager itself is not changed here.
                        GuaDan newGuaDan = OrderManager.getInstance().toGuaDan();
                        // Blank Content means there is nothing to keep, so a business error with
                        // an empty message is returned and no row is inserted.
                        if(StringUtils.isBlank(newGuaDan.Content)) {
                            return new Rslt<Long>().bizErrorRslt(StringUtils.emptyString());
                        } else {
                            // The Rslt carries a Long from the insert.
                            return DalGuaDan.getInstance().insert(newGuaDan);
                        }
                    }
                },

                new IAction.With2<Boolean, Rslt<Long>>() {
                    @Override
                    public void accept(Boolean isExeSuccess, Rslt<Long> result) {
                        view.onOrderCanceled(
                                isExeSuccess && result.isDefaultBizSuccess(),
                                result.getMessage());
                    }
                });
    }

    @Override
    public void printOrders() {
        // First request only checks server status, using the logged-in user number and password
        // from app data and the configured PosNo.
        MenuCommand command = CommandMaker.createCheckServerStatusCommand(
                context,
                MyApplication.getInstance().appData.userNo,
                MyApplication.getInstance().appData.userPwd,
                config.PosNo);
        requestXml(
                context,
                config.getHttpServerUrlBase(),
                command,
                new XmlResponseHandler() {
                    @Override
                    public void onFailure(String errMsg, Exception e) {
                        view.onPaymentDone(
                                false,
                                errMsg,
                                false);
                    }

                    @Override
                    public void onSuccess(String content, BaseXmlResult xmlResult) {
                        // A business failure on the status check ends the chain: the order pack is
                        // not sent and the sold-out flag is false.
                        if(!xmlResult.isSuccess()) {
                            view.onPaymentDone(
                                    xmlResult.isSuccess(),
                                    xmlResult.returnMsg,
                                    false);
                        } else {
                            // The order pack is built from the current OrderManager state: cashier
                            // id, order number, desk number, customer count as a trimmed string,
                            // taste data built with false and then true, and item data keyed by
                            // the cashier id. The user number is passed twice, once for login and
                            // once as a later argument.
                            MenuCommand command = CommandMaker.createOrderPackCommand(
                                    context,
                                    MyApplication.getInstance().appData.userNo,
                                    MyApplication.getInstance().appData.userPwd,
                                    config.PosNo,
                                    MyApplication.getInstance().appData.userNo,
                                    OrderManager.getInstance().cashier.CashierID,
                                    OrderManager.getInstance().orderNo,
                                    OrderManager.getInstance().desk.DeskNo,
                                    NumberUtils.toTrimmedString(OrderManager.getInstance().customerCount),
                                    OrderManager.getInstance().buildTasteSendData(false),
                                    OrderManager.getInstance().buildTasteSendData(true),
                                    OrderManager.getInstance().buildSendData(OrderManager.getInstance().cashier.CashierID));
                            // The full XML is logged only when DebugConfig.logRequests is on.
                            if(DebugConfig.logRequests) {
                                LogUtils.debug("test", "send order pack:" + command.toXmlString());
                            }
                            // Nested inside the first success handler, so it runs only after the
                            // status check has passed.
                            requestXml(
                                    context,
                                    config.getHttpServerUrlBase(),
                                    command,
                                    new XmlResponseHandler() {
                                        @Override
                                        public void onFailure(String errMsg, Exception e) {
                                            // Transport failure of the order pack is reported like
                                            // a failed status check, with the sold-out flag false.
                                            view.onPaymentDone(
                                                    false,
                                                    errMsg,
                                                    false);
                                        }

                                        @Override
                                        public void onSuccess(String content, BaseXmlResult xmlResult) {
                                            // the last flag tells whether the reply mentions sold-out items
                                            view.onPaymentDone(
                                                    xmlResult.isSuccess(),
                                                    xmlResult.returnMsg,
                                                    xmlResult.returnMsg.contains("沽清"));
                                        }
                                    });
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Cancels the requests tagged with this presenter, so their handlers will not call back
        // into the view afterwards.
        httpHelper.cancelCalls(this);
    }

    @Override
    public void cancelOrder(final int orderId) {
        CommonTaskService.getInstance().runInBackground(
                new ITaskItem<Rslt<GuaDan>> () {
                    @Override
                    public Rslt<GuaDan> execute() {
                        // Reads the record before deleting it so the deleted GuaDan can be
                        // returned to the callback.
                        Rslt<ArrayList<GuaDan>> result = DalGuaDan.getInstance().queryById(orderId);
                        // A query error is passed on with its own message. Zero or several rows
                        // both give no_order_data, so a delete happens only when exactly one row
                        // matches.
                        if(!result.isDefaultBizSuccess()) {
                            return new Rslt<GuaDan>().bizErrorRslt(result.getMessage());
                        } else if(result.getData().size() != 1) {
                            return new Rslt<GuaDan>().bizErrorRslt(context.getString(R.string.no_order_data));
                        }

                        // Runs only after the single-row check. A failed delete returns its
                        // message and no data.
                        Rslt<Long> rslt2 = DalGuaDan.getInstance().deleteById(orderId);
                        if(!rslt2.isDefaultBizSuccess()) {
                            return new Rslt<GuaDan>().bizErrorRslt(rslt2.getMessage());
                        } else {
                            return new Rslt<GuaDan>().bizSuccessRslt(StringUtils.emptyString(), result.getData().get(0));
                        }
                    }
                },

                new IAction.With2<Boolean, Rslt<GuaDan>>() {
                    @Override
                    public void accept(Boolean isSuccess, Rslt<GuaDan> result) {
                        // Products, desk and tastes are parsed from result.getData() before the
                        // success flags are checked. The view still gets the combined run and
                        // business flag.
                        List licFood = OrderManager.getInstance().parseProducts(result.getData());
                        DeskInfo desk = OrderManager.getInstance().parseTableInfo(result.getData());
                        List licTastes = OrderManager.getInstance().parseTastes(result.getData());
                        view.onOrderDetailLoaded(
                                isSuccess && result.isDefaultBizSuccess(),
                                result.getMessage(),
                                licFood,
                                desk,
                                licTastes
                        );
                    }
                });
    }
}
