/*
 * Inserts a string into a new, longer copy of an array, and pads an int array by repeating its
 * last element.
 */
package com.telvebex.commonlib.utils;

public final class ArrayUtils {
    public static String[] insertAt(String value, String[] current, int position) {
        // edge cases
        if (current == null) {
            return current;
        }
        // position must be an existing index, so appending at current.length is refused and the
        // same array is returned unchanged.
        if (position < 0 || position > current.length - 1) {
            return current;
        }
        if (value == null) {
            return current;
        }

        // Example: insertAt("x", {"a","b","c"}, 1) copies "a", places "x" at 1, then shifts
        // "b","c" to give {"a","x","b","c"}.
        String[] next = new String[current.length + 1];

        // copy the elements before the position and place the value
        for (int i = 0; i < current.length; i++) {
            if (i == position) {
                next[i] = value;
                break;
            } else {
                next[i] = current[i];
            }
        }

        // shift the remaining elements after the value
        for (int i = position; i < current.length; i++) {
            next[i + 1] = current[i];
        }

        return next;
    }

    public static int[] padArray(int[] firstBytes, int totalLength) {
        if (firstBytes.length < totalLength) {
            int[] arrayLocal = new int[totalLength];
            System.arraycopy(firstBytes, 0, arrayLocal, 0, firstBytes.length);
            for (int j = firstBytes.length; j < totalLength; j++) {
                // Example: {1,2} padded to 4 gives {1,2,2,2}; an empty input with totalLength
                // above zero throws ArrayIndexOutOfBoundsException here.
                arrayLocal[j] = firstBytes[firstBytes.length - 1];
            }
            return arrayLocal;
        }
        // An input already at least totalLength long is returned as the same array, not a copy.
        return firstBytes;
    }
}
