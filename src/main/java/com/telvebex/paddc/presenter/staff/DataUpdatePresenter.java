/*
 * Updates the local data package. It asks the server for the current data file name, and stops
 * early if that name equals the stored version, unless forceDataUpdate is set. Otherwise it clears
 * Glide's disk cache, deletes the old media folders and the download folder, and downloads the
 * file as tmp.zip. The file is extracted into the download folder and the new version is saved in
 * the app config. The download listener is created once and reused, so it reads the version and
 * paths from pendingVersion and pendingPathInfo, which are set just before each download starts.
 */
package com.telvebex.paddc.presenter.staff;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.telvebex.commonlib.model.BaseXmlResult;
import com.telvebex.commonlib.net.http.DownloadService;
import com.telvebex.commonlib.net.http.OkHttpHelper;
import com.telvebex.commonlib.net.http.XmlResponseHandler;
import com.telvebex.commonlib.utils.ConvertUtils;
import com.telvebex.commonlib.utils.FileUtils;
import com.telvebex.paddc.MyApplication;
import com.telvebex.paddc.R;
import com.telvebex.paddc.contract.staff.DataUpdateContract;
import com.telvebex.paddc.model.command.CommandMaker;
import com.telvebex.paddc.model.command.MenuCommand;
import com.telvebex.paddc.model.config.AppConfig;
import com.telvebex.paddc.model.config.AppConfigStorage;
import com.telvebex.paddc.model.menu.DataPathInfo;
import com.telvebex.paddc.model.mock.DebugConfig;
import com.telvebex.paddc.presenter.HelperPresenter;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

import net.lingala.zip4j.ZipFile;

public class DataUpdatePresenter extends HelperPresenter implements DataUpdateContract.Presenter {

    public DataUpdateContract.View view;
    public Context context;
    public OkHttpHelper httpHelper;
    public AppConfig config;
    /**
     * Created lazily on the first update that gets past the checks, then reused for later updates
     * together with its single listener.
     */
    public DownloadService downloadService;
    /**
     * Written just before each download starts and read by the listener on completion, so it
     * always holds the version from the most recent update request.
     */
    private String pendingVersion;
    private DataPathInfo pendingPathInfo;

    public DataUpdatePresenter(DataUpdateContract.View view, Context context) {
        this.view = view;
        this.context = context;
        this.httpHelper = createHttpHelper();
        this.config = AppConfigStorage.getInstance().loadConfig();
    }

    @Override
    public void startDataUpdate() {
        MenuCommand command = CommandMaker.createGetUpFileNameCommand(context,
                MyApplication.getInstance().appData.userNo,
                MyApplication.getInstance().appData.userPwd,
                config.PosNo,
                MyApplication.getInstance().appData.userNo);
        requestXml(context, config.getHttpServerUrlBase(), command, new XmlResponseHandler() {
            @Override
            public void onSuccess(String flag, BaseXmlResult rslt) {
                // A failed command result ends the update before anything is deleted.
                if (!rslt.isSuccess()) {
                    view.onUpdateResult(rslt.isSuccess(), rslt.returnMsg, null);
                    return;
                }

                // The server's return value is both the file name and the version stamp, and it is
                // compared with the version saved after the last successful extraction.
                if (!DebugConfig.forceDataUpdate
                        && rslt.returnValue.equals(config.CurrDataFileVersion)) {
                    view.onUpdateResult(false, getResString(context, R.string.download_data_exist), null);
                    return;
                }

                // Cached images are dropped because the image folders are about to be replaced.
                Glide.get(context).clearDiskCache();

                // The download URL is the server base joined to the returned file name with one
                // slash; for example, base B and name N give B/N.
                final String url = String.format("%s/%s", config.getHttpServerUrlBase(), rslt.returnValue);
                final DataPathInfo pathInfo = new DataPathInfo();
                pathInfo.init(context);
                // This path matches the "tmp.zip" file name passed to download below.
                pathInfo.DownloadTempZipFile = String.format("%s%s%s", pathInfo.DownloadDir, File.separator, "tmp.zip");
                String apPicturesDir = DataPathInfo.getLocalAdPicturesPath(context);
                String apVideosDir = DataPathInfo.getLocalAdVideosPath(context);
                String bgMusicDir = DataPathInfo.getLocalBgMusicPath(context);
                String foodBigImagesDir = DataPathInfo.getLocalFoodBigImagePath(context);

                // Old content is deleted before the download, so a failure here stops the update
                // with the resource text plus the exception message.
                try {
                    FileUtils.deleteRecursively(new File(apPicturesDir));
                    FileUtils.deleteRecursively(new File(apVideosDir));
                    FileUtils.deleteRecursively(new File(bgMusicDir));
                    FileUtils.deleteRecursively(new File(foodBigImagesDir));
                    FileUtils.deleteRecursively(new File(pathInfo.DownloadDir));
                } catch (Exception ex) {
                    view.onUpdateResult(false, String.format("%s(%s)", getResString(context, R.string.delete_old_data_failed), ex.getMessage()), null);
                    return;
                }

                if (downloadService == null) {
                    downloadService = new DownloadService(context, new DownloadService.DownloadListener() {
                        @Override
                        public void onStart() {
                            // do nothing
                        }

                        @Override
                        public void onResult(boolean isCompleted, boolean isSuccess, String progress, String result, File file) {
                            // Calls with isCompleted false are progress updates, and a true call
                            // reports the final success or failure.
                            if (isCompleted) {
                                if (isSuccess) {
                                    String path = file.getAbsolutePath();
                                    // Try-with-resources closes the zip file whether extraction
                                    // succeeds or throws.
                                    try (ZipFile zipFile = new ZipFile(path)) {
                                        // Entry names in the archive are decoded as GB2312.
                                        zipFile.setCharset(Charset.forName("gb2312"));
                                        zipFile.extractAll(pendingPathInfo.DownloadDir);
                                    } catch (IOException ex) {
                                        view.onUpdateResult(false, String.format("%s(%s)", getResString(context, R.string.upzip_failed), ex.getMessage()), pendingPathInfo);
                                        return;
                                    }
                                    // The version is saved only after extraction succeeds, so a
                                    // failed download or unzip leaves the old version and the next
                                    // run tries again.
                                    config.CurrDataFileVersion = pendingVersion;
                                    AppConfigStorage.getInstance().saveConfig(config);
                                    view.onUpdateResult(true, getResString(context, R.string.download_unzip_success), pendingPathInfo);
                                } else {
                                    view.onUpdateResult(false, getResString(context, R.string.download_unzip_failed), pendingPathInfo);
                                }
                            } else {
                                // The progress text, such as "45%", loses its percent sign and
                                // becomes 45.0; text that does not convert uses the 0.0 fallback
                                // passed here.
                                view.onUpdateProgress(
                                        String.format("%s(%s)", getResString(context, R.string.downloading_data), progress),
                                        ConvertUtils.toFloat(progress.replace("%", ""), 0.0F));
                            }
                        }
                    });
                }

                pendingVersion = rslt.returnValue;
                pendingPathInfo = pathInfo;
                downloadService.download(url, pathInfo.DownloadDir, "tmp.zip");
            }

            @Override
            public void onFailure(String flag, Exception ex) {
                view.onUpdateResult(false, flag, null);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Cancels the presenter's HTTP calls; the download service gets no call here.
        httpHelper.cancelCalls(this);
    }
}
