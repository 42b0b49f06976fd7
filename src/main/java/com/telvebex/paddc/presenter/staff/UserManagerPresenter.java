/*
 * Presenter for the staff screen that reads cashier rows from the local data database and logs in
 * or changes passwords through XML commands to the server. Both database paths first check that
 * the database file exists and return data_db_not_exist when it is missing. Background reads go
 * through CommonTaskService, with execute producing a Rslt and a callback reporting it to the
 * view. A successful login persists credentials through appData.saveCredentials, while a password
 * change only updates appData.userPwd. onDestroy cancels requests tagged with this presenter.
 */
package com.telvebex.paddc.presenter.staff;

import android.content.Context;

import com.telvebex.commonlib.model.BaseXmlResult;
import com.telvebex.commonlib.model.IAction;
import com.telvebex.commonlib.model.Rslt;
import com.telvebex.commonlib.net.http.OkHttpHelper;
import com.telvebex.commonlib.net.http.XmlResponseHandler;
import com.telvebex.commonlib.utils.FileUtils;
import com.telvebex.commonlib.utils.StringUtils;
import com.telvebex.paddc.MyApplication;
import com.telvebex.paddc.R;
import com.telvebex.paddc.contract.staff.UserManagerContract;
import com.telvebex.paddc.database.dal.DalCashierInfo;
import com.telvebex.paddc.model.command.CommandMaker;
import com.telvebex.paddc.model.command.MenuCommand;
import com.telvebex.paddc.model.config.AppConfig;
import com.telvebex.paddc.model.config.AppConfigStorage;
import com.telvebex.paddc.model.menu.DataPathInfo;
import com.telvebex.paddc.model.menu.db.CashierInfo;
import com.telvebex.paddc.model.mock.DebugConfig;
import com.telvebex.paddc.presenter.HelperPresenter;
import com.telvebex.paddc.service.task.CommonTaskService;
import com.telvebex.paddc.service.task.ITaskItem;

import java.util.ArrayList;

public class UserManagerPresenter extends HelperPresenter implements UserManagerContract.Presenter {

    public UserManagerContract.View view;
    public Context context;

    public OkHttpHelper httpHelper;

    /**
     * Loaded once here; supplies PosNo and the server URL for the login and change-password
     * commands.
     */
    public AppConfig config;

    public UserManagerPresenter(UserManagerContract.View view, Context context) {
        this.view = view;
        this.context = context;
        this.httpHelper = createHttpHelper();

        config = AppConfigStorage.getInstance().loadConfig();
    }

    @Override
    public void loadCashiers() {
        CommonTaskService.getInstance().runInBackground(
                new ITaskItem<Rslt<ArrayList<CashierInfo>>>() {
                    @Override
                    public Rslt<ArrayList<CashierInfo>> execute() {
                        // The path is resolved on every call, and DalCashierInfo is obtained for
                        // that path.
                        final String dataDbPath = DataPathInfo.getLocalDbFilePath(context);
                        if(!FileUtils.isExistingPath(dataDbPath)) {
                            return new Rslt<ArrayList<CashierInfo>>().bizErrorRslt(
                                    context.getString(R.string.data_db_not_exist));
                        }

                        return DalCashierInfo.getInstance(dataDbPath).queryAll();
                    }
                },

                new IAction.With2<Boolean, Rslt<ArrayList<CashierInfo>>>() {
                    @Override
                    public void accept(Boolean isExeSuccess, Rslt<ArrayList<CashierInfo>> result) {
                        // When the background run itself fails, the view gets false, the Rslt
                        // message and a null list instead of the Rslt data.
                        if (isExeSuccess) {
                            view.onCashiersLoaded(result.isDefaultBizSuccess(),
                                    result.getMessage(),
                                    result.getData());
                        } else {
                            view.onCashiersLoaded(false, result.getMessage(), null);
                        }
                    }
                }
        );
    }

    @Override
    public void updateCashier(final String waiterNo, final String password) {
        // debug builds skip the server login and use the mock credentials
        if (DebugConfig.mockLogin) {
            // Saves the two mock passwords from DebugConfig, not the entered values, yet the view
            // is told the entered waiterNo and password succeeded.
            MyApplication.getInstance().appData.saveCredentials(DebugConfig.mockAdminPassword, DebugConfig.mockSupervisorPassword);
            view.onPasswordChanged(true, StringUtils.emptyString(), waiterNo, password);
            return;
        }
        // Only the user number is checked for blank. An empty password is still sent to the
        // server.
        if (StringUtils.isBlank(waiterNo)) {
            view.onPasswordChanged(false, getResString(context, R.string.hint_input_user_id), waiterNo, password);
            return;
        }
        MenuCommand cmd = CommandMaker.createLogInCommand(
                context,
                waiterNo,
                password,
                config.PosNo
        );
        requestXml(
                context,
                config.getHttpServerUrlBase(),
                cmd,
                new XmlResponseHandler() {
                    @Override
                    public void onFailure(String errMsg, Exception e) {
                        view.onPasswordChanged(false, errMsg, waiterNo, password);
                    }

                    @Override
                    public void onSuccess(String content, BaseXmlResult xmlResult) {
                        // Credentials are persisted only on server success. The view is notified
                        // with returnMsg in both cases.
                        if (xmlResult.isSuccess()) {
                            MyApplication.getInstance().appData.saveCredentials(waiterNo, password);
                        }
                        view.onPasswordChanged(
                                xmlResult.isSuccess(),
                                xmlResult.returnMsg,
                                waiterNo,
                                password);
                    }
                });
    }

