/*
 * Sends form-encoded POST requests over HttpURLConnection and reports each outcome to an
 * IHttpResponseHandler on the calling thread, because all work runs synchronously. post delegates
 * to postWithRetry with six retries. postWithRetry builds the body from the map, writes it, and on
 * HTTP 200 reads the whole response as text. Only a failure while reading a 200 response is
 * retried, by a recursive call with one fewer retry. Connection errors, timeouts and non-200 codes
 * go straight to onFailure.
 */
package com.telvebex.paddc.common;

import android.content.Context;

import com.telvebex.commonlib.net.http.IHttpResponseHandler;
import com.telvebex.paddc.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Map;

public class HttpUtils {

    // URL编码参数
    public static String encodeParam(String paramValue, String charsetName) throws UnsupportedEncodingException {
        return URLEncoder.encode(paramValue, charsetName);
    }

    // POST
    public static void post(Context context, String urlString, int timeoutSecond, String charsetName, String responseCharsetName, Map<String, String> params, IHttpResponseHandler handler) {
        // Six retries allow up to seven attempts in total when every read fails.
        postWithRetry(context, urlString, timeoutSecond, charsetName, responseCharsetName, params, handler, 6);
    }

    // POST，读取响应失败时最多重试 retryCount 次
    public static void postWithRetry(Context context, String urlString, int timeoutSecond, String charsetName, String responseCharsetName, Map<String, String> params, IHttpResponseHandler handler, int retryCount) {
        HttpURLConnection connection = null;
        URL url = null;
        try {
            // 1.通过HttpURLConnection对象打开连接 + 设置属性值
            url = new URL(urlString);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Both timeouts take seconds and are converted to milliseconds; a value of 0 means no
            // timeout for HttpURLConnection.
            connection.setConnectTimeout(timeoutSecond*1000);
            connection.setReadTimeout(timeoutSecond*1000);
            connection.setDoOutput(true);
            // 2.获取请求体
            StringBuilder paramsData = new StringBuilder();
            // Keys and values are each URL-encoded with charsetName and joined as k=v pairs
            // separated by '&', so {a: "x y"} becomes a=x+y.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (0 != paramsData.length()) paramsData.append('&');
                paramsData.append(encodeParam(entry.getKey(), charsetName));
                paramsData.append('=');
                paramsData.append(encodeParam(entry.getValue(), charsetName));
            }
            String data = paramsData.toString();
            // Content-Length counts the encoded bytes rather than characters, and the same byte
            // conversion is written below.
            connection.setRequestProperty("Content-Length", "" + data.getBytes(charsetName).length);
            // 3.写请求体
            try (OutputStream osw = connection.getOutputStream()) {
                byte[] input = data.getBytes(charsetName);
                osw.write(input, 0, input.length);
            }
            // 4.获取请求结果
            int responseCode = connection.getResponseCode();
            if (HttpURLConnection.HTTP_OK == responseCode) {
                BufferedReader bf = new BufferedReader(new InputStreamReader(connection.getInputStream(), responseCharsetName));
                StringBuilder sb = new StringBuilder();
                boolean retry = true;
                Exception errorException = null;
                try {
                    String input;
                    // readLine drops line terminators, so a multi-line body is joined without
                    // newlines.
                    while ((input = bf.readLine()) != null) {
                        sb.append(input);
                    }
                    retry = false;
                } catch (Exception ex) {
                    errorException = ex;
                } finally {
                    bf.close();
                }
                if (retry) {
                    if (retryCount > 0) {
                        // The current connection is dropped before recursing, and the finally
                        // block below disconnects it again when the call unwinds.
                        connection.disconnect();
                        postWithRetry(context, urlString, timeoutSecond, charsetName, responseCharsetName, params, handler, retryCount - 1);
                    } else {
                        // Once retries reach zero, the reported error is the one from the last
                        // failed read.
                        handler.onFailure(errorException.getMessage(), errorException, null);
                    }
                } else {
                    handler.onSuccess(sb.toString(), null);
                }
            } else {
                // A non-200 code is reported with only the code, as in responseCode:404, and is
                // not retried.
                handler.onFailure(String.format(Locale.CHINA, "responseCode:%d", responseCode), null, null);
            }
        } catch (SocketTimeoutException err) {
            if (null != connection) {
                // The timeout message fills a string resource with the URL's host and port, and
                // getPort returns -1 when the URL gives no explicit port.
                handler.onFailure(String.format(context.getString(R.string.connect_timeout_err), url.getHost(), url.getPort()), err, null);
            } else {
                handler.onFailure(err.getMessage(), err, null);
            }
        } catch (Exception err) {
            // Exceptions thrown by the handler's own onSuccess or onFailure inside the try also
            // land here and are reported through onFailure.
            handler.onFailure(err.getMessage(), err, null);
        } finally {
            if (null != connection) {
                connection.disconnect();
            }
        }
    }
}
