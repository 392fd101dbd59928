package cn.com.mivetia.bdy.basic.glide;

import android.content.Context;
import android.widget.ImageView;

import cn.com.mivetia.bdy.basic.common.tools.DensityUtil;
import cn.com.mivetia.bdy.basic.view.CircleTransform;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * glide图片加载工具
 */
public class GlideUtil {


    /**
     * 图片加载
     *
     * @param context         上下文
     * @param data            对象
     * @param imageView       加载到的imageview
     * @param placeholderPath 占位图
     * @param errorPath       加载失败
     */
    public static void imageLoader(Context context, Object data, ImageView imageView, int placeholderPath, int errorPath) {
        // Null context, data or target ends the call silently, so neither placeholder nor error
        // image is shown.
        if (context == null || data == null || imageView == null)
            return;
        // Disk caching is off, so every call fetches the source again; in-memory caching is left
        // at Glide's default.
        RequestOptions options = new RequestOptions()
                .placeholder(placeholderPath)
                .error(errorPath)
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        Glide.with(context).load(data).apply(options).into(imageView);
    }


    /**
     * 图片加载
     *
     * @param context   上下文
     * @param data      对象
     * @param imageView 加载到的imageview
     */
    public static void imageLoader(Context context, Object data, ImageView imageView) {
        if (context == null || data == null || imageView == null)
            return;
        // Same as the overload above but with no placeholder or error image, so the view keeps its
        // old content until the load ends.
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE);
        Glide.with(context).load(data).apply(options).into(imageView);
    }


    /**
     * 加载圆形图片
     *
     * @param context         上下文
     * @param data            图片
     * @param imageView       加载到的imageview
     * @param placeholderPath 占位图
     */
    public static void cycleLoader(Context context, Object data, ImageView imageView, int placeholderPath) {
        if (context == null || data == null || imageView == null)
            return;
        RequestOptions options = new RequestOptions()
                .placeholder(placeholderPath)
                .transform(new CircleTransform());
        // Loaded as a bitmap so the circle transform works on a Bitmap rather than a Drawable.
        Glide.with(context).asBitmap().load(data).apply(options).into(imageView);

    }


    /**
     * 圆角图片加载
     *
     * @param context         上下文
     * @param data            对象
     * @param imageView       加载到的imageview
     * @param placeholderPath 占位图
     * @param corner          圆角dip
     */
    public static void RoundedCornerLoader(Context context, Object data, ImageView imageView, int placeholderPath, int corner) {
        if (context == null || data == null || imageView == null)
            return;
        // The corner is given in dip and turned into pixels here; a corner of 0 gives no visible
        // rounding.
        RequestOptions options = new RequestOptions()
                .placeholder(placeholderPath)
                .transform(new RoundedCorners(DensityUtil.dip2px(context, corner)));

        Glide.with(context).load(data).apply(options).into(imageView);

    }

    /**
     * 圆角图片加载
     *
     * @param context         上下文
     * @param data            对象
     * @param imageView       加载到的imageview
     * @param placeholderPath 占位图片
     * @param radius          圆角大小
     * @param topLeft         左上角是否圆角
     * @param topRight        右上角是否圆角
     * @param bottomLeft      左下角是否圆角
     * @param bottomRight     右下角是否圆角
     */
    public static void partCornerLoader(Context context, Object data, ImageView imageView, int placeholderPath, int radius, boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {
        if (context == null || data == null || imageView == null)
            return;
        // The radius is converted from dip to pixels before the transform gets it, just as in
        // RoundedCornerLoader.
        RoundedCornersTransform transform = new RoundedCornersTransform(context, DensityUtil.dip2px(context, radius));
        // Only the corners flagged true are rounded; all false leaves square corners.
        transform.setNeedCorner(topLeft, topRight, bottomLeft, bottomRight);
        RequestOptions options = new RequestOptions()
                .placeholder(placeholderPath)
                .transform(transform);

        Glide.with(context).asBitmap().load(data).apply(options).into(imageView);
    }


}
