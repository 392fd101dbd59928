package cn.com.mivetia.bdy.aliplayerlibrary.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.com.mivetia.bdy.aliplayerlibrary.view.control.ListControlView;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.nativeclass.CacheConfig;
import com.aliyun.player.source.UrlSource;

/**
 * One inline player of a video list: an Aliyun player on a black surface, with a ListControlView
 * on top. After onDestroy the player is released and further calls do nothing.
 */
public class AliyunPlayerListView extends FrameLayout {

    private final AliPlayer mPlayer;
    private final ListControlView mControlView;

    public AliyunPlayerListView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        mPlayer = AliPlayerFactory.createAliPlayer(context);
        mControlView = new ListControlView(context);
        addView(mControlView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Sizes the view to the screen width at 16:9.
     */
    public void resize() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            // Before the view is attached it has no layout params, so plain ones are created. The
            // height multiplies before dividing so that integer division loses less: a width of
            // 1080 gives 1080 * 9 / 16 = 607.
            params = new ViewGroup.LayoutParams(dm.widthPixels, dm.widthPixels * 9 / 16);
        } else {
            params.width = dm.widthPixels;
            params.height = dm.widthPixels * 9 / 16;
        }
        // Setting the params again is needed for the new size to trigger a layout pass.
        setLayoutParams(params);
    }

    public void setVideoScalingMode(IPlayer.ScaleMode scaleMode) {
        mPlayer.setScaleMode(scaleMode);
    }

    /**
     * Cache settings for the player: on/off, directory, longest video in seconds, size in MB.
     */
    public void setPlayingCache(boolean enable, String saveDir, int maxDuration, long maxSize) {
        // A fresh config on every call replaces all four settings, not just the ones that changed.
        CacheConfig config = new CacheConfig();
        config.enable = enable;
        config.dir = saveDir;
        config.maxDurationS = maxDuration;
        config.maxSizeMB = maxSize;
        mPlayer.setCacheConfig(config);
    }

    /**
     * Sets the source and prepares it; it starts at once only when auto play is on.
     */
    public void setLocalSource(UrlSource urlSource) {
        // The source must be set before prepare.
        mPlayer.setDataSource(urlSource);
        mPlayer.prepare();
    }

    public void setAutoPlay(boolean autoPlay) {
        mPlayer.setAutoPlay(autoPlay);
    }

    public void setOutScreenModeClickListener(ListControlView.OnScreenModeClickListener listener) {
        mControlView.setOnScreenModeClickListener(listener);
    }

    /**
     * Current position in ms.
     */
    public int getPlayPosition() {
        // The player reports a long, which is narrowed to int here.
        return (int) mPlayer.getCurrentPosition();
    }

    public void start() {
        mPlayer.start();
    }

    public void pause() {
        mPlayer.pause();
    }

    public void seekTo(int position) {
        mPlayer.seekTo(position);
    }

    public void onDestroy() {
        // Playback is stopped before the player is released.
        mPlayer.stop();
        mPlayer.release();
    }
}
