/*
 * Downloads one file through OkHttpHelper and reports start, progress and completion to a single
 * DownloadListener. download fires onStart, deletes any existing file at savePath/saveAs, and then
 * hands the transfer to the helper. The helper's callbacks become onResult calls: finished is true
 * with percent "100" on success or "0" on failure, and false for progress ticks. The file from a
 * successful run is also stored in downloadedFile.
 */
package com.telvebex.commonlib.net.http;

import android.content.Context;

import com.telvebex.commonlib.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;

public class DownloadService {

    // 下载所需的存储权限
    public static String[] permissions = {
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_MEDIA_IMAGES",
            "android.permission.READ_MEDIA_AUDIO",
            "android.permission.READ_MEDIA_VIDEO"
    };

    public OkHttpHelper httpHelper = new OkHttpHelper();

    public ArrayList pendingList = new ArrayList();
 
    public Context context;
    public DownloadListener listener;

    public DownloadService(Context context, DownloadService.DownloadListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static DownloadListener getListener(DownloadService service) {
        return service.listener;
    }

    /**
     * Called from the success callback to record the file that the helper returned.
     */
    public static void setDownloadedFile(DownloadService service, File file) {
        service.downloadedFile = file;
    }

    public interface DownloadListener {

        void onStart();

        /**
         * finished is false only for progress reports. isSuccess is true only in the final call
         * after a successful download, and file is passed only in that call; otherwise it is null.
         */
        void onResult(boolean finished, boolean isSuccess, String percent, String error, File file);
    }

    /**
     * Set only after a successful download; it stays null before that, and a later failure does
     * not clear it.
     */
    public File downloadedFile;

 
    public void download(String url, String savePath, String saveAs) {

        if (listener != null) {
            listener.onStart();
        }

        // Joins savePath, the platform separator and saveAs; for example, savePath "dl" and saveAs
        // "a.apk" give "dl/a.apk" on Android.
        String path = String.format("%s%s%s", savePath, File.separator, saveAs);
        File file1 = new File(path);
        // Removes a previous copy at the target path before the new download starts.
        if (file1.exists()) {
            file1.delete();
        }

        httpHelper.downloadFile(url, savePath, saveAs, new IHttpAsyncDownloadHandler() {
            @Override
            public void onSuccess(File downloadedFile) {
                DownloadService.setDownloadedFile(DownloadService.this, downloadedFile);
                if (listener != null) {
                    String percent = "100";
                    listener.onResult(true, true, percent, StringUtils.emptyString(), downloadedFile);
                }
            }

            @Override
            public void onFailure(String err, Exception ex) {

                if (listener != null) {
                    String percent = "0";
                    listener.onResult(true, false, percent, err, null);
                }
            }

            @Override
            public void onProgress(long bytesWritten, long totalBytes, float speedBytes, long speedKbps, String percent) {
                if (listener != null) {
                    // Progress reports pass the helper's percent string unchanged, with an empty
                    // error and no file.
                    listener.onResult(false, false, percent, StringUtils.emptyString(), null);
                }
            }
        }, context);

    }


    /**
     * 获取下载目录
     *
     * @param ctx         上下文
     * @param fileDirName 文件夹 名称
     * @return 下载目录
     */
    public static File getDownloadDir(Context ctx, String fileDirName) {

        // getDir creates the directory in the app's private data area if it is missing.
        return ctx.getDir(fileDirName, Context.MODE_PRIVATE);
    }

}