    @Override
    public void onDestroy() {
        httpHelper.cancelCalls(this);
    }

    @Override
    public void removeCashier(final String cashierId) {
        CommonTaskService.getInstance().runInBackground(
                new ITaskItem<Rslt<CashierInfo>>() {
                    @Override
                    public Rslt<CashierInfo> execute() {
                        // Same existence check as loadCashiers. Without the file, no
                        // DalCashierInfo instance is requested.
                        final String dataDbPath = DataPathInfo.getLocalDbFilePath(context);
                        if(!FileUtils.isExistingPath(dataDbPath)) {
                            return new Rslt<CashierInfo>().bizErrorRslt(
                                    context.getString(R.string.data_db_not_exist));
                        }

                        // This only reads. No row is deleted on this path.
                        Rslt<ArrayList<CashierInfo>> rslt = DalCashierInfo.getInstance(dataDbPath).queryById(cashierId);
                        // A query error passes on its message. Zero or several matching ids give
                        // waiter_not_unique.
                        if(!rslt.isDefaultBizSuccess()) {
                            return new Rslt<CashierInfo>().bizErrorRslt(rslt.getMessage());
                        } else if(rslt.getData().size() != 1) {
                            return new Rslt<CashierInfo>().bizErrorRslt(
                                    context.getString(R.string.waiter_not_unique));
                        } else {
                            // The single row is returned along with the query's own message.
                            return new Rslt<CashierInfo>().bizSuccessRslt(
                                    rslt.getMessage(),
                                    rslt.getData().get(0));
                        }
                    }
                },

                new IAction.With2<Boolean, Rslt<CashierInfo>>() {
                    @Override
                    public void accept(Boolean isExeSuccess, Rslt<CashierInfo> result) {
                        // Only the business result decides success here; the background-run flag
                        // is ignored.
                        view.onCashierLoaded(
                                result.isDefaultBizSuccess(),
                                result.getMessage(),
                                result.getData());
                    }
                });
    }

    @Override
    public void addCashier(final String oldPwd, final String newPwd, final String cfmPwd) {
        // The checks run in order and the first failure is reported without a request. Example:
        // old "a" matching stored "a", new "b", confirm "c" passes the first three checks and
        // fails with new_pass_not_same.
        if (StringUtils.isBlank(oldPwd)) {
            view.onCashierAdded(false, context.getString(R.string.old_pass_empty));
            return;
        }
        // Compared with the in-memory userPwd, which a previous successful change may already have
        // replaced.
        if (!oldPwd.equals(MyApplication.getInstance().appData.userPwd)) {
            view.onCashierAdded(false, context.getString(R.string.old_pass_wrong));
            return;
        }
        if (StringUtils.isBlank(newPwd)) {
            view.onCashierAdded(false, context.getString(R.string.new_pass_empty));
            return;
        }
        if (!newPwd.equals(cfmPwd)) {
            view.onCashierAdded(false, context.getString(R.string.new_pass_not_same));
            return;
        }
        // The command carries the current user number and the new password only. The old password
        // is not sent.
        MenuCommand cmd = CommandMaker.createChangePasswordCommand(
                context,
                MyApplication.getInstance().appData.userNo,
                newPwd,
                config.PosNo
        );
        requestXml(
                context,
                config.getHttpServerUrlBase(),
                cmd,
                new XmlResponseHandler() {
                    @Override
                    public void onFailure(String errMsg, Exception e) {
                        // A transport failure leaves userPwd unchanged.
                        view.onCashierAdded(false, errMsg);
                    }

                    @Override
                    public void onSuccess(String content, BaseXmlResult xmlResult) {
                        if (xmlResult.isSuccess()) {
                            // The in-memory password, which every later command sends, is
                            // updated; saveCredentials is not called here.
                            MyApplication.getInstance().appData.userPwd = newPwd;
                        }
                        // returnMsg is shown on both outcomes, and userPwd changes only when the
                        // server reports success.
                        view.onCashierAdded(
                                xmlResult.isSuccess(),
                                xmlResult.returnMsg);
                    }
                });
    }
}
