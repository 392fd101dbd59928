/*
 * Stand-in for the ArtPlayer library (org.salient.artplayer), written for this project: the
 * list-row control panel, a progress line, the cover url and a full-screen button.
 */
package org.salient.artplayer.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import org.salient.artplayer.AbsControlPanel;

public class ControlPanelList extends AbsControlPanel {

    public interface ScreenInterface {
        void fullscreen();
    }

    private final View line;
    private String cover;
    private ScreenInterface screenInterface;

    public ControlPanelList(Context context) {
        super(context);
        line = addLine();
        TextView full = new TextView(context);
        full.setText("全屏");
        full.setTextColor(Color.WHITE);
        full.setBackgroundColor(0x66000000);
        full.setPadding(dp(8), dp(4), dp(8), dp(4));
        full.setOnClickListener(v -> {
            if (screenInterface != null) {
                screenInterface.fullscreen();
            }
        });
        addView(full, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END));
    }

    public void hideLine() {
        line.setVisibility(View.GONE);
    }

    /** Keeps the cover image url; this stand-in loads no image. */
    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getCover() {
        return cover;
    }

    public void setScreenInterface(ScreenInterface screenInterface) {
        this.screenInterface = screenInterface;
    }
}
