/*
 * Opens MediaPageActivity for media 2, switches to its video tab and checks
 * VideoManagerListAdapter rows. It covers their texts, playing one row at a time on the engine its
 * urlType needs, and the full-screen hand-off and return. It also covers approving, the comment
 * and iframe taps that open ArticleActivity, and paging. openVideos fills the page and list fields
 * the helpers and tests share, and row only finds bound rows, so a row must be scrolled into view
 * first. Recommendation events are read from RecAgent.getEvents, newest last.
 */
package cn.com.mivetia.bdy.basic.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.mivetia.bdy.basic.R;
import cn.com.mivetia.bdy.basic.Screens;
import cn.com.mivetia.bdy.basic.activity.ArtPlayerFullActivity;
import cn.com.mivetia.bdy.basic.activity.ArticleActivity;
import cn.com.mivetia.bdy.basic.activity.MediaPageActivity;
import cn.com.mivetia.bdy.basic.adapter.VideoManagerListAdapter;
import cn.com.mivetia.bdy.basic.common.tools.TokenUtil;
import cn.com.mivetia.bdy.basic.common.umeng.BizId;
import cn.com.mivetia.bdy.basic.common.umeng.EventUtil;
import cn.com.mivetia.bdy.basic.common.umeng.ItemType;
import cn.com.mivetia.bdy.basic.entity.media.Media;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.umeng.airec.RecAgent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.salient.artplayer.AbsMediaPlayer;
import org.salient.artplayer.MediaPlayerManager;
import org.salient.artplayer.ali.AliPlayer;
import org.salient.artplayer.ijk.IjkPlayer;
import org.salient.artplayer.ui.ControlPanelList;

import portal.PortalServer;

