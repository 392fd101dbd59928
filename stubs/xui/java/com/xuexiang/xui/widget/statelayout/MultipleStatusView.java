/*
 * Stand-in for the XUI library (com.xuexiang.xui), written for this project: only the view type
 * the circle SDK declares a field of (a loading/empty/error state layout). It holds its children
 * like any FrameLayout.
 */
package com.xuexiang.xui.widget.statelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MultipleStatusView extends FrameLayout {

    public MultipleStatusView(Context context) {
        super(context);
    }

    public MultipleStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
