/*
 * Stand-in for the XUI library (com.xuexiang.xui), written for this project: only the view type
 * the circle SDK declares a field of (a tab indicator). It holds its children like any
 * FrameLayout.
 */
package com.xuexiang.xui.widget.tabbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class EasyIndicator extends FrameLayout {

    public EasyIndicator(Context context) {
        super(context);
    }

    public EasyIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
