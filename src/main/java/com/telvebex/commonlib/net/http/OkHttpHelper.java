/*
 * Wraps an OkHttp client to send GET and POST requests asynchronously and to download files,
 * reporting results through handler callbacks. getTextWithCharset and postBody check their inputs,
 * build a Request that can carry a tag for later cancelCalls, and hand it to enqueueRequest.
 * enqueueRequest decodes the body as text and records the X-SvrT server tag in a ResponseContext
 * and in failure messages. postParams first turns OkHttpParams into a form or multipart body
 * through buildRequestBody. downloadFile uses a separate client and streams the body through
 * saveResponseToFile, which throttles progress callbacks. Timeouts live in static fields that
 * every instance shares.
 */
package com.telvebex.commonlib.net.http;

import android.content.Context;

import com.telvebex.commonlib.R;
import com.telvebex.commonlib.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpHelper {
    /**
     * Used by every request method except downloadFile, which creates its own client; the field is
     * public and mutable, and a null value makes getTextWithCharset, postBody and cancelCalls stop
     * early.
     */
    public OkHttpClient client;
    /**
     * Read only through getHostname by DefaultHostnameVerifier; while it is null, that verifier
     * applies the platform check alone.
     */
    public String hostname;

    /**
     * 连接超时时间
     */
    public static int CONNECT_TIME_OUT = 20;


    /**
     * 读超时时间
     */
    public static int READ_TIME_OUT = 20;;

    /**
     * A null helper throws NullPointerException, so DefaultHostnameVerifier needs its helper field
     * set before verify runs.
     */
    public static String getHostname(OkHttpHelper helper) {
        return helper.hostname;
    }

    /**
     * Delegates unchanged to appendDetail; enqueueRequest uses this name when it adds the tag to
     * failure messages.
     */
    public static String formatDetail(String message, String serverTag) {
        return OkHttpHelper.appendDetail(message, serverTag);
    }

    /**
     * Delegates unchanged to appendServerInfo; downloadFile uses it, so the tag is read from the
     * response instead of being passed in.
     */
    public static String formatServerInfo(String message, Response rsp) {
        return OkHttpHelper.appendServerInfo(message, rsp);
    }

    /**
     * Delegates to saveResponseToFile; IOExceptions propagate to the caller, and downloadFile
     * turns them into onFailure.
     */
    public static void writeResponseToFile(Response response, File file,
                                           IHttpAsyncDownloadHandler handler) throws  IOException {
        OkHttpHelper.saveResponseToFile(response, file, handler);
    }

    /**
     * Returns message unchanged when serverTag is blank or is the NO_X-SvrT marker from
     * getServerTag; otherwise message Not Found with tag X-SvrT:node1 becomes Not
     * Found(X-SvrT:node1).
     */
    public static String appendDetail(String message, String serverTag) {
        if (StringUtils.isBlank(serverTag)) {
            return message;
        }
        if ("NO_X-SvrT".equals(serverTag)) {
            return message;
        }
        return String.format("%s(%s)", message, serverTag);
    }

    /**
     * Applies the same rule as appendDetail but reads the tag from rsp itself; a null rsp returns
     * message unchanged.
     */
    public static String appendServerInfo(String message, Response rsp) {
        if (rsp == null) {
            return message;
        }
        String tag = getServerTag(rsp);
        if (StringUtils.isBlank(tag)) {
            return message;
        }
        if ("NO_X-SvrT".equals(tag)) {
            return message;
        }

        return String.format("%s(%s)", message, tag);
    }

    /**
     * Never returns null: it yields X-SvrT: followed by all X-SvrT header values joined with
     * commas, so values a and b give X-SvrT:a,b. It yields the NO_X-SvrT marker when rsp is null,
     * the header is absent or reading throws.
     */
    public static String getServerTag(Response rsp) {
        if (rsp == null) {
            return "NO_X-SvrT";
        }

        try {
            List<String> values = rsp.headers("X-SvrT");
            if (values != null && !values.isEmpty()) {
                return  "X-SvrT:" + String.join(",", values);
            }
        }
        catch (Exception ignored) {
        }

        return "NO_X-SvrT";
    }

    /**
     * Streams the body into file in 2048-byte chunks, replacing any earlier content. Progress goes
     * to the handler at most about every 200 ms, plus once when the byte count reaches the
     * declared length. A null body returns without creating the file or calling the handler.
     */
    public static void saveResponseToFile(Response response, File file, IHttpAsyncDownloadHandler handler) throws  IOException {
        // Starts at 0, so the first chunk always looks overdue and triggers an immediate progress
        // report.
        long lastSaveTime = 0;
        // Holds sum as of the last report; sum minus this value is the number of bytes written
        // since then.
        long lastSavePercent = 0;
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;
        try {
            ResponseBody responseBody = response.body();
            if (responseBody == null) {
                return;
            }

            is = responseBody.byteStream();
            // Can be -1 when the length is unknown; sum starts at 0 and only grows, so sum ==
            // total then never matches and only the time rule triggers reports.
            final long total = responseBody.contentLength();
            long sum = 0;

            fos = new FileOutputStream(file);
            while ((len = is.read(buf)) != -1) {
                sum += len;
                fos.write(buf, 0, len);

                long spendTime = System.currentTimeMillis() - lastSaveTime;
                // A report fires once 200 ms have passed since the last one, or when the declared
                // length is reached, which forces a final report.
                if (spendTime >= 200 || sum == total) {
                    // Seconds are truncated: 200 to 999 ms gives 0, which is raised to 1 to avoid
                    // dividing by zero. For example, 3000 bytes over 1500 ms gives 3000 / 1 = 3000
                    // bytes per second.
                    long spendSeconds = spendTime / 1000L;
                    if (spendSeconds == 0) {
                        spendSeconds++;
                    }

                    long bytesPerSecond = (sum - lastSavePercent) / spendSeconds;
                    if (handler != null) {
                        // percent is a fraction from 0 to 1. The label rounds it to two decimals
                        // of a percentage: 0.123456 gives round(1234.56) = 1235, then 12.35 and
                        // the text 12.35%.
                        float percent = sum * 1.0f / total;

                        // round percent
                        handler.onProgress(sum, total, percent, bytesPerSecond, Math.round(percent * 10000) * 1.0f / 100 + "%");
                    }

                    // The timestamp is taken after onProgress returns, so time spent in the
                    // handler counts toward the next interval.
                    lastSaveTime = System.currentTimeMillis();
                    lastSavePercent = sum;
                }



            }
            fos.flush();
            // 下载完成
        } finally {
            if (is != null) {
                is.close();
            }
            if (fos != null) {
                fos.close();
            }
        }
    }

    /**
     * Builds a client that retries on connection failure and keeps the builder's default timeouts;
     * hostname stays null.
     */
    public OkHttpHelper() {
        this.client = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .build();
    }

    /**
     * timeOutSeconds overwrites the shared static fields, so every later reader sees it. The value
     * is paired with TimeUnit.SECONDS.
     */
    public OkHttpHelper(int timeOutSeconds) {
        CONNECT_TIME_OUT = timeOutSeconds;
        READ_TIME_OUT = timeOutSeconds;

        this.client = new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIME_OUT, TimeUnit.SECONDS)//设置连接超时时间
                .readTimeout(READ_TIME_OUT, TimeUnit.SECONDS)//设置读取超时时间
                .retryOnConnectionFailure(true)
                .build();
    }

    /**
     * Cancels each queued and running call of the client whose request tag equals tag.
     * A null client or a null tag cancels nothing.
     */
    public void cancelCalls(final Object tag) {
        if (this.client == null) {
            return;
        }

        if (tag == null) {
            return;
        }

        // Queued calls are cancelled first, then running ones. Matching uses tag.equals against
        // the tag that getTextWithCharset or postBody set through Request.Builder.tag.
        for (Call call : this.client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }

        for (Call call : this.client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    /**
     * Builds a url-encoded form body when there are no file parameters and a multipart form body
     * otherwise. A key repeats once per list value, so key ids with [1, 2] adds ids=1 and ids=2. A
     * null params throws NullPointerException.
     */
    public final RequestBody buildRequestBody(OkHttpParams params) {
        if (params.fileParamsMap.isEmpty()) {
            FormBody.Builder builder = new FormBody.Builder();
            for (String key : params.urlParamsMap.keySet()) {
                List<String> value = params.urlParamsMap.get(key);
                // A key whose value list is null adds nothing to the form body.
                if (value != null) {
                    for (String child : value)
                        builder.add(key, child);
                }
            }
            return builder.build();
        } else {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            /**
             * 遍历键值对并添加到请求体
             */
            if (!params.urlParamsMap.isEmpty()) {
                for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
                    List<String> value = entry.getValue();
                    for (String child : value)
                        builder.addFormDataPart(entry.getKey(), child);
                }
            }

            /**
             * 遍历文件
             */
            for (Map.Entry<String, List<OkHttpParams.FileWrapper>> entry : params.fileParamsMap.entrySet()) {
                for (OkHttpParams.FileWrapper fileObj : entry.getValue()) {
                    // Each file is sent under the shared key with its own contentType and
                    // fileName; OkHttp reads the file contents only when it writes the request.
                    RequestBody fileBody = RequestBody.create(fileObj.contentType, fileObj.file);
                    builder.addFormDataPart(entry.getKey(), fileObj.fileName, fileBody);
                }
            }
            return builder.build();
        }
    }

    /**
     * Runs request asynchronously on this client, and callbacks arrive on OkHttp's background
     * threads, not the caller's. One ResponseContext is shared by every callback of the call. It
     * receives the server tag only once a response arrives, so transport failures leave serverTag
     * null.
     */
    public final void enqueueRequest(final Request request, final String charset, final IHttpResponseHandler responseHandler, final Context context) {
        final ResponseContext responseContext = new ResponseContext();
        Call call = this.client.newCall(request);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // With a context, unknown-host errors get a localized prefix from a string
                // resource, in the form prefix(detail); other IOExceptions pass e.getMessage()
                // unchanged.
                if (e instanceof UnknownHostException) {
                    if (responseHandler != null) {
                        if (context != null) {
                            responseHandler.onFailure(String.format("%s(%s)",
                                    context.getString(R.string.tip_nnknown_host_exception), e.getLocalizedMessage()), e, responseContext);
                        } else {
                            responseHandler.onFailure(e.getLocalizedMessage(), e, responseContext);
                        }
                    }
                    return;
                }

                if (responseHandler != null) {
                    responseHandler.onFailure(e.getMessage(), e, responseContext);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                // With no handler, the response is closed at once and its body is never read.
                if (responseHandler == null) {
                    response.close();
                    return;
                }

                // server tag
                String serverTag = getServerTag(response);
                responseContext.serverTag = serverTag;

                try {
                    // A non-2xx status reports the reason phrase plus the server tag, with a new
                    // plain Exception rather than an IOException.
                    if (!response.isSuccessful()) {
                        responseHandler.onFailure(
                                OkHttpHelper.formatDetail(response.message(), serverTag),
                                new Exception(response.message()),
                                responseContext);
                        response.close();
                        return;
                    }

                    final String responseText;
                    final ResponseBody responseBody = response.body();
                    if (responseBody == null) {
                        responseText = StringUtils.emptyString();
                    } else {

                        // A blank charset lets OkHttp take the charset from the Content-Type
                        // header, falling back to UTF-8. Otherwise the raw bytes are decoded with
                        // the named charset, and an unknown name throws
                        // UnsupportedEncodingException, which the IOException handler below
                        // catches.
                        if (StringUtils.isBlank(charset)) {
                            responseText = responseBody.string();
                        }
                        else {
                            responseText = new String(responseBody.bytes(), charset);
                        }
                    }

                    responseHandler.onSuccess(responseText, responseContext);
                } catch (IOException e) {
                    if (e instanceof UnknownHostException) {
                        if (context != null) {
                            responseHandler.onFailure(String.format("%s(%s)",
                                    context.getString(R.string.tip_nnknown_host_exception), e.getLocalizedMessage()), e, responseContext);
                        } else {
                            // Without a context, this unknown-host message also carries the server
                            // tag, because a response already exists at this point.
                            responseHandler.onFailure(OkHttpHelper.formatDetail(e.getLocalizedMessage(), serverTag), e, responseContext);
                        }
                        return;
                    }

                    responseHandler.onFailure(OkHttpHelper.formatDetail(e.getMessage(), serverTag), e, responseContext);
                }
            }
        });

    }


    /**
     * Creates the target directory if needed, deletes any existing file with the same path, then
     * downloads url on a client created for this call. This helper's client, timeouts and
     * cancelCalls are therefore not used. Every failure path calls onFailure only when
     * downloadHandler is non-null.
     */
    public void downloadFile(String url, String filePath, String fileName, final IHttpAsyncDownloadHandler downloadHandler, final Context context) {
        if (StringUtils.isBlank(url)) {
            if (downloadHandler != null) {
                downloadHandler.onFailure("url is empty", null);
            }
            return;
        }

        File destFile;
        Request request;
        try {
            File path = new File(filePath);
            if (!path.exists())
                path.mkdirs();

            // Joins directory and name with exactly one separator: /data/dl or /data/dl/ with
            // a.apk both give /data/dl/a.apk.
            if (filePath.endsWith(File.separator)) {
                destFile = new File(filePath + fileName);
            }
            else {
                destFile = new File(filePath + File.separator + fileName);
            }

            if (destFile.exists()) {
                destFile.delete();
            }

            // A malformed URL makes Request.Builder.url throw IllegalArgumentException, which the
            // catch below reports.
            request = new Request.Builder().url(url).build();
        }
        catch (Exception ex) {
            if (downloadHandler != null) {
                downloadHandler.onFailure(ex.getMessage(), ex);
            }
            return;
        }

        final File upgradeAppFile = destFile;
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                if (e instanceof UnknownHostException) {
                    if (downloadHandler != null) {
                        if (context != null) {
                            downloadHandler.onFailure(String.format("%s(%s)",
                                    context.getString(R.string.tip_nnknown_host_exception), e.getLocalizedMessage()), e);
                        } else {
                            downloadHandler.onFailure(e.getLocalizedMessage(), e);
                        }
                    }
                    return;
                }

                if (downloadHandler != null) {
                    downloadHandler.onFailure(e.getMessage(), e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                // On an error status, the message is the reason phrase with the server tag taken
                // from this response.
                if (!response.isSuccessful()) {
                    if (downloadHandler != null) {
                        downloadHandler.onFailure(OkHttpHelper.formatServerInfo(response.message(), response),
                                new IOException(response.message()));
                    }
                    response.close();
                    return;
                }

                // Progress callbacks arrive while writeResponseToFile runs. onSuccess follows only
                // if it returns normally, and that includes a null body, where no file was
                // written.
                try {
                    OkHttpHelper.writeResponseToFile(response, upgradeAppFile, downloadHandler);

                    if (downloadHandler != null) {
                        downloadHandler.onSuccess(upgradeAppFile);
                    }
                }
                catch (IOException ex) {
                    if (downloadHandler != null) {
                        downloadHandler.onFailure(OkHttpHelper.formatServerInfo(ex.getMessage(), response), ex);
                    }
                }
            }
        });

    }

    /**
     * Passes a null charset, so enqueueRequest decodes the text by the response's own charset.
     */
    public void getText(final Object httpTag, String url, final IHttpResponseHandler responseHandler, final Context context) {
        getTextWithCharset(httpTag, url, null, responseHandler, context);
    }

    /**
     * Each early failure reports through a fresh ResponseContext whose serverTag stays null; a
     * non-null httpTag lets cancelCalls find this call later.
     */
    public void getTextWithCharset(final Object httpTag, String url, final String charset,
                                   final IHttpResponseHandler responseHandler, final Context context) {
        Request request;
        ResponseContext responseContext = new ResponseContext();
        if (this.client == null) {
            if (responseHandler != null) {
                responseHandler.onFailure("client is null", null, responseContext);
            }
            return;
        }

        if (StringUtils.isBlank(url)) {
            if (responseHandler != null) {
                responseHandler.onFailure("url is empty", null, responseContext);
            }
            return;
        }
        // A malformed URL throws here, and its message goes to onFailure instead of reaching the
        // caller.
        try {
            if (httpTag != null) {
                request = new Request.Builder().url(url).tag(httpTag).build();
            }
            else {
                request = new Request.Builder().url(url).build();
            }
        }
        catch (Exception ex) {
            if (responseHandler != null) {
                responseHandler.onFailure(ex.getMessage(), ex, responseContext);
            }
            return;
        }

        this.enqueueRequest(request, charset, responseHandler, context);
    }


    /**
     * Always passes a null charset to postBody; bodyParams must be non-null, because
     * buildRequestBody reads it first.
     */
    public void postParams(final Object httpTag, String url, final OkHttpParams bodyParams,
                          final IHttpResponseHandler responseHandler, final Context context) {
        RequestBody requestBody = buildRequestBody(bodyParams);
        this.postBody(httpTag, url, requestBody, null, responseHandler, context);
    }

    /**
     * Uses the same checks and tagging as getTextWithCharset, but sends body as a POST.
     */
    public void postBody(final Object httpTag, String url, final RequestBody body, final String charset,
                             final IHttpResponseHandler responseHandler, final Context context) {
        Request request;
        ResponseContext responseContext = new ResponseContext();
        if (this.client == null) {
            if (responseHandler != null) {
                responseHandler.onFailure("client is null", null, responseContext);
            }
            return;
        }

        if (StringUtils.isBlank(url)) {
            if (responseHandler != null) {
                responseHandler.onFailure("url is empty", null, responseContext);
            }
            return;
        }
        try {
            if (httpTag != null) {
                request = new Request.Builder().url(url).tag(httpTag).post(body).build();
            }
            else {
                request = new Request.Builder().url(url).post(body).build();
            }
        }
        catch (Exception ex) {
            responseHandler.onFailure(ex.getMessage(), ex, responseContext);
            return;
        }

        this.enqueueRequest(request, charset, responseHandler, context);
    }

    /**
     * Returns from any client certificate chain without a check, and checks server chains against
     * the platform's default trust store; getAcceptedIssuers lists no issuers.
     */
    public class UnsafeTrustManager implements X509TrustManager {

        @Override
        public void checkClientTrusted(java.security.cert.X509Certificate[] arg0,
                                       String arg1) {
            // ignore all
        }

        @Override
        public void checkServerTrusted(java.security.cert.X509Certificate[] arg0,
                                       String arg1) throws CertificateException {
            // A new platform trust manager is looked up on every server check.
            platformTrustManager().checkServerTrusted(arg0, arg1);
        }

        /**
         * Initialises the default TrustManagerFactory with a null KeyStore, which selects the
         * system trust store, and returns its first X509TrustManager. Setup errors, or finding no
         * X509TrustManager, become a CertificateException.
         */
        private X509TrustManager platformTrustManager() throws CertificateException {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                for (TrustManager tm : factory.getTrustManagers()) {
                    if (tm instanceof X509TrustManager) {
                        return (X509TrustManager) tm;
                    }
                }
            } catch (GeneralSecurityException e) {
                throw new CertificateException(e);
            }
            throw new CertificateException("no X509TrustManager available");
        }

        @Override
        public java.security.cert.X509Certificate[] getAcceptedIssuers() {
            return new java.security.cert.X509Certificate[] {};
        }
    }

    /**
     * Holds no fields or methods.
     */
    public static class SSLParams {

    }

    /**
     * Trusts a server chain if primaryTrustManager accepts it; otherwise it asks
     * fallbackTrustManager, whose CertificateException then propagates. Both fields must be set
     * before use, or the check throws NullPointerException.
     */
    public class MyTrustManager implements X509TrustManager {
        public X509TrustManager primaryTrustManager;
        public X509TrustManager fallbackTrustManager;

        @Override
        public void checkClientTrusted(java.security.cert.X509Certificate[] arg0,
                                       String arg1) {
        }

        @Override
        public void checkServerTrusted(java.security.cert.X509Certificate[] arg0,
                                       String arg1) throws CertificateException {
            try {
                primaryTrustManager.checkServerTrusted(arg0, arg1);
            } catch (
                    CertificateException e) {
                fallbackTrustManager.checkServerTrusted(arg0, arg1);
            }

            ;
        }

        @Override
        public java.security.cert.X509Certificate[] getAcceptedIssuers() {
            return new java.security.cert.X509Certificate[] {};
        }
    }

    /**
     * When helper's hostname is set, a host passes only if it equals that name exactly and the
     * platform verifier accepts the session; otherwise only the platform check applies. helper
     * must be non-null, because getHostname dereferences it.
     */
    public class DefaultHostnameVerifier implements HostnameVerifier {
        public OkHttpHelper helper;

        public boolean verify(String hostname, SSLSession session) {
            if (OkHttpHelper.getHostname(helper) != null) {
                return OkHttpHelper.getHostname(helper).equals(hostname)
                        && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }
}
