/*
 * Provides shared presenter helpers: argument checks that report the first blank value through a
 * callback, resource-string lookup, and one XML request path. requestXml serialises a MenuCommand
 * into a one-entry form map keyed "xmlFile". It posts that map from the background task service
 * with a timeout of at least five seconds. A successful reply is parsed into a BaseXmlResult and
 * handed, together with the raw text, to the caller's handler.
 */
package com.telvebex.paddc.presenter;

import android.content.Context;

import com.telvebex.commonlib.model.BaseXmlResult;
import com.telvebex.commonlib.model.IActionWith;
import com.telvebex.commonlib.net.http.IHttpResponseHandler;
import com.telvebex.commonlib.net.http.OkHttpHelper;
import com.telvebex.commonlib.net.http.ResponseContext;
import com.telvebex.commonlib.net.http.XmlResponseHandler;
import com.telvebex.commonlib.utils.LogUtils;
import com.telvebex.commonlib.utils.StringUtils;
import com.telvebex.paddc.R;
import com.telvebex.paddc.common.HttpUtils;
import com.telvebex.paddc.model.command.MenuCommand;
import com.telvebex.paddc.model.config.AppConfigStorage;
import com.telvebex.paddc.model.mock.DebugConfig;
import com.telvebex.paddc.service.task.BackgroundTaskService;
import com.telvebex.paddc.service.task.ITaskItem;

import java.util.Map;

public class HelperPresenter {

    public HelperPresenter() {
    }

    /**
     * Null arrays or arrays of different lengths fail with the generic argument error. Otherwise
     * the message paired with the first blank parameter is reported. For example, params {"a", "
     * "} with ids {m1, m2} passes m2's text to errAction and returns false. errAction must be
     * non-null.
     */
    public boolean checkParams(Context context, String[] params, int[] messageIds, IActionWith errAction) {
        if (params == null || messageIds == null) {
            errAction.accept(getResString(context, R.string.arg_check_err));
            return false;
        }
        if (params.length != messageIds.length) {
            errAction.accept(getResString(context, R.string.arg_check_err));
            return false;
        }
        for (int i = 0; i < params.length; i++) {
            if (StringUtils.isBlank(params[i])) {
                errAction.accept(getResString(context, messageIds[i]));
                return false;
            }
        }
        return true;
    }

    public OkHttpHelper createHttpHelper() {
        return new OkHttpHelper(10);
    }

    /**
     * A null context yields the empty string instead of a resource lookup.
     */
    public final String getResString(Context context, int resId) {
        return context == null ? StringUtils.emptyString() : context.getResources().getString(resId);
    }

    public void requestXml(final Context context, final String url, final MenuCommand command, final XmlResponseHandler handler) {
        // The command is serialised here, on the calling thread; when logHttp is on, it is
        // serialised a second time for the log.
        final Map params = MapHelper.singleEntryMap("xmlFile", command.toXmlString());

        if (DebugConfig.logHttp) {
            LogUtils.logLong("test", "req:" + command.toXmlString());
        }

        BackgroundTaskService.getInstance().runInBackground(new ITaskItem<Integer>() {
            @Override
            public Integer execute() {
                // The timeout is reloaded from config on every request and raised to 5 when lower,
                // so a stored 0 or 3 becomes 5 seconds.
                int timeout = AppConfigStorage.getInstance().loadConfig().ServerConnTimeoutSeconds;
                if (timeout < 5) {
                    timeout = 5;
                }
                HttpUtils.post(context, url, timeout, "utf-8", "GB2312", params, new IHttpResponseHandler() {
                    @Override
                    public void onSuccess(final String response, ResponseContext responseContext) {
                        if (DebugConfig.logHttp) {
                            LogUtils.logLong("test", "resp:" + response);
                        }
                        BaseXmlResult xmlResult = new BaseXmlResult();
                        // Parsing runs before the handler is called, so the handler receives both
                        // the raw text and the parsed result.
                        xmlResult.parse(context, response, null);
                        handler.onSuccess(response, xmlResult);
                    }

                    @Override
                    public void onFailure(String response, Exception error, ResponseContext responseContext) {
                        if (DebugConfig.logHttp) {
                            LogUtils.logLong("test", "resp:" + response);
                        }
                        handler.onFailure(response, error);
                    }
                });

                // The return value only ends the task; results reach the caller through handler,
                // and the task service is given null for its completion callback.
                return 1;
            }
        }, null);
    }
}
