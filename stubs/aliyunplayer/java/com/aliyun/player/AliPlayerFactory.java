/*
 * Stand-in for the Aliyun player SDK (com.aliyun.player), written for this project: makes
 * players that keep source, position and state, and play nothing.
 */
package com.aliyun.player;

import android.content.Context;

import com.aliyun.player.nativeclass.CacheConfig;
import com.aliyun.player.source.UrlSource;

public class AliPlayerFactory {

    private AliPlayerFactory() {
    }

    /**
     * The context is ignored, and the returned player decodes and renders nothing, unlike the
     * Aliyun SDK player, which plays its source and whose position advances during playback. Here
     * the position moves only through seekTo, stop and release.
     */
    public static AliPlayer createAliPlayer(Context context) {
        return new StandInPlayer();
    }

    private static class StandInPlayer implements AliPlayer {
        private UrlSource source;
        private int state = idle;
        private long position;
        private boolean autoPlay;
        private ScaleMode scaleMode = ScaleMode.SCALE_ASPECT_FIT;
        private CacheConfig cacheConfig;

        @Override
        public void setDataSource(UrlSource source) {
            if (state == released) {
                return;
            }
            this.source = source;
            state = idle;
            position = 0;
        }

        @Override
        public void prepare() {
            if (state == released || source == null) {
                return;
            }
            state = prepared;
            if (autoPlay) {
                start();
            }
        }

        @Override
        public void start() {
            if (state == prepared || state == paused || state == started) {
                state = started;
            }
        }

        @Override
        public void pause() {
            if (state == started) {
                state = paused;
            }
        }

        @Override
        public void stop() {
            if (state != released && state != idle) {
                state = stopped;
                position = 0;
            }
        }

        @Override
        public void seekTo(long ms) {
            if (state != released) {
                position = Math.max(0, ms);
            }
        }

        @Override
        public long getCurrentPosition() {
            return position;
        }

        @Override
        public int getState() {
            return state;
        }

        @Override
        public boolean isPlaying() {
            return state == started;
        }

        @Override
        public void release() {
            state = released;
            source = null;
            position = 0;
        }

        @Override
        public void setAutoPlay(boolean autoPlay) {
            this.autoPlay = autoPlay;
        }

        @Override
        public void setScaleMode(ScaleMode mode) {
            scaleMode = mode;
        }

        @Override
        public ScaleMode getScaleMode() {
            return scaleMode;
        }

        @Override
        public void setCacheConfig(CacheConfig config) {
            cacheConfig = config;
        }
    }
}
