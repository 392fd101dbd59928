/*
 * Stand-in for the Aliyun player SDK (com.aliyun.player), written for this project: no decoding,
 * no surface; a player keeps its source, position and state.
 */
package com.aliyun.player;

import com.aliyun.player.nativeclass.CacheConfig;

public interface IPlayer {

    enum ScaleMode {
        SCALE_ASPECT_FIT, SCALE_ASPECT_FILL, SCALE_TO_FILL
    }

    int idle = 0;
    int prepared = 1;
    int started = 2;
    int paused = 3;
    int stopped = 4;
    int released = 5;

    void prepare();

    void start();

    void pause();

    void stop();

    /** Moves the position to ms; the position changes only this way. */
    void seekTo(long ms);

    long getCurrentPosition();

    int getState();

    boolean isPlaying();

    void release();

    /** With auto play on, prepare() also starts. */
    void setAutoPlay(boolean autoPlay);

    void setScaleMode(ScaleMode mode);

    ScaleMode getScaleMode();

    void setCacheConfig(CacheConfig config);
}
