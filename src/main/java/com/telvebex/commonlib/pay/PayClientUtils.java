/*
 * Holds one shared SimpleDateFormat for 14-digit year-to-second timestamps with no separators.
 */
package com.telvebex.commonlib.pay;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class PayClientUtils {
    public static SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
}
