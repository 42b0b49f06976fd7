/*
 * Fetches the list of sold-out foods from the server as an XML command and passes it to the view.
 * exportBizData hands the parsed list straight to the view. fetchBizData turns the list into a map
 * keyed by food number and stores it in the application-wide appData, where later calls can reuse
 * it. loadBizData shows the cached map and starts a Handler loop that calls fetchBizData
 * repeatedly, and onDestroy stops that loop and cancels pending HTTP calls.
 */
package com.telvebex.paddc.presenter.staff;

import android.content.Context;
import android.os.Handler;

import com.telvebex.commonlib.model.BaseXmlResult;
import com.telvebex.commonlib.net.http.OkHttpHelper;
import com.telvebex.commonlib.net.http.XmlResponseHandler;
import com.telvebex.paddc.MyApplication;
import com.telvebex.paddc.contract.staff.BizDataManagerContract;
import com.telvebex.paddc.model.command.CommandMaker;
import com.telvebex.paddc.model.command.MenuCommand;
import com.telvebex.paddc.model.command.SelloutInfo;
import com.telvebex.paddc.model.config.AppConfig;
import com.telvebex.paddc.model.config.AppConfigStorage;
import com.telvebex.paddc.model.mock.DebugConfig;
import com.telvebex.paddc.presenter.HelperPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BizDataManagerPresenter extends HelperPresenter implements BizDataManagerContract.Presenter {

    public BizDataManagerContract.View view;
    public Context context;
    public OkHttpHelper httpHelper;
    public AppConfig config;
    /**
     * A non-null handler means polling is active; loadBizData and onDestroy test it to decide
     * whether to start or stop the loop.
     */
    public Handler handler;
    // Refreshes the sold-out map every 4 seconds; stops polling on any error
    public Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            // The next run is scheduled only after fetchBizData returns without throwing. Failures
            // reported through onFailure do not stop the loop, because that handler is empty.
            try {
                fetchBizData();
                handler.postDelayed(this, 4000);
            } catch (Exception ex) {
                if (handler != null) {
                    handler.removeCallbacks(pollRunnable);
                    // Clearing the handler lets a later loadBizData call start a fresh polling
                    // loop.
                    handler = null;
                }
            }
        }
    };

    public BizDataManagerPresenter(BizDataManagerContract.View view, Context context) {
        this.view = view;
        this.context = context;
        this.httpHelper = createHttpHelper();
        this.config = AppConfigStorage.getInstance().loadConfig();
    }

    @Override
    public void exportBizData() {
        // The debug switch skips the request and reports failure with an empty list.
        if (DebugConfig.disableGetFoodGqList) {
            view.onBizDataLoaded(false, "DisableGetFoodGqList", new ArrayList<SelloutInfo>(0));
            return;
        }

        MenuCommand command = CommandMaker.createGetGqFoodListCommand(context,
                MyApplication.getInstance().appData.userNo,
                MyApplication.getInstance().appData.userPwd,
                config.PosNo);
        requestXml(context, config.getHttpServerUrlBase(), command, new XmlResponseHandler() {
            @Override
            public void onSuccess(String flag, BaseXmlResult rslt) {
                List<SelloutInfo> collection = new ArrayList<>(0);
                if (rslt.isSuccess()) {
                    collection = SelloutInfo.parseList(rslt.getXmlUtils());
                }
                // On a failed server result the view still receives an empty list along with the
                // server's message.
                view.onBizDataLoaded(rslt.isSuccess(), rslt.returnMsg, collection);
            }

            @Override
            public void onFailure(String flag, Exception ex) {
                view.onBizDataLoaded(false, flag, new ArrayList<SelloutInfo>(0));
            }
        });
    }

    @Override
    public void loadBizData() {
        // The guard keeps repeated calls from posting a second loop. The no-argument Handler binds
        // to the calling thread's Looper, so this method must run on a thread that has one.
        if (handler == null) {
            handler = new Handler();
            handler.postDelayed(pollRunnable, 4000);
        }

        // The first fetch only happens after 4 seconds, so the map cached by an earlier fetch is
        // shown right away.
        if (MyApplication.getInstance().appData.selloutInfoMap != null) {
            view.onBizDataMapLoaded(true, "", MyApplication.getInstance().appData.selloutInfoMap);
        }
    }

    @Override
    public void onDestroy() {
        httpHelper.cancelCalls(this);
        if (handler != null) {
            handler.removeCallbacks(pollRunnable);
            handler = null;
        }
    }

    @Override
    public final void fetchBizData() {
        if (DebugConfig.disableGetFoodGqList) {
            view.onBizDataMapLoaded(false, "DisableGetFoodGqList", null);
            return;
        }

        MenuCommand command = CommandMaker.createGetGqFoodListCommand(context,
                MyApplication.getInstance().appData.userNo,
                MyApplication.getInstance().appData.userPwd,
                config.PosNo);
        requestXml(context, config.getHttpServerUrlBase(), command, new XmlResponseHandler() {
            @Override
            public void onSuccess(String flag, BaseXmlResult rslt) {
                // If the same foodNo appears twice in the list, the later entry replaces the
                // earlier one in the map.
                Map<String, SelloutInfo> collection = new HashMap<>();
                List<SelloutInfo> list = new ArrayList<SelloutInfo>(0);
                if (rslt.isSuccess()) {
                    list = SelloutInfo.parseList(rslt.getXmlUtils());
                }
                for (SelloutInfo item : list) {
                    collection.put(item.foodNo, item);
                }
                // A failed server result yields an empty list, so the shared map is replaced with
                // an empty map instead of keeping the old entries.
                MyApplication.getInstance().appData.selloutInfoMap = collection;
                view.onBizDataMapLoaded(rslt.isSuccess(), rslt.returnMsg, collection);
            }

            @Override
            public void onFailure(String flag, Exception ex) {
            }
        });
    }
}
