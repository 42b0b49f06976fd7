/*
 * Android InputFilter for decimal numbers. It accepts only digits and one dot, blocks a leading
 * dot and a digit after a lone "0", and caps digits after the dot at decimalDigits. It also keeps
 * the value between minValue and maxValue. A rejection returns dest.subSequence(dstart, dend),
 * which keeps the text the edit would have replaced. Setting pendingCheck lets the next single
 * call pass unfiltered when the field still holds initialValue.
 */
package com.telvebex.commonlib.text.filter;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import com.telvebex.commonlib.utils.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NumbericInputFilter implements InputFilter {

    public Pattern pattern;
    public int decimalDigits;
    public double minValue;
    public double maxValue;
    public String initialValue;
    /**
     * Cleared on the first filter call after being set, so it affects only that call.
     */
    public boolean pendingCheck;

    public NumbericInputFilter(int decimalDigits, double minValue, double maxValue) {
        this.pattern = Pattern.compile("([0-9]|\\.)*");
        this.decimalDigits = decimalDigits;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String destString = dest.toString();
        String newInput = source.toString();
        if (pendingCheck) {
            pendingCheck = false;
            // A blank field counts as the empty string for the comparison with initialValue.
            String currentValue = StringUtils.defaultIfBlank(destString, StringUtils.emptyString());
            if (currentValue.equals(initialValue)) {
                return null;
            }
        }
        if (TextUtils.isEmpty(newInput)) {
            return null;
        }
        Matcher m = pattern.matcher(newInput);
        if (destString.contains(".")) {
            if (!m.matches()) {
                return "";
            }
            if (".".equals(newInput)) {
                return "";
            }
            int seperatorIndex = destString.indexOf(".");
            // The check limits digits after the dot. With decimalDigits 2 and dest "1.2", the dot
            // is at 1 and typing at the end gives 3 - 1 = 2, which is allowed, giving "1.25"; a
            // further digit gives 4 - 1 = 3 > 2 and is rejected.
            if (dend - seperatorIndex > decimalDigits) {
                return dest.subSequence(dstart, dend);
            }
        } else {
            if (!m.matches()) {
                return "";
            }
            // A dot is refused into an empty field, so the text never starts with ".".
            if (".".equals(newInput) && TextUtils.isEmpty(destString)) {
                return "";
            }
            // After a lone "0" only a dot is accepted, so "05" cannot form, while "0." can.
            if ("0".equals(destString) && (!".".equals(newInput))) {
                return "";
            }
        }
        // The value is checked as if the input were appended at the end of the field, wherever the
        // cursor is. With maxValue 100, typing "9" after "99" gives 999 and is rejected; with
        // minValue 10, a first "5" gives 5 and is rejected too.
        double newValue = Double.parseDouble(destString + newInput);
        if (newValue > maxValue) {
            return dest.subSequence(dstart, dend);
        }
        if (newValue < minValue) {
            return dest.subSequence(dstart, dend);
        }
        // For a plain insertion dstart equals dend, so this returns just newInput.
        return dest.subSequence(dstart, dend) + newInput;
    }
}
