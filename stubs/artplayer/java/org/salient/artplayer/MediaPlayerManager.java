/*
 * Stand-in for the ArtPlayer library (org.salient.artplayer), written for this project: one
 * shared engine and the VideoView that plays on it; nothing is decoded.
 */
package org.salient.artplayer;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import org.salient.artplayer.ijk.IjkPlayer;

public class MediaPlayerManager {
    private static final MediaPlayerManager INSTANCE = new MediaPlayerManager();

    /** The engine starts as IjkPlayer; callers swap it for AliPlayer when they need that one. */
    private AbsMediaPlayer mediaPlayer = new IjkPlayer();
    private VideoView currentVideoView;

    private MediaPlayerManager() {
    }

    public static MediaPlayerManager instance() {
        return INSTANCE;
    }

    public AbsMediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public void setMediaPlayer(AbsMediaPlayer player) {
        if (player != null) {
            mediaPlayer = player;
        }
    }

    /** Stops the engine and clears its source; the same instance stays set. */
    public void releaseMediaPlayer() {
        mediaPlayer.release();
    }

    public void pause() {
        mediaPlayer.pause();
    }

    /** The engine's position in ms, paused or not. */
    public long getCurrentPositionWhenPlaying() {
        return mediaPlayer.getCurrentPosition();
    }

    /**
     * Releases the engine and forgets the view playing on it, when that view belongs to context
     * (or no view plays), so a closing screen leaves another screen's playback alone.
     */
    public void releasePlayerAndView(Context context) {
        if (currentVideoView == null || activityOf(currentVideoView.getContext()) == activityOf(context)) {
            mediaPlayer.release();
            currentVideoView = null;
        }
    }

    private static Context activityOf(Context context) {
        Context c = context;
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c instanceof Activity ? c : context;
    }

    VideoView getCurrentVideoView() {
        return currentVideoView;
    }

    /** Makes view the one that plays: the engine takes its url from position ms. */
    void play(VideoView view, long position) {
        currentVideoView = view;
        mediaPlayer.setDataSource(view.getUrl());
        mediaPlayer.seekTo(position);
        mediaPlayer.start();
    }
}
