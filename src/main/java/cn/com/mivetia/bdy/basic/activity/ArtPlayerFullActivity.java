/*
 * Plays one video full screen, taking its url, urlType, start time and list position from the
 * launching Intent. Before playback it chooses the engine on the shared MediaPlayerManager:
 * AliPlayer for urlType 1, IjkPlayer otherwise, replacing the current player only when it is the
 * other kind. On finish it pauses and returns the playback position and the echoed list position
 * to the caller with RESULT_OK.
 */
package cn.com.mivetia.bdy.basic.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.com.mivetia.bdy.basic.R;

import org.salient.artplayer.FullVideoView;
import org.salient.artplayer.MediaPlayerManager;
import org.salient.artplayer.VideoView;
import org.salient.artplayer.ali.AliPlayer;
import org.salient.artplayer.ijk.IjkPlayer;
import org.salient.artplayer.ui.ControlPanel;

public class ArtPlayerFullActivity extends BaseActivity {
    private String url;
    private int urlType = 0;
    private long playtime;

    private FullVideoView videoView;
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_artplayer_full);
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        urlType = intent.getIntExtra("urlType",0);
        playtime = intent.getLongExtra("playtime", 0);
        // Defaults to -1 when the caller gives none; it is only passed back unchanged in the
        // result.
        position = intent.getIntExtra("position",-1);
        videoView = (FullVideoView) findViewById(R.id.video_player);
        init();
    }

    private void init() {
        ControlPanel controlPanel = new ControlPanel(this);
        // The manager is a singleton shared with other screens, so a mismatched player is released
        // before a new one is installed; a player that already matches is reused.
        if (urlType == 1) {
            if (MediaPlayerManager.instance().getMediaPlayer() instanceof IjkPlayer) {
                MediaPlayerManager.instance().releaseMediaPlayer();
                MediaPlayerManager.instance().setMediaPlayer(new AliPlayer(this));
            }
            controlPanel.hideLine();
        } else {
            if (MediaPlayerManager.instance().getMediaPlayer() instanceof AliPlayer) {
                MediaPlayerManager.instance().releaseMediaPlayer();
                MediaPlayerManager.instance().setMediaPlayer(new IjkPlayer());
            }
        }
        videoView.setUp(url, VideoView.WindowType.FULLSCREEN);
        controlPanel.hideRight();
        videoView.setControlPanel(controlPanel);
        // Starts from the caller's playtime, which is 0 when the extra is absent.
        videoView.start(playtime);
    }

    @Override
    public void finish() {
        if (videoView != null) {
            // Pausing first means the position read next is where playback stopped, which the
            // caller can use to resume.
            MediaPlayerManager.instance().pause();
            Intent result = new Intent();
            result.putExtra("playtime", MediaPlayerManager.instance().getCurrentPositionWhenPlaying());
            result.putExtra("position",position);
            setResult(Activity.RESULT_OK, result);
        }
        super.finish();

    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        MediaPlayerManager.instance().pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        MediaPlayerManager.instance().releasePlayerAndView(this);
        super.onDestroy();
    }
}
