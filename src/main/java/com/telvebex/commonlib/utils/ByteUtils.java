/*
 * Converts byte arrays to strings and big-endian ints, and joins or reverses byte arrays into new
 * arrays.
 */
package com.telvebex.commonlib.utils;

public final class ByteUtils {
    public static String bytesToString(byte[] bytes) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            sb.append(Character.toString((char) bytes[i]));
        }
        return sb.toString();
    }

    public static int bytesToInt(byte[] dataBytes) {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            int shift = (4 - 1 - i) * 8;
            // Reads only the first four bytes, most significant first: {0,0,1,2} gives 256 + 2 =
            // 258.
            value += (dataBytes[i] & 0x000000FF) << shift;
        }
        return value;
    }

    public static byte[] concatBytes(byte[] firstBytes, byte[] secondBytes, int secondBytesLength) {
        byte[] result = new byte[firstBytes.length + secondBytesLength];
        System.arraycopy(firstBytes, 0, result, 0, firstBytes.length);
        // secondBytesLength bytes are taken from the start of secondBytes and may be fewer than
        // its full length.
        System.arraycopy(secondBytes, 0, result, firstBytes.length, secondBytesLength);
        return result;
    }

    public static byte[] reverseBytes(byte[] source) {
        byte[] destination = new byte[source.length];
        for (int i = source.length - 1, j = 0; i >= 0; i--, j++) {
            destination[j] = source[i];
        }
        return destination;
    }
}
