package com.telvebex.commonlib.utils;

/**
 * String helpers; every method accepts null.
 */
public final class StringUtils {

    public static String emptyString() {
        return "";
    }

    /**
     * Same rule as FileUtils.isBlank: null, empty and whitespace-only strings are blank.
     */
    public static boolean isBlank(String text) {
        return FileUtils.isBlank(text);
    }

    /**
     * Null or zero length; whitespace counts as content.
     */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * Null, or nothing left once trimmed.
     */
    public static boolean isEmpty2(String text) {
        return text == null || text.trim().length() == 0;
    }

    public static String nullToEmpty(String text) {
        return text == null ? emptyString() : text;
    }

    public static String blankToEmpty(String text) {
        return isBlank(text) ? emptyString() : text;
    }

    public static String defaultIfBlank(String value, String defaultValue) {
        return isBlank(value) ? defaultValue : value;
    }

    /**
     * Removes one leading prefix, compared ignoring case, e.g. "HTTP://host" without "http://"
     * gives "host".
     */
    public static String removePrefixIgnoreCase(String text, String prefix) {
        if (text == null || prefix == null) {
            return text;
        }
        if (text.regionMatches(true, 0, prefix, 0, prefix.length())) {
            return text.substring(prefix.length());
        }
        return text;
    }

    /**
     * Removes every leading occurrence of c, e.g. "000123" without '0' gives "123".
     */
    public static String trimLeadingChar(String text, char c) {
        if (text == null) {
            return null;
        }
        int start = 0;
        while (start < text.length() && text.charAt(start) == c) {
            start++;
        }
        return text.substring(start);
    }
}
