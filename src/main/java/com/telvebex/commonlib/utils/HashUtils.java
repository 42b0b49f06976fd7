/*
 * Computes MD5 digests as 32-character lowercase hex, either of a string encoded with a given
 * charset or of a file read in 8192-byte chunks.
 */
package com.telvebex.commonlib.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtils {
    public static String md5String(String data, String charsetName) {
        byte[] md5Bytes;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(data.getBytes(charsetName));

            //converting byte array to Hexadecimal String
            md5Bytes = md.digest();

            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < md5Bytes.length; i++) {
                // A signed byte is mapped to 0..255, e.g. -1 becomes 255 ("ff"); values below 16
                // get a leading "0", so 10 gives "0a" and each byte is two characters.
                int uint8 = md5Bytes[i];
                if (uint8 < 0) {
                    uint8 += 256;
                }
                if (uint8 < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(uint8));
            }

            data = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // do nothing
        } catch (UnsupportedEncodingException e) {
            // do nothing
        }

        // data is replaced only after a successful digest, so an unknown algorithm or charset
        // returns the input text unchanged.
        return data;
    }

    public static String fileMd5(String path) {
        if (path == null) {
            // A null path gives StringUtils.emptyString() without opening anything.
            return StringUtils.emptyString();
        }

        FileInputStream fileInputStream = null;
        try
        {
            byte[] buffer = new byte[8192];
            int len = 0;

            MessageDigest md256 = MessageDigest.getInstance("MD5");

            fileInputStream = new FileInputStream(new File(path));
            // read() returns how many bytes were filled, so only that many are added to the
            // digest; -1 ends the loop.
            while ((len = fileInputStream.read(buffer)) != -1)
            {
                md256.update(buffer, 0, len);
            }

            // Signum 1 keeps the value non-negative; padded to 32 lowercase hex chars, like
            // md5String.
            BigInteger bi = new BigInteger(1, md256.digest());

            String hexResult = String.format("%032x", bi);
            return hexResult;
        }
        catch (NoSuchAlgorithmException | IOException e)
        {
            // do nothing
            return StringUtils.emptyString();
        }
        finally
        {
            // The stream is closed whether hashing succeeded or failed, and an error while closing
            // is ignored.
            if (fileInputStream != null)
            {
                try
                {
                    fileInputStream.close();
                }
                catch (IOException e)
                {
                    // do nothing
                }
            }
        }
    }
}
