/*
 * Stand-in for the XUI library (com.xuexiang.xui), written for this project: only the view type
 * the circle SDK declares a field of (an image banner). It holds its children like any
 * FrameLayout.
 */
package com.xuexiang.xui.widget.banner.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RadiusImageBanner extends FrameLayout {

    public RadiusImageBanner(Context context) {
        super(context);
    }

    public RadiusImageBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
