/*
 * Glide bitmap transformation that rounds each corner with its own radius through
 * TransformationUtils.roundedCorners, ignoring the requested output size. equals, hashCode and the
 * disk cache key all derive from the same four radii, so instances with equal radii share cached
 * results and differing ones do not.
 */
package com.telvebex.paddc.utils;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.util.Util;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class RoundedCornersTransformation extends BitmapTransformation {
    /**
     * The class name's bytes in Key.CHARSET prefix the cache key, keeping it apart from other
     * transformations that hash the same numbers.
     */
    public static final byte[] idBytes = "com.telvebex.paddc.utils.RoundedCornersTransformation".getBytes(Key.CHARSET);

    public int topLeft;
    public int topRight;
    public int bottomRight;
    public int bottomLeft;

    @Override
    public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.roundedCorners(pool, toTransform, topLeft, topRight, bottomRight, bottomLeft);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(idBytes);
        // 16 bytes hold four 4-byte ints in the order topLeft, topRight, bottomRight, bottomLeft,
        // so radii 8,0,0,0 and 0,8,0,0 give different keys.
        byte[] data = ByteBuffer.allocate(16).putInt(topLeft).putInt(topRight)
                .putInt(bottomRight).putInt(bottomLeft).array();
        messageDigest.update(data);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof RoundedCornersTransformation){
            RoundedCornersTransformation other = (RoundedCornersTransformation) o;
            return topLeft == other.topLeft && topRight == other.topRight &&
                    bottomRight == other.bottomRight && bottomLeft == other.bottomLeft;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Nests Util.hashCode over the same four radii used by equals under a fixed seed, so equal
        // instances hash alike.
        return Util.hashCode(-559260082, Util.hashCode(topLeft, Util.hashCode(topRight, Util.hashCode(bottomRight, bottomLeft))));
    }
}
