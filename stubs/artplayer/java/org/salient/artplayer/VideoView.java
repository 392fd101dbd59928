/*
 * Stand-in for the ArtPlayer library (org.salient.artplayer), written for this project: a
 * FrameLayout that keeps its url, window type and control panel and plays through
 * MediaPlayerManager's shared engine; it decodes and draws no video.
 */
package org.salient.artplayer;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class VideoView extends FrameLayout {

    public enum WindowType {
        NORMAL, LIST, FULLSCREEN
    }

    private String url;
    private WindowType windowType = WindowType.NORMAL;
    private AbsControlPanel controlPanel;

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Takes a new url; if this view was playing another url, the engine is released. */
    public void setUp(String url, WindowType windowType) {
        if (isCurrent() && !TextUtils.equals(url, this.url)) {
            MediaPlayerManager.instance().releasePlayerAndView(getContext());
        }
        this.url = url;
        this.windowType = windowType;
    }

    /** Shows the panel over this view, in place of the previous one. */
    public void setControlPanel(AbsControlPanel panel) {
        if (controlPanel != null) {
            removeView(controlPanel);
        }
        controlPanel = panel;
        if (panel != null) {
            panel.attach(this);
            addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /** Resumes where this view's url stopped, or plays it from 0. */
    public void start() {
        AbsMediaPlayer player = MediaPlayerManager.instance().getMediaPlayer();
        if (isCurrent() && url != null && url.equals(player.getDataSource())) {
            player.start();
        } else {
            start(0);
        }
    }

    /** Plays this view's url from position ms. */
    public void start(long position) {
        MediaPlayerManager.instance().play(this, position);
    }

    public void pause() {
        if (isCurrent()) {
            MediaPlayerManager.instance().pause();
        }
    }

    public boolean isPlaying() {
        return isCurrent() && MediaPlayerManager.instance().getMediaPlayer().isPlaying();
    }

    public String getUrl() {
        return url;
    }

    public WindowType getWindowType() {
        return windowType;
    }

    public AbsControlPanel getControlPanel() {
        return controlPanel;
    }

    private boolean isCurrent() {
        return MediaPlayerManager.instance().getCurrentVideoView() == this;
    }
}
