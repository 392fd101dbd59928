/*
 * Clips the drawn picture to a rounded rectangle that covers the whole view. setCornerRadius
 * stores the radius in pixels and requests a redraw. onDraw then builds a path from the view's
 * current size, clips the canvas to it and lets ImageView draw inside the clip. A radius of zero
 * or less skips the clipping entirely.
 */
package cn.com.mivetia.bdy.basic.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.com.mivetia.bdy.basic.common.tools.DensityUtil;

/**
 * ImageView whose picture is clipped to rounded corners (setCornerRadius, in dp). The background
 * is not clipped.
 */
public class NiceImageView extends ImageView {

    /**
     * Corner radius in pixels, already converted from dp; stays 0 until setCornerRadius runs, so a
     * new view draws unclipped.
     */
    private float radius;
    /**
     * Path and rect are reused on every draw so onDraw allocates nothing.
     */
    private final Path path = new Path();
    private final RectF rect = new RectF();

    public NiceImageView(Context context) {
        super(context);
    }

    public NiceImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NiceImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置圆角大小
     *
     * @param dp 圆角dip, 0 draws square corners
     */
    public void setCornerRadius(int dp) {
        // Stored in pixels so onDraw can use it as is; invalidate shows the new radius without
        // waiting for another redraw.
        radius = DensityUtil.dip2px(getContext(), dp);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Zero or negative radius draws the plain image and skips building the path.
        if (radius <= 0) {
            super.onDraw(canvas);
            return;
        }
        path.reset();
        // The rect is rebuilt from the current size on each draw, so the clip follows any resize.
        rect.set(0, 0, getWidth(), getHeight());
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // Restoring to this save count removes the clip afterwards, so what View draws after
        // onDraw, such as the foreground, is not clipped.
        int save = canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
