/*
 * Turns text into numbers with a caller-chosen fallback. Null text throws at trim(), which is
 * caught like any parse error.
 */
package com.telvebex.commonlib.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Text to number; null, blank or unparsable text gives the default value.
 */
public final class ConvertUtils {

    public static double toDouble(String value, double defaultValue) {
        try {
            // Also accepts forms that Double.parseDouble allows, e.g. "1e3" gives 1000.0 and "NaN"
            // gives NaN.
            return Double.parseDouble(value.trim());
        } catch (Exception ex) {
            return defaultValue;
        }
    }

    /**
     * Parsed and rounded half up to precision decimals, e.g. "1.235" with 2 gives 1.24.
     */
    public static double toDouble(String value, int precision, double defaultValue) {
        try {
            // A negative precision rounds to tens or more, e.g. "125" with -1 gives 130.0.
            return new BigDecimal(value.trim()).setScale(precision, RoundingMode.HALF_UP).doubleValue();
        } catch (Exception ex) {
            return defaultValue;
        }
    }

    public static float toFloat(String value, float defaultValue) {
        try {
            return Float.parseFloat(value.trim());
        } catch (Exception ex) {
            return defaultValue;
        }
    }

    public static int toInt(String value, int defaultValue) {
        try {
            // Text with a decimal point, e.g. "1.5", or a value beyond the int range, e.g.
            // "2147483648", gives defaultValue.
            return Integer.parseInt(value.trim());
        } catch (Exception ex) {
            return defaultValue;
        }
    }

    public static long toLong(String value, long defaultValue) {
        try {
            return Long.parseLong(value.trim());
        } catch (Exception ex) {
            return defaultValue;
        }
    }
}
