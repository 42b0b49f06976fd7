/*
 * Resolves files on external storage to Uris other apps can open, and checks, lists or deletes
 * them. The storage root, its Android folder, Downloads and Pictures paths are computed once at
 * class load and shared by the path checks. getInstallUri does the routing: under scoped storage,
 * public files under Downloads go to getDownloadsUri, those under Pictures or DCIM to
 * getImagesUri, and all others to a FileProvider Uri. The MediaStore helpers look a file up by its
 * _data column and insert a new row when none matches but the file exists. existsOrInMediaStore
 * tries File.exists first and then tries opening the path through the content resolver.
 */
package com.telvebex.commonlib.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class FileUtils {
    public static final String externalStorageRoot;
    public static final String externalStoragePrefix;
    public static final String androidDirPath;

    public static final String downloadsDir;
    public static final String picturesDir;

    static {
        // Static fields are set in this order because externalStoragePrefix and androidDirPath are
        // built from externalStorageRoot.
        externalStorageRoot = getExternalStorageRoot();
        externalStoragePrefix = externalStorageRoot + File.separator;
        // With root "/storage/emulated/0" this is "/storage/emulated/0/Android", the folder
        // isExternalPublicPath treats as non-public.
        androidDirPath = externalStoragePrefix + "Android";

        downloadsDir = getDownloadsDirectory();
        picturesDir = getPicturesDirectory();
    }

    public static void closeQuietly(Closeable... closeables) {
        if (closeables == null) {
            return;
        }

        // Each closeable is closed on its own and null entries are skipped, so one IOException
        // does not stop the rest; other exceptions propagate.
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    // do nothing
                    continue;
                }
            }
        }
    }

    // file.delete() cannot delete non-empty folders, so I use recursion
    public static boolean deleteRecursively(File file) {
        // A null or missing file reports false without touching the disk.
        if (file == null) {
            return false;
        }

        boolean exists = file.exists();
        if (!exists) {
            return false;
        }

        boolean isDirectory = file.isDirectory();
        if (isDirectory) {
            // Children go first because a directory must be empty before delete() can remove it;
            // their results are ignored, so the return value reflects only the top file.
            File[] files = file.listFiles();
            if (files != null) {
                for (File nextFile : files) {
                    if (nextFile.isDirectory()) {
                        deleteRecursively(nextFile);
                    } else {
                        nextFile.delete();
                    }
                }
            }
        }

        boolean deletedMainFile = file.delete();
        return deletedMainFile;
    }

    public static List<File> listFilesIn(String rootPath) {
        List<File> fileList = new ArrayList<File>();
        try {
            File pathInfo = new File(rootPath);
            // A missing path, a non-directory (listFiles gives null) or any exception all yield an
            // empty list, never null.
            if (!pathInfo.exists()) {
                return fileList;
            }

            File[] files = pathInfo.listFiles();
            if (files == null) {
                return fileList;
            }

            for(int i = 0; i < files.length; i ++) {
                // Only regular files directly inside the folder are kept; subfolders are neither
                // added nor searched.
                if(files[i].isFile()) {
                    fileList.add(files[i]);
                }
            }
        } catch (Exception e) {
            // do nothing
        }
        return fileList;
    }

    public static ContentResolver getContentResolver(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        return contentResolver;
    }

    public static Uri getDownloadsUri(Context context, File file) {
        String[] selectionArgs = new String[]{file.getAbsolutePath()};
        Uri contentUri = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
        // Matches the row whose _data column equals the file's absolute path.
        Cursor cursor = context.getContentResolver()
                .query(contentUri, new String[]{MediaStore.Downloads._ID}, "_data=? ", selectionArgs, null);
        if (cursor != null && cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndex(MediaStore.Downloads._ID);
            int id = cursor.getInt(columnIndex);
            cursor.close();
            // The Uri is the collection Uri with the row id appended as the last path segment.
            return Uri.withAppendedPath(contentUri, "" + id);
        }
        closeQuietly(cursor);
        // When no row matches but the file is present, a new row holding its path is inserted, and
        // the resolver's insert result is returned.
        if (file.exists()) {
            ContentValues values = new ContentValues();
            values.put("_data", file.getAbsolutePath());
            return context.getContentResolver().insert(contentUri, values);
        }

        return null;
    }

    public static String getDcimDirectory(Context context) {
        String result;

        // From Q onward this is the app's own DCIM folder, or the empty string when
        // getExternalFilesDir gives null; earlier versions use the shared public DCIM folder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            File dcimDir = context.getExternalFilesDir(Environment.DIRECTORY_DCIM);
            if (dcimDir == null) {
                result = StringUtils.emptyString();
            } else {
                result = dcimDir.getAbsolutePath();
            }
        } else {
            result = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).
                    getAbsolutePath();
        }

        return result;
    }

    public static String getDownloadsDirectory() {
        String result = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).
                getAbsolutePath();
        return result;
    }

    public static String getPicturesDirectory() {
        String result = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).
                getAbsolutePath();
        return result;
    }

    public static String getExternalStorageRoot() {
        String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        return rootPath;
    }

    public static File toFileOrNull(String path) {
        File result = null;

        // Null or whitespace-only paths map to null instead of a File.
        if (isBlank(path)) {
            result = null;
        } else {
            result = new File(path);
        }

        return result;
    }

    public static String getFileNameWithoutExtension(File file) {
        int lastIndexOfDot = file.getName().lastIndexOf('.');
        // Requiring the dot past index 0 keeps names like ".nomedia" whole, while "a.tar.gz" gives
        // "a.tar".
        if (lastIndexOfDot > 0) {
            return file.getName().substring(0, lastIndexOfDot);
        } else {
            return file.getName();
        }
    }

    public static Uri getImagesUri(Context context, File file) {
        String[] selectionArgs = new String[]{file.getAbsolutePath()};
        Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = context.getContentResolver()
                .query(contentUri, new String[]{MediaStore.Images.ImageColumns._ID}, "_data=? ", selectionArgs, null);
        if (cursor != null && cursor.moveToFirst()) {
            // Unlike getDownloadsUri, an exception while reading the row closes the cursor and
            // returns null.
            try {
                int columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
                int id = cursor.getInt(columnIndex);
                cursor.close();
                return Uri.withAppendedPath(contentUri, "" + id);
            }
            catch (Exception ex) {
                closeQuietly(cursor);
                return null;
            }

        }
        closeQuietly(cursor);
        if (file.exists()) {
            ContentValues values = new ContentValues();
            values.put("_data", file.getAbsolutePath());
            return context.getContentResolver().insert(contentUri, values);
        }

        return null;
    }

    public static Uri getInstallUri(File file, Context context) {
        if (file == null) {
            return null;
        }

        // context here is required to get "FileProviderUri"
        // scoped storage requires a MediaStore content Uri for public files
        Uri resultUri;
        // Only public files under scoped storage need a MediaStore Uri; app-private files and
        // devices without scoped storage use a FileProvider Uri.
        if (isScopedStorageEnabled() && isExternalPublicFile(file)) {
            String absolutePath = file.getAbsolutePath();
            // This prefix test uses the absolute path, while isExternalPublicFile tested the
            // canonical path.
            if (absolutePath.startsWith(downloadsDir)) {
                resultUri = getDownloadsUri(context, file);
            } else if (absolutePath.startsWith(picturesDir) ||
                    (!TextUtils.isEmpty(getDcimDirectory(context)) &&
                            absolutePath.startsWith(getDcimDirectory(context)))) {
                resultUri = getImagesUri(context, file);
            } else {
                resultUri = getFileProviderUri(file, context);
            }
        }
        else {
            resultUri = getFileProviderUri(file, context);
        }

        return resultUri;
    }

    public static Uri getFileProviderUri(File file, Context context) {
        Uri result;

        if (file == null) {
            result = null;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority is the package name plus ".updateFileProvider" and must match a
            // FileProvider declared by the app; getUriForFile throws IllegalArgumentException for
            // files outside its configured paths.
            result = FileProvider.getUriForFile(context, context.getPackageName() + ".updateFileProvider", file);
        } else {
            result = Uri.fromFile(file);
        }

        return result;
    }

    public static boolean existsOrInMediaStore(File file, Context context) {
        if (file == null) {
            return false;
        }

        // if the plain file check passed - that's it, return success
        if (file.exists()) {
            return true;
        }

        // otherwise try the path as a content Uri
        return existsByPath(file.getAbsolutePath(), context);
    }

    public static boolean isExistingPath(String filePath) {
        if (filePath == null) {
            return false;
        }

        // Null and empty paths are rejected; a whitespace-only path still reaches File.exists.
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        File file = null;
        try {
            file = new File(filePath);
            boolean exists = file.exists();
            return exists;
        }
        catch (Exception ex) {
            return false;
        }
    }

    public static boolean existsByPath(String filePath, Context context) {
        File file = toFileOrNull(filePath);
        if (file == null) {
            return false;
        }

        // The plain file check comes first so the resolver is only queried for paths not found on
        // disk.
        if (file.exists()) {
            return true;
        }

        return existsInMediaStore(filePath, context);
    }

    public static boolean existsInMediaStore(String uriString, Context context) {
        boolean exists;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            AssetFileDescriptor assetFileDescriptor = null;
            try {
                // The text is parsed as a Uri as given; a plain file path yields a Uri without a
                // scheme.
                Uri uri = Uri.parse(uriString);
                assetFileDescriptor = openAssetDescriptor(uri, context);
                exists = assetFileDescriptor != null;
            }
            catch (FileNotFoundException e) {
                exists = false;
            }
            finally {
                closeQuietly(assetFileDescriptor);
            }
        } else {
            // Below Q the resolver is never queried, so this check always reports false.
            exists = false;
        }

        return exists;
    }

    public static boolean isExternalPublicFile(File file) {
        if (file == null) {
            return false;
        }

        String filePath;
        try {
            // The canonical path resolves ".." and symlinks, so a path that climbs out of the
            // Android folder counts as public; an IOException counts as not public.
            filePath = file.getCanonicalPath();
            boolean isExternalPublicFile = isExternalPublicPath(filePath);
            return isExternalPublicFile;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean isExternalPublicPath(String filePath) {
        if (isBlank(filePath)) {
            return false;
        }

        boolean result;

        // Public means under the storage root but not under androidDirPath; since there is no
        // separator, a sibling such as "Android2" is also excluded.
        if (filePath.startsWith(externalStorageRoot) && !filePath.startsWith(androidDirPath)) {
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    public static boolean isScopedStorageEnabled() {
        boolean result;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Scoped storage applies from Q onward unless the app is running in legacy
            // external-storage mode.
            result = !Environment.isExternalStorageLegacy();
        } else {
            result = false;
        }

        return result;
    }

    /**
     * null, "" and "  " are blank; " a" is not, because any non-whitespace character returns false
     * early.
     */
    public static boolean isBlank(String text) {
        if (text == null) {
            return true;
        }

        int stringLength = text.length();
        for (int i = 0; i < stringLength; i++) {
            if (!Character.isWhitespace(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static AssetFileDescriptor openAssetDescriptor(Uri uri, Context context) throws FileNotFoundException {
        // Opens read-only, and the caller owns the descriptor and must close it, as
        // existsInMediaStore does.
        AssetFileDescriptor descriptor = getContentResolver(context)
                .openAssetFileDescriptor(uri, "r");
        return descriptor;
    }
}
