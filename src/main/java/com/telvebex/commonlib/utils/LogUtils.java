package com.telvebex.commonlib.utils;

import android.util.Log;

public class LogUtils {

    public static void debug(String logTag, String message) {
        Log.d(logTag, message);
    }

    public static void logLong(String logTag, String message) {
        // print the message in chunks of at most (2001 - tag length) characters
        int chunkSize = 2001 - logTag.length();

        // With the 3-char tag "App" the chunk size is 1998, so a 5000-char message logs as 1998,
        // 1998 and 1004 chars.
        while (message.length() > chunkSize) {
            String logMessage = message.substring(0, chunkSize);

            Log.d(logTag, logMessage);

            message = message.substring(chunkSize);
        }

        // print the remaining part
        Log.d(logTag, message);
    }

}
