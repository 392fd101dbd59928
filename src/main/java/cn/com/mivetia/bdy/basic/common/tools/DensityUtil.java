/*
 * Converts between density-independent pixels and physical pixels with the display density of the
 * context's resources, and reports the display's width and height in pixels.
 */
package cn.com.mivetia.bdy.basic.common.tools;

import android.content.Context;

/**
 * dp/px conversion and screen size.
 */
public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds half up for positive values: 10 dp at density 2.75
        // is 27.5, plus 0.5 is 28.0, which casts to 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // The same rounding in the other direction: 28 px at density 2.75 is about 10.18, plus 0.5
        // is 10.68, which casts to 10.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
