/*
 * Draws one translucent text button in the bottom-right corner of the frame and passes its taps to
 * whichever OnScreenModeClickListener was set last; with none set, a tap does nothing.
 */
package cn.com.mivetia.bdy.aliplayerlibrary.view.control;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Control bar over a list player: one full-screen button at the bottom right that calls the
 * OnScreenModeClickListener.
 */
public class ListControlView extends FrameLayout {

    private OnScreenModeClickListener onScreenModeClickListener;

    public ListControlView(Context context) {
        this(context, null);
    }

    public ListControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Paddings are given in dp and converted to pixels. At density 2.0 the button gets 16 px
        // left and right and 8 px top and bottom; at 1.5, Math.round gives 12 and 6.
        float density = getResources().getDisplayMetrics().density;
        int padH = Math.round(8 * density);
        int padV = Math.round(4 * density);
        TextView screenMode = new TextView(context);
        screenMode.setText("全屏");
        screenMode.setTextColor(Color.WHITE);
        screenMode.setBackgroundColor(0x66000000);
        screenMode.setPadding(padH, padV, padH, padV);
        screenMode.setOnClickListener(v -> {
            if (onScreenModeClickListener != null) {
                onScreenModeClickListener.onClick();
            }
        });
        addView(screenMode, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END));
    }

    public void setOnScreenModeClickListener(OnScreenModeClickListener listener) {
        onScreenModeClickListener = listener;
    }

    public interface OnScreenModeClickListener {
        void onClick();
    }
}
