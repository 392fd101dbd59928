/*
 * Turns each loaded bitmap into a circle through Glide's TransformationUtils.circleCrop. All
 * instances share one identity, built from a fixed ID string, so Glide's memory and disk caches
 * treat every instance as the same transformation.
 */
package cn.com.mivetia.bdy.basic.view;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * Glide圆形图片变换: centre-crops the picture into a circle of the target size.
 */
public class CircleTransform extends BitmapTransformation {

    /**
     * Fixed key behind equals, hashCode and the disk cache key; changing it leaves circle crops
     * cached under the old key unreachable.
     */
    private static final String ID = "cn.com.mivetia.bdy.basic.view.CircleTransform";
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // circleCrop takes its output bitmap from the pool and sizes the result to outWidth by
        // outHeight.
        return TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public boolean equals(Object o) {
        // Every instance equals every other, which matches hashCode returning the shared ID's
        // hash, as Glide's cache lookups require.
        return o instanceof CircleTransform;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Feeds the ID bytes, encoded with the CHARSET constant from Glide's Key interface, into
        // the digest Glide builds the disk cache key from.
        messageDigest.update(ID_BYTES);
    }
}
