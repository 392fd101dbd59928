/*
 * Exercises VideoListAdapter, whose rows each host an AliyunPlayerListView as the first child of
 * R.id.player_container. It covers playing one row while pausing the others, the full-screen
 * callback, approving and withdrawing, releasing and refreshing players, append notifications, and
 * a single resend after a 401. setUp only prepares Retrofit and the application. Each test calls
 * show() itself, after saving any token it needs. The player state is read through the private
 * mPlayer field by reflection.
 */
package cn.com.mivetia.bdy.basic.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.mivetia.bdy.aliplayerlibrary.widget.AliyunPlayerListView;
import cn.com.mivetia.bdy.basic.R;
import cn.com.mivetia.bdy.basic.Screens;
import cn.com.mivetia.bdy.basic.adapter.VideoListAdapter;
import cn.com.mivetia.bdy.basic.common.tools.TokenUtil;
import cn.com.mivetia.bdy.basic.entity.art.Article;

import com.aliyun.player.IPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.PortalServer;

/** VideoListAdapter (inline AliyunPlayerListView rows) in a list of media 2's first 10 videos. */
@RunWith(RobolectricTestRunner.class)
public class VideoListAdapterTest {
    private Application app;
    private List<Article> videos;
    private VideoListAdapter adapter;
    private RecyclerView list;

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    @Before
    public void setUp() {
        Screens.freshRetrofit();
        // The list is not built here so that approve tests can save a token before show() creates
        // the adapter.
        app = RuntimeEnvironment.getApplication();
    }

    private void show() {
        videos = Screens.mediaVideos(1);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        adapter = new VideoListAdapter(videos, activity);
        list = Screens.show(activity, adapter);
    }

    private View row(int position) {
        return Screens.row(list, position);
    }

    private String text(int position, int id) {
        return Screens.text(row(position), id);
    }

    private AliyunPlayerListView player(int position) {
        // The row's player is taken as the first child of player_container. Any other first child
        // fails the cast.
        return (AliyunPlayerListView) ((ViewGroup) row(position).findViewById(R.id.player_container)).getChildAt(0);
    }

    /** The state of the view's Aliyun player (the view does not tell it). */
    private static int state(AliyunPlayerListView view) throws ReflectiveOperationException {
        // If the field is missing, getDeclaredField throws NoSuchFieldException, which the tests
        // declare and let fail.
        Field player = AliyunPlayerListView.class.getDeclaredField("mPlayer");
        player.setAccessible(true);
        return ((IPlayer) player.get(view)).getState();
    }

    @Test
    public void playsTheChosenRowStopsTheOthersAndReportsFullScreen() throws ReflectiveOperationException {
        show();
        // Title, duration, views, approvals and comments of row 0 are joined with spaces so one
        // assertion covers all five texts.
        assertEquals("平安播报第1期：一周警情速览 00:45 6000 9000 0", String.join(" ", text(0, R.id.title),
                text(0, R.id.time_long), text(0, R.id.view_num), text(0, R.id.approve_num), text(0, R.id.comment_num)));
        AliyunPlayerListView first = player(0);
        // Tapping the overlay above the player starts that row's player and hides the overlay
        // (INVISIBLE, so it keeps its space).
        row(0).findViewById(R.id.above_views).performClick();
        Screens.idle(50);
        assertEquals(IPlayer.started, state(first));
        assertEquals(View.INVISIBLE, row(0).findViewById(R.id.above_views).getVisibility());

        // Tapping another row pauses, not stops, the first player and brings its overlay back.
        row(1).findViewById(R.id.above_views).performClick();
        Screens.idle(50);
        assertEquals(IPlayer.paused, state(first));
        assertEquals(IPlayer.started, state(player(1)));
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.above_views).getVisibility());

        List<String> changes = new ArrayList<>();
        // The listener records url, playback position and row. playPosition(1, 7000) should make
        // the full-screen button of row 1 report "url 7000 1".
        adapter.setScreenModeListener((url, at, position) -> changes.add(url + " " + at + " " + position));
        adapter.playPosition(1, 7000);
        Screens.withText(player(1), "全屏").performClick();
        assertEquals(List.of(videos.get(1).getUrl() + " 7000 1"), changes);
    }

    @Test
    public void approveTogglesAndCountsPastTenThousandInWan() {
        // The token must be stored before show() so the approve request carries it.
        TokenUtil.saveToken("tok-1", "ref-1", app);
        show();
        // Up to 10000 the count is shown as is. One approval makes 10001, which the test expects
        // as "1.0万" (10001 / 10000 to one decimal). Withdrawing returns it to "10000".
        assertEquals("10000", text(1, R.id.approve_num));
        View approve = row(1).findViewById(R.id.approve_icon);
        approve.performClick();
        Screens.until("the approval", () -> "1.0万".equals(text(1, R.id.approve_num)));
        approve.performClick();
        Screens.until("the withdrawal", () -> "10000".equals(text(1, R.id.approve_num)));
    }

    @Test
    public void releasedPlayersAreMadeAnewAndPlayersFollowTheirArticles() throws ReflectiveOperationException {
        show();
        // After releaseAll, tapping a row must still start playback, so a new player is made for
        // it.
        adapter.releaseAll();
        Screens.idle(50);
        row(0).findViewById(R.id.above_views).performClick();
        Screens.idle(50);
        AliyunPlayerListView playing = player(0);
        assertEquals(IPlayer.started, state(playing));
        // Refreshing with the second page moves the articles. Row 0 gets a new player, and the
        // playing one is expected at position 3, still started.
        adapter.refreshData(Screens.mediaVideos(2));
        Screens.idle(50);
        assertNotSame(playing, player(0));
        list.scrollToPosition(3);
        Screens.idle(50);
        assertSame(playing, player(3));
        assertEquals(IPlayer.started, state(playing));
    }

    @Test
    public void aShortFirstPageIsInserted() {
        // The adapter starts empty, so appending three rows is recorded as an insert at 0 of 3,
        // and position 3 is then the footer.
        VideoListAdapter adapter = new VideoListAdapter(new ArrayList<>(), Robolectric.buildActivity(Activity.class).setup().get());
        List<String> told = Screens.notices(adapter);
        adapter.appendData(Screens.mediaVideos(2));
        assertEquals(List.of("0+3", "~3"), told); // the rows, then the footer
    }

    @Test
    public void a401IsResentOnlyOnce() {
        // An expired token makes the approve call get a 401; resentOnlyOnce checks that it is
        // retried once and no more.
        TokenUtil.saveToken("tok-expired", "ref-x", app);
        show();
        row(1).findViewById(R.id.approve_icon).performClick();
        Screens.resentOnlyOnce();
    }
}