/**
 * The 视频 tab of MediaPageActivity (MediaVideoFragment, VideoManagerListAdapter) on media 2 of the
 * stand-in: 951 (urlType 0), 952 (urlType 1), 963 (iframe), 953.. (13 videos, pages of 10); the
 * click, stay and other events of EventUtil.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaVideoFragmentTest {
    private Application app;
    /**
     * Set by openVideos and read by row and the tests; null until it has run.
     */
    private MediaPageActivity page;
    private RecyclerView list;

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    @Before
    public void setUp() {
        Screens.freshRetrofit();
        app = RuntimeEnvironment.getApplication();
        // The page is opened only after getVideoShow turns true, so it never builds before these
        // settings have loaded.
        Screens.until("the reading settings", () -> TokenUtil.getVideoShow(app));
    }

    private void openVideos() {
        Media media = new Media();
        media.setId("2");
        media.setName("平安之城");
        Intent intent = new Intent(app, MediaPageActivity.class).putExtra("data", media).putExtra("position", 0);
        page = Robolectric.buildActivity(MediaPageActivity.class, intent).setup().get();
        ((SmartTabLayout) page.findViewById(R.id.tab)).getTabAt(1).performClick();
        ViewGroup pager = page.findViewById(R.id.tab_viewpager);
        // The pager's second child holds the video list once created; more than one item and more
        // than one laid-out child means the first page arrived and rows are bound.
        Screens.until("the videos", () -> {
            list = pager.getChildCount() < 2 ? null : pager.getChildAt(1).findViewById(R.id.artlist);
            return list != null && list.getAdapter().getItemCount() > 1 && list.getChildCount() > 1;
        });
    }

    /**
     * Returns null for a row that is not bound, so callers scroll to it first.
     */
    private VideoManagerListAdapter.ViewHolder row(int position) {
        return (VideoManagerListAdapter.ViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    static AbsMediaPlayer engine() {
        return MediaPlayerManager.instance().getMediaPlayer();
    }

    @Test
    public void rowsPlayOneAtATimeAndResumeFromFullScreen() {
        openVideos();
        VideoManagerListAdapter.ViewHolder first = row(0);
        // One string joins title, publisher, duration, views, date, approvals and comments of
        // video 951.
        assertEquals("平安播报第1期：一周警情速览 平安之城 00:45 6000 ·2024-05-19 9000 0", String.join(" ", first.title.getText(),
                first.publisher.getText(), first.timeLong.getText(), first.viewNum.getText(), first.timeView.getText(),
                first.approveNum.getText(), first.commentNum.getText()));
        assertTrue(((ControlPanelList) first.videoView.getControlPanel()).getCover().endsWith("/files/cover1.png"));
        // Video 951 has urlType 0 and plays on an IjkPlayer; video 952 with urlType 1 then stops
        // it and plays on an AliPlayer.
        first.aboveView.performClick();
        assertTrue(first.videoView.isPlaying() && engine() instanceof IjkPlayer);

        VideoManagerListAdapter.ViewHolder second = row(1);
        second.aboveView.performClick();
        assertFalse(first.videoView.isPlaying());
        assertTrue(second.videoView.isPlaying() && engine() instanceof AliPlayer);

        engine().seekTo(8000);
        Screens.withText(second.videoView, "全屏").performClick();
        IntentForResult full = shadowOf(page).getNextStartedActivityForResult();
        // The full-screen intent carries the row's url, urlType 1, the current position 8000 and
        // the row position 1.
        assertEquals(ArtPlayerFullActivity.class.getName() + " " + second.videoView.getUrl() + " 1 8000 1", String.join(" ",
                full.intent.getComponent().getClassName(), full.intent.getStringExtra("url"),
                "" + full.intent.getIntExtra("urlType", -1), "" + full.intent.getLongExtra("playtime", -1),
                "" + full.intent.getIntExtra("position", -1)));
        // The full-screen activity uses the same shared engine, so seeking there to 12000 sets
        // where the row must resume.
        ActivityController<ArtPlayerFullActivity> player = Robolectric.buildActivity(ArtPlayerFullActivity.class, full.intent).setup();
        engine().seekTo(12000);
        player.get().onBackPressed();
        // Pausing the player before delivering the result follows Android's order, where the
        // finishing activity pauses before the one below gets its result.
        player.pause();
        shadowOf(page).receiveResult(full.intent, shadowOf(player.get()).getResultCode(), shadowOf(player.get()).getResultIntent());
        player.stop().destroy();
        // After the result the row plays again, from 12000 rather than 8000.
        assertTrue(second.videoView.isPlaying());
        assertEquals(12000, MediaPlayerManager.instance().getCurrentPositionWhenPlaying());
    }

    @Test
    public void approveTogglesAndCountsPastTenThousandInWan() {
        TokenUtil.saveToken("tok-2", "ref-2", app);
        openVideos();
        VideoManagerListAdapter.ViewHolder second = row(1);
        // Video 952 starts at 10000 approvals, shown plainly; one more, 10001, shows as 1.0万, and
        // withdrawing brings back 10000.
        assertEquals("10000", second.approveNum.getText().toString());
        second.approveBtn.performClick();
        Screens.until("the approval", () -> "1.0万".contentEquals(second.approveNum.getText()));
        second.approveBtn.performClick();
        Screens.until("the withdrawal", () -> "10000".contentEquals(second.approveNum.getText()));
    }

    @Test
    public void commentAndIframeOpenTheArticleAndTheTapIsAnEvent() {
        openVideos();
        VideoManagerListAdapter.ViewHolder second = row(1);
        // The comment button opens this video's article, whose title and first comment load from
        // the server.
        second.commentBtn.performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        ArticleActivity article = Robolectric.buildActivity(ArticleActivity.class, next).setup().get();
        View screen = article.getWindow().getDecorView();
        RecyclerView comments = article.findViewById(R.id.comments);
        Screens.until("the article and its comment", () -> Screens.text(screen, R.id.title).length() > 0
                && Screens.row(comments, 0) != null);
        assertEquals("平安播报第2期：一周警情速览 平安志愿者 警情通报很及时！", String.join(" ", Screens.text(screen, R.id.title),
                Screens.text(Screens.row(comments, 0), R.id.nickname), Screens.text(Screens.row(comments, 0), R.id.content)));
        // Row 2 is off screen at first; scrolling and idling binds it so row(2) is not null.
        list.scrollToPosition(2);
        Screens.idle(50);

        VideoManagerListAdapter.ViewHolder iframe = row(2);
        // Video 963 is an iframe, so a tap opens ArticleActivity with its id instead of playing,
        // and records a click event for it as the newest in RecAgent.
        iframe.aboveView.performClick();
        next = shadowOf(page).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName() + " 963", next.getComponent().getClassName() + " " + next.getLongExtra("id", 0));
        assertFalse(iframe.videoView.isPlaying());
        RecAgent.Event click = RecAgent.getEvents().get(RecAgent.getEvents().size() - 1);
        assertEquals("963 article detail click", String.join(" ", click.itemId, click.itemType, click.bizId, click.type.name()));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        openVideos();
        // 10 videos of the first page plus the footer row.
        assertEquals(11, list.getAdapter().getItemCount());
        List<String> told = new ArrayList<>();
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                told.add("inserted " + start + "+" + count);
            }

            @Override
            public void onItemRangeChanged(int start, int count, Object payload) {
                told.add("changed " + start + "+" + count);
            }
        });
        // Reaching the end loads the last 3 videos, inserted at 10 before the footer, and the
        // footer, now at 13, is changed to its end text.
        Screens.scrollToEnd(list);
        Screens.until("page 2", () -> list.getAdapter().getItemCount() == 14);
        // The second scroll binds the rows past 12 so the footer can be read.
        Screens.scrollToEnd(list);
        assertEquals("平安播报第12期：一周警情速览", row(12).title.getText().toString());
        Screens.until("the end of the list", () -> {
            View footer = Screens.row(list, 13);
            return footer != null && Screens.withText(footer, "没有更多了") != null;
        });
        assertEquals(List.of("inserted 10+3", "changed 13+1"), told);
    }

    @Test
    public void eventUtilClickStayAndOtherEventsReachRecAgent() {
        // Click and stay fill bhvValue and both channel fields themselves, with 1 for a click and
        // the milliseconds for a stay. sendEventOther uses the type and channel values it is given
        // and leaves bhvValue empty.
        EventUtil.sendEventClick(app, ItemType.ARTICLE, BizId.DETAIL, "951", null, null);
        EventUtil.sendEventStay(app, ItemType.ARTICLE, BizId.DETAIL, 3000, "952", null, null);
        EventUtil.sendEventOther(app, ItemType.ARTICLE, BizId.DETAIL, "953", RecAgent.BHV_EVT_TYPE.click, "store", "2");
        List<RecAgent.Event> all = RecAgent.getEvents();
        List<String> seen = new ArrayList<>();
        for (RecAgent.Event e : all.subList(all.size() - 3, all.size())) {
            seen.add(String.join(" ", e.itemType, e.itemId, e.bizId, e.type.name(), e.bhvValue, e.channel, e.appChannel));
        }
        assertEquals(List.of("article 951 detail click 1 Alibaba 1", "article 952 detail stay 3000 Alibaba 1",
                "article 953 detail click  store 2"), seen);
    }

    @Test
    public void bindingARowOfTheOtherKindLeavesThePlayingVideo() {
        openVideos();
        // Row 1 plays on an AliPlayer; scrolling to 5 binds rows of the other kind, and binding
        // them must neither swap the engine nor stop the video.
        row(1).aboveView.performClick();
        list.scrollToPosition(5);
        Screens.idle(50);
        assertTrue(engine() instanceof AliPlayer && engine().isPlaying());
    }

    @Test
    public void aShortFirstPageIsInserted() {
        // A fresh adapter on a bare Activity, so no server answer is involved.
        VideoManagerListAdapter adapter = new VideoManagerListAdapter(new ArrayList<>(), Robolectric.buildActivity(Activity.class).setup().get(), true, true);
        List<String> told = Screens.notices(adapter);
        // Two rows, fewer than a page of 10, are inserted together with the footer.
        adapter.appendData(Screens.mediaVideos(2));
        assertEquals(List.of("0+3", "~3"), told); // the rows, then the footer
    }

    @Test
    public void a401IsResentOnlyOnce() {
        // An expired token with an unknown refresh token, so the approve tap gets a 401; how often
        // it is sent is checked by Screens.resentOnlyOnce.
        TokenUtil.saveToken("tok-expired", "ref-x", app);
        openVideos();
        row(1).approveBtn.performClick();
        Screens.resentOnlyOnce();
    }
}
