/*
 * Holds shared date formatters and a calendar, plus helpers for the gap between two times and for
 * compact date text.
 */
package com.telvebex.commonlib.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class DateUtils {
    /**
     * SimpleDateFormat is not thread-safe, so callers on several threads must synchronize on these
     * shared instances.
     */
    public final static SimpleDateFormat dateMinuteFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.CHINA);
    public final static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    public final static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    public final static SimpleDateFormat dateTimeMillisFormat =
            new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS", Locale.CHINA);
    public final static SimpleDateFormat dateTimeColonMillisFormat =
            new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss SSS", Locale.CHINA);
    public final static SimpleDateFormat timeMillisFormat = new SimpleDateFormat("HH:mm:ss:SSS", Locale.CHINA);
    public final static SimpleDateFormat minuteSecondMillisFormat =
            new SimpleDateFormat("mm:ss:SSS", Locale.CHINA);
    public final static SimpleDateFormat compactDateFormat = new SimpleDateFormat("ddMMyyyy", Locale.CHINA);

    /**
     * Calendar.getInstance() is called once at class load, so this one mutable calendar is shared
     * by every caller.
     */
    public final static Calendar calendar = Calendar.getInstance();

    public static long millisBetween(Date firstTime, Date lastTime) {
        long firstTimeMillis = firstTime.getTime();
        long lastTimeMillis = lastTime.getTime();
        // The absolute value makes argument order irrelevant: 1000 ms and 4000 ms give 3000 either
        // way.
        long diff = Math.abs(firstTimeMillis - lastTimeMillis);
        return diff;
    }

    public static String formatCompactDate(Date dateTime) {
        // Produces day, month and four-digit year with no separators, using the shared
        // compactDateFormat.
        String result = compactDateFormat.format(dateTime);
        return result;
    }
}
