/*
 * Returns a new blank view on each getView call, full width and 10dp high through DensityUtil. It
 * carries LinearLayout parameters, so it serves as a spacer inside a vertical LinearLayout.
 */
package cn.com.mivetia.bdy.basic.view.elements;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.com.mivetia.bdy.basic.common.tools.DensityUtil;

/**
 * 元素上方的空白: a blank full-width spacer 10dp high.
 */
public class TopBlankView {

    private Context mContext;

    public TopBlankView(Context mContext) {
        this.mContext = mContext;
    }

    public View getView() {
        View blank = new View(mContext);
        // dp is converted to pixels so the gap looks the same size on every screen density.
        blank.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dip2px(mContext, 10)));
        return blank;
    }
}
