package com.telvebex.commonlib.utils;

import java.math.BigDecimal;

public final class FormatUtils {
    /**
     * Any text BigDecimal accepts is returned trimmed and unchanged, e.g. "1e5". Otherwise only
     * digits, one '.' and one '-' are kept, plus a trailing '0' when there is a '.' or no digit,
     * e.g. "12.5 kg" gives "12.50" and "abc" gives "0".
     */
    public static String normalizeNumber(String value) {
        String result;

        // null -> "0"
        if (value == null) {
            result = "0";
        } else {

            value = value.trim();

            // first try parse number as is
            try {
                new BigDecimal(value);
                result = value;
                return result;
            } catch (NumberFormatException nfe) {
                // ok, just purify it
            }

            // keep only digits, the first '.' and the first '-' (which resets the collected text)
            StringBuilder sb = new StringBuilder();
            boolean minusSignWasAppended = false;
            boolean floatPointWasAppended = false;
            for (char ch : value.toCharArray()) {
                if (ch == '-' && !minusSignWasAppended) {
                    // A '-' drops everything collected before it, e.g. "5-3" becomes "-3".
                    sb.setLength(0);
                    sb.append(ch);
                    minusSignWasAppended = true;
                    floatPointWasAppended = false;
                }

                // Later dots are dropped, e.g. "1.2.3" becomes "1.230".
                if (ch == '.' && !floatPointWasAppended) {
                    sb.append(ch);
                    floatPointWasAppended = true;
                }

                if (ch >= '0' && ch <= '9') {
                    sb.append(ch);
                }
            }

            // a trailing "0" makes sure the result contains at least one digit
            if (floatPointWasAppended || sb.toString().matches("-?")) {
                sb.append('0');
            }

            result = sb.toString();
        }

        return result;
    }

    /**
     * Rounds HALF_UP to one extra digit, then drops it, e.g. 1.239 to 2 digits gives "1.23" but
     * 1.2399 gives "1.24". Negative digit counts act as 0.
     */
    public static String truncateDecimal(String value, int decimalDigitsAfter) {
        // first normalize input (internal rule "value" is correct (finite/parsable value)
        // after normalizeNumber() call)
        value = normalizeNumber(value);

        if (decimalDigitsAfter < 0) {
            decimalDigitsAfter = 0;
        }

        String result = null;

        // With 0 digits the integer part is cut as text with no rounding, e.g. "2.9" gives "2" and
        // "-0.5" gives "-0".
        if (decimalDigitsAfter == 0) {
            if (value.contains("e") || value.contains("E")) {
                value = new BigDecimal(value).toPlainString();
            }
            if (value.contains(".")) {
                String[] splittedBySeparator = value.split("[.]");
                String integerPartStr = splittedBySeparator[0];
                result = integerPartStr;
            } else {
                result = value;
            }
        } else {
            int scale = decimalDigitsAfter + 1;
            String valueRounded = roundDecimal(value, scale);
            // After setScale(scale) toPlainString has exactly scale decimals, so the dropped last
            // char is always a digit.
            result = valueRounded.substring(0, valueRounded.length() - 1);
        }

        return result;
    }

    /**
     * HALF_UP rounds ties away from zero, e.g. 2.345 at scale 2 gives "2.35" and -2.345 gives
     * "-2.35".
     */
    public static String roundDecimal(String value, int scale) {
        // normalize input before BigDecimal ctor (will throw exception otherwise)
        value = normalizeNumber(value);

        BigDecimal temp = new BigDecimal(value);
        temp = temp.setScale(scale, BigDecimal.ROUND_HALF_UP);
        return temp.toPlainString();
    }
}
