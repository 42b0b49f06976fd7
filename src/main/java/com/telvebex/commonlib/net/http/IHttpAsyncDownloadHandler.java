/*
 * Callback for an asynchronous file download: progress reports carry byte counts, speed and
 * percent, followed by success with the file or failure with a message and exception.
 */
package com.telvebex.commonlib.net.http;

import java.io.File;

public interface IHttpAsyncDownloadHandler {

    void onSuccess(File downloadedFile);

    void onFailure(String errorMessage, Exception exception);

    void onProgress(long bytesWritten, long totalBytes, float speedBytes, long speedKbps, String percent);
}
