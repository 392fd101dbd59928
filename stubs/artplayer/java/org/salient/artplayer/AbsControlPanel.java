/*
 * Stand-in for the ArtPlayer library (org.salient.artplayer), written for this project: the
 * base of the control panels a VideoView shows over itself.
 */
package org.salient.artplayer;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/** A tap on the panel pauses its video when it plays and starts it otherwise. */
public abstract class AbsControlPanel extends FrameLayout {
    private VideoView videoView;

    public AbsControlPanel(Context context) {
        super(context);
        setOnClickListener(v -> {
            if (videoView == null) {
                return;
            }
            if (videoView.isPlaying()) {
                videoView.pause();
            } else {
                videoView.start();
            }
        });
    }

    public VideoView getVideoView() {
        return videoView;
    }

    void attach(VideoView videoView) {
        this.videoView = videoView;
    }

    /** Adds a thin bar along the bottom edge, the panel's progress line. */
    protected View addLine() {
        View line = new View(getContext());
        line.setBackgroundColor(0x80FFFFFF);
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, dp(2), Gravity.BOTTOM));
        return line;
    }

    protected int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
