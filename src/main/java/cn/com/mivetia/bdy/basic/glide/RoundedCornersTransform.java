/*
 * Centre-crops the source bitmap to the requested size with Glide, then rounds the selected
 * corners of the crop with one shared radius and leaves the other corners square. The radius and
 * the four corner flags are its whole state. equals, hashCode and updateDiskCacheKey are all built
 * from that state, so Glide's memory and disk caches keep differently configured instances apart.
 */
package cn.com.mivetia.bdy.basic.glide;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Glide变换: centre-crops the picture, then rounds only the corners chosen with setNeedCorner
 * (all four until it is called).
 */
public class RoundedCornersTransform extends BitmapTransformation {

    private static final String ID = "cn.com.mivetia.bdy.basic.glide.RoundedCornersTransform";
    /**
     * Encoded once with Glide's CHARSET, so every disk-cache key starts with the same class
     * identifier.
     */
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);

    private float radius;
    private boolean topLeft = true;
    private boolean topRight = true;
    private boolean bottomLeft = true;
    private boolean bottomRight = true;

    /**
     * @param radius 圆角大小, in pixels
     */
    public RoundedCornersTransform(Context context, int radius) {
        // Stored as a float because both the rounding call and the cache key take a float, so an
        // int radius of 10 becomes 10.0f.
        this.radius = radius;
    }

    /**
     * 设置需要圆角的角
     */
    public void setNeedCorner(boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomLeft = bottomLeft;
        this.bottomRight = bottomRight;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        // A corner that is not selected gets radius 0 and stays square. roundedCorners takes its
        // corners in the order top-left, top-right, bottom-right, bottom-left, so the last two
        // flags are swapped compared with the field order.
        Bitmap result = TransformationUtils.roundedCorners(pool, cropped,
                topLeft ? radius : 0, topRight ? radius : 0, bottomRight ? radius : 0, bottomLeft ? radius : 0);
        // The intermediate crop is no longer needed once the corners are drawn from it.
        if (cropped != toTransform && cropped != result) {
            pool.put(cropped);
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RoundedCornersTransform)) {
            return false;
        }
        RoundedCornersTransform other = (RoundedCornersTransform) o;
        return radius == other.radius && topLeft == other.topLeft && topRight == other.topRight
                && bottomLeft == other.bottomLeft && bottomRight == other.bottomRight;
    }

    @Override
    public int hashCode() {
        // The corners enter as a bit mask of 1, 2, 4 and 8. For example, radius 10 with all four
        // corners adds 31*10 + 15 = 325 to the ID hash.
        return ID.hashCode() + 31 * (int) radius + (topLeft ? 1 : 0) + (topRight ? 2 : 0)
                + (bottomLeft ? 4 : 0) + (bottomRight ? 8 : 0);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // Five bytes are written: the 4-byte float radius, then one byte with the same corner mask
        // as hashCode. For example, only the top corners give 1|2 = 3.
        messageDigest.update(ByteBuffer.allocate(5).putFloat(radius)
                .put((byte) ((topLeft ? 1 : 0) | (topRight ? 2 : 0) | (bottomLeft ? 4 : 0) | (bottomRight ? 8 : 0)))
                .array());
    }
}
