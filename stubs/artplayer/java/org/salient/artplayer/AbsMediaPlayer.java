/*
 * Stand-in for the ArtPlayer library (org.salient.artplayer), written for this project: it
 * decodes nothing and draws nothing; it keeps the url, position and play state it is given.
 */
package org.salient.artplayer;

/**
 * A playback engine as MediaPlayerManager holds it. The position moves only by start/seekTo,
 * never by a clock.
 */
public abstract class AbsMediaPlayer {
    private String dataSource;
    private long position;
    private boolean playing;

    public void setDataSource(String url) {
        dataSource = url;
        position = 0;
        playing = false;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void start() {
        playing = dataSource != null;
    }

    public void pause() {
        playing = false;
    }

    public void seekTo(long ms) {
        position = Math.max(0, ms);
    }

    public long getCurrentPosition() {
        return position;
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Back to idle: no source, position 0, not playing. */
    public void release() {
        dataSource = null;
        position = 0;
        playing = false;
    }
}
