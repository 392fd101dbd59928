/*
 * Launches ArtPlayerFullActivity with a chosen engine already set in MediaPlayerManager and checks
 * which engine plays, from where, and what comes back. urlType 1 ends on an AliPlayer, while
 * urlType 2 or no urlType ends on an IjkPlayer, and an engine already of the right kind is kept as
 * the same object. Back finishes with RESULT_OK, returning the current play position as playtime
 * and the position extra it was given, or -1 without one.
 */
package cn.com.mivetia.bdy.basic.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cn.com.mivetia.bdy.basic.Screens;
import cn.com.mivetia.bdy.basic.activity.ArtPlayerFullActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.salient.artplayer.AbsMediaPlayer;
import org.salient.artplayer.MediaPlayerManager;
import org.salient.artplayer.ali.AliPlayer;
import org.salient.artplayer.ijk.IjkPlayer;

/** ArtPlayerFullActivity with the extras its callers pass (url, urlType, playtime, position). */
@RunWith(RobolectricTestRunner.class)
public class ArtPlayerFullActivityTest {
    /**
     * Read back as the engine's data source.
     */
    private static final String URL = "http://127.0.0.1/files/video.m3u8";

    @Before
    public void setUp() {
        Screens.freshRetrofit();
    }

    /**
     * The engine is set before the activity is built because the activity decides during setup
     * whether to keep or replace it.
     */
    private static ArtPlayerFullActivity play(AbsMediaPlayer engine, Intent extras) {
        MediaPlayerManager.instance().setMediaPlayer(engine);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArtPlayerFullActivity.class).putExtras(extras);
        return Robolectric.buildActivity(ArtPlayerFullActivity.class, intent).setup().get();
    }

    @Test
    public void playsFromPlaytimeAndReturnsWhereItStopped() {
        // Starts on an IjkPlayer but with urlType 1, so the activity swaps in an AliPlayer, plays
        // the url and seeks to 5000.
        ArtPlayerFullActivity activity = play(new IjkPlayer(), new Intent().putExtra("url", URL)
                .putExtra("urlType", 1).putExtra("playtime", 5000L).putExtra("position", 3));
        AbsMediaPlayer engine = MediaPlayerManager.instance().getMediaPlayer();
        assertTrue(engine instanceof AliPlayer && engine.isPlaying());
        assertEquals(URL + " 5000", engine.getDataSource() + " " + engine.getCurrentPosition());

        // Seeking to 9000 before back shows that the returned playtime is the position at exit,
        // not the one passed in.
        engine.seekTo(9000);
        activity.onBackPressed();
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing() && shadow.getResultCode() == Activity.RESULT_OK);
        assertEquals(9000, shadow.getResultIntent().getLongExtra("playtime", -1));
        assertEquals(3, shadow.getResultIntent().getIntExtra("position", -2));
    }

    @Test
    public void swapsTheEngineOnlyWhenItIsTheOtherKind() {
        AbsMediaPlayer ali = new AliPlayer(RuntimeEnvironment.getApplication());
        play(ali, new Intent().putExtra("url", URL).putExtra("urlType", 1));
        assertSame(ali, MediaPlayerManager.instance().getMediaPlayer());

        IjkPlayer ijk = new IjkPlayer();
        play(ijk, new Intent().putExtra("url", URL).putExtra("urlType", 2));
        assertSame(ijk, MediaPlayerManager.instance().getMediaPlayer());

        // With no urlType the Ali engine is replaced by an IjkPlayer and its data source is
        // cleared.
        ArtPlayerFullActivity activity = play(ali, new Intent().putExtra("url", URL));
        assertTrue(MediaPlayerManager.instance().getMediaPlayer() instanceof IjkPlayer);
        assertNull(ali.getDataSource());
        activity.onBackPressed();
        // No position extra was passed, so -1 comes back instead of the -2 default read here.
        assertEquals(-1, shadowOf(activity).getResultIntent().getIntExtra("position", -2));
    }
}
