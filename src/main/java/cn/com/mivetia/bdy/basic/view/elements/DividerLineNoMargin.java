/*
 * Builds a new divider view on each getView call: full width, one pixel high, filled with the
 * lineColor resource. It carries LinearLayout parameters, so it is meant to sit in a vertical
 * LinearLayout.
 */
package cn.com.mivetia.bdy.basic.view.elements;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.com.mivetia.bdy.basic.R;

/**
 * 元素上方的分割线: a 1 px full-width line, no side margins.
 */
public class DividerLineNoMargin {

    private Context mContext;

    public DividerLineNoMargin(Context mContext) {
        this.mContext = mContext;
    }

    public View getView() {
        View line = new View(mContext);
        // The height of 1 is in raw pixels, not dp, so the line stays one physical pixel thick at
        // every density.
        line.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        line.setBackgroundColor(mContext.getResources().getColor(R.color.lineColor));
        return line;
    }
}
