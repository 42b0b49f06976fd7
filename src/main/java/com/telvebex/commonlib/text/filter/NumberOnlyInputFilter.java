/*
 * Android InputFilter that lets through only text made entirely of ASCII digits. An empty source
 * returns null so that deletions go through unchanged, and any other rejected source is replaced
 * by "" so that the whole insertion is dropped.
 */
package com.telvebex.commonlib.text.filter;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Pattern;

public class NumberOnlyInputFilter implements InputFilter {

    public Pattern pattern;

    public NumberOnlyInputFilter() {
        this.pattern = Pattern.compile("[0-9]*");
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String sourceStr = source.toString();
        if (TextUtils.isEmpty(sourceStr)) {
            return null;
        }
        if (".".equals(sourceStr)) {
            return "";
        }
        // The whole source must match, so pasting "12a" inserts nothing rather than "12".
        if (!pattern.matcher(source).matches()) {
            return "";
        }
        return source;
    }
}
