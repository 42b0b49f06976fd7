package com.telvebex.commonlib.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Number to text for display and for the server, rounding half up in decimal.
 */
public final class NumberUtils {

    /**
     * Rounds to digits decimals; with trimZeros the trailing zeros go, e.g. 12.50 gives "12.5"
     * and 12.00 gives "12", otherwise "12.50" and "12.00".
     */
    public static String formatDouble(double value, int digits, boolean trimZeros) {
        BigDecimal decimal = BigDecimal.valueOf(value).setScale(digits, RoundingMode.HALF_UP);
        if (trimZeros) {
            decimal = decimal.stripTrailingZeros();
        }
        return decimal.toPlainString();
    }

    /**
     * Two decimals at most, trailing zeros trimmed.
     */
    public static String formatNumber(double value) {
        return formatDouble(value, 2, true);
    }

    /**
     * As formatDouble for a number in text; text that is not a number comes back unchanged.
     */
    public static String formatNumber(String value, int digits, boolean trimZeros) {
        try {
            return formatDouble(Double.parseDouble(value.trim()), digits, trimZeros);
        } catch (Exception ex) {
            return value;
        }
    }

    /**
     * The value without trailing zeros or exponent, e.g. 2.0 gives "2" and 1.50 gives "1.5".
     */
    public static String toTrimmedString(double value) {
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }

    /**
     * As toTrimmedString for a number in text, e.g. "12.50" gives "12.5"; blank text or text that
     * is not a number comes back unchanged.
     */
    public static String stripTrailingZeros(String value) {
        try {
            return new BigDecimal(value.trim()).stripTrailingZeros().toPlainString();
        } catch (Exception ex) {
            return value;
        }
    }

    /**
     * An amount with two decimals, e.g. 12.5 gives "12.50".
     */
    public static String toAmountString(double value) {
        return formatDouble(value, 2, false);
    }

    /**
     * Exact decimal sum of two numbers in text; blank text counts as 0.
     */
    public static BigDecimal addDecimal(String a, String b) {
        return toDecimal(a).add(toDecimal(b));
    }

    /**
     * Exact decimal product of two numbers in text; blank text counts as 0.
     */
    public static BigDecimal multiplyDecimal(String a, String b) {
        return toDecimal(a).multiply(toDecimal(b));
    }

    /**
     * Least common multiple of the values, e.g. {2, 3, 4} gives 12; an empty array gives 1.
     */
    public static int lcmOfArray(int[] values) {
        int lcm = 1;
        for (int value : values) {
            if (value == 0) {
                return 0;
            }
            lcm = lcm / gcd(lcm, Math.abs(value)) * Math.abs(value);
        }
        return lcm;
    }

    private static int gcd(int a, int b) {
        while (b != 0) {
            int t = a % b;
            a = b;
            b = t;
        }
        return a;
    }

    private static BigDecimal toDecimal(String value) {
        return StringUtils.isBlank(value) ? BigDecimal.ZERO : new BigDecimal(value.trim());
    }
}
