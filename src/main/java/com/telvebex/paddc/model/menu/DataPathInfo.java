/*
 * Builds the local file layout under the app's download directory. init resolves the base
 * directory through DownloadService, then derives directories for ad pictures, ad videos,
 * background music and three food picture sizes, plus file paths for the main background and the
 * local database. Each static helper creates a fresh instance, calls init and returns one path, so
 * no state is kept between calls. Directory paths end with a separator, so helpers append file
 * names directly. init does not assign DownloadTempZipFile, so it stays null on instances built
 * here.
 */
package com.telvebex.paddc.model.menu;

import android.content.Context;

import com.telvebex.commonlib.net.http.DownloadService;
import com.telvebex.commonlib.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DataPathInfo {
    public String DownloadDir;                  // 下载目录
    public String AdPicture;                    // 广告图片目录
    public String AdVideo;                      // 广告视频文件目录
    public String BgMusic;                      // 背景音乐文件目录
    public String foodPicBig;                   // 大产品图片文件目录
    public String foodPicSmall;                 // 小产品图片文件目录
    public String foodPicMid;                   // 中产品图片文件目录
    public String MainBg;                       // 主页背景文件
    public String LocalDbFile;                  // 本地数据库文件
    public String DownloadTempZipFile;          // 下载临时 Zip 文件

    /**
     * Must run before any field is read, because the fields start null. Example: with base
     * directory /d and separator /, AdVideo becomes /d/AdVideo/ and LocalDbFile becomes
     * /d/PadBaseData.db.
     */
    public void init(Context context) {
        // The subfolder name download is passed to DownloadService, which decides the absolute
        // base directory.
        DownloadDir = DownloadService.getDownloadDir(context, "download").getAbsolutePath();
        AdPicture = String.format("%s%sAdPicture%s", DownloadDir, File.separator, File.separator);
        AdVideo = String.format("%s%sAdVideo%s", DownloadDir, File.separator, File.separator);
        BgMusic = String.format("%s%sBgMusic%s", DownloadDir, File.separator, File.separator);
        foodPicBig = String.format("%s%sfoodPicBig%s", DownloadDir, File.separator, File.separator);
        foodPicSmall = String.format("%s%sfoodPicSmall%s", DownloadDir, File.separator, File.separator);
        foodPicMid = String.format("%s%sfoodPicMid%s", DownloadDir, File.separator, File.separator);
        // MainBg and LocalDbFile are files, so they get no trailing separator.
        MainBg = String.format("%s%sMainBg.jpg", DownloadDir, File.separator);
        LocalDbFile = String.format("%s%sPadBaseData.db", DownloadDir, File.separator);
    }

    /**
     * Each helper below runs init again on a new instance, so every call recomputes its path from
     * the context.
     */
    public static String getLocalAdVideosPath(Context context) {
        DataPathInfo pathInfo = new DataPathInfo();
        pathInfo.init(context);
        return pathInfo.AdVideo;
    }

    public static String getLocalAdPicturesPath(Context context) {
        DataPathInfo pathInfo = new DataPathInfo();
        pathInfo.init(context);
        return pathInfo.AdPicture;
    }

    public static String getLocalBgMusicPath(Context context) {
        DataPathInfo pathInfo = new DataPathInfo();
        pathInfo.init(context);
        return pathInfo.BgMusic;
    }

    /**
     * Relies on BgMusic ending with a separator. Example: the name song.mp3 gives the BgMusic
     * directory followed directly by song.mp3.
     */
    public static String getLocalBgMusicFilePath(Context context, String bgMusicFileName) {
        DataPathInfo pathInfo = new DataPathInfo();
        pathInfo.init(context);
        return String.format("%s%s", pathInfo.BgMusic, bgMusicFileName);
    }

    public static List<String> getLocalBgMusicFileNameList(Context context) {
        DataPathInfo pathInfo = new DataPathInfo();
        pathInfo.init(context);
        // Returns bare names, not paths; pass a name to getLocalBgMusicFilePath to rebuild the
        // full path. The order follows whatever FileUtils.listFilesIn returns.
        List<File> files = FileUtils.listFilesIn(pathInfo.BgMusic);
        List<String> fileNames = new ArrayList<>();
        for (File f: files) {
            fileNames.add(f.getName());
        }
        return fileNames;
    }

    public static String getLocalFoodBigImagePath(Context context) {
        DataPathInfo pathInfo = new DataPathInfo();
        pathInfo.init(context);
        return pathInfo.foodPicBig;
    }

    /**
     * Probes the extensions .jpg, .png and .gif in that order and returns the first file that
     * exists. If none exists it returns the .jpg path, so the result is never null but may not
     * exist. Example: code A1 with only A1.png present yields the foodPicBig directory plus
     * A1.png.
     */
    public static String getLocalFoodBigImageFile(Context context, String productCode) {
        DataPathInfo pathInfo = new DataPathInfo();
        pathInfo.init(context);
        String defaultName = String.format("%s%s.jpg", pathInfo.foodPicBig, productCode);
        String filePath = defaultName;
        if (FileUtils.isExistingPath(filePath)) {
            return filePath;
        }
        filePath = String.format("%s%s.png", pathInfo.foodPicBig, productCode);
        if (FileUtils.isExistingPath(filePath)) {
            return filePath;
        }
        filePath = String.format("%s%s.gif", pathInfo.foodPicBig, productCode);
        if (FileUtils.isExistingPath(filePath)) {
            return filePath;
        }
        return defaultName;
    }

    /**
     * Expects a file name that already has its extension and only prefixes the big-picture
     * directory; it does not check that the file exists.
     */
    public static String getLocalFoodBigImageFileWithPath(Context context, String imageFile) {
        DataPathInfo pathInfo = new DataPathInfo();
        pathInfo.init(context);
        return String.format("%s%s", pathInfo.foodPicBig, imageFile);
    }

    /**
     * Unlike the big-image lookup, this always assumes .jpg and does not check that the file
     * exists.
     */
    public static String getLocalFoodSmallImagePath(Context context, String productCode) {
        DataPathInfo pathInfo = new DataPathInfo();
        pathInfo.init(context);
        return String.format("%s%s.jpg", pathInfo.foodPicSmall, productCode);
    }

    public static String getLocalMainBgFile(Context context) {
        DataPathInfo pathInfo = new DataPathInfo();
        pathInfo.init(context);
        return pathInfo.MainBg;
    }

    public static String getLocalDbFilePath(Context context) {
        DataPathInfo pathInfo = new DataPathInfo();
        pathInfo.init(context);
        return pathInfo.LocalDbFile;
    }
}
