/*
 * Opens LiveActivity the way a tap on live page 5 does, then checks playback. A channel with a
 * programme gets a Monday-first week strip and per-day programme rows whose buttons depend on the
 * clock; replays rewrite the stream URL with that day's date. A channel group without a programme
 * lists its channels, and a tap switches the stream. The openFromLivePage helper performs the tag
 * tap, channel tap and activity start that the first two tests need. A direct adapter test checks
 * that recycled rows drop an earlier play listener.
 */
package cn.com.mivetia.bdy.basic.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.mivetia.bdy.basic.R;
import cn.com.mivetia.bdy.basic.Screens;
import cn.com.mivetia.bdy.basic.activity.LiveActivity;
import cn.com.mivetia.bdy.basic.activity.PageActivity;
import cn.com.mivetia.bdy.basic.adapter.SingleDomainItemAdapter;
import cn.com.mivetia.bdy.basic.entity.art.Program;
import cn.com.mivetia.bdy.basic.entity.live.Domain;
import cn.com.mivetia.bdy.basic.fragment.ProgramListFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.salient.artplayer.VideoView;

import portal.PortalServer;

/** The live player, LiveActivity, as a tap on the live page (page 5) opens it. */
@RunWith(RobolectricTestRunner.class)
public class LivePlayerTest {
    /**
     * Expected start times for days 0–4 (Monday to Friday) and for weekends, in the same index
     * scheme as today below.
     */
    private static final List<String> WEEKDAY = Arrays.asList("06:30", "08:00", "12:00", "18:30", "20:00", "22:30");
    private static final List<String> WEEKEND = Arrays.asList("07:00", "09:30", "12:00", "19:00", "21:00");

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    @Before
    public void setUp() {
        Screens.freshRetrofit();
    }

    @Test
    public void withAProgrammeTheWeekAndEachDaysProgrammesByTheClock() {
        // Tag 0 (电视) with its 3 channels.
        LiveActivity live = openFromLivePage(0, 3);
        String pull = live.getIntent().<Domain>getParcelableExtra("domain").getPull();
        VideoView player = live.findViewById(R.id.video_player);
        assertEquals(pull, player.getUrl());
        assertTrue(player.isPlaying());
        assertTrue(live.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ProgramListFragment);
        ListView programs = live.findViewById(R.id.program_list);
        Screens.until("today's programmes", () -> programs.getAdapter() != null);
        Screens.layout(live);
        GridView dates = live.findViewById(R.id.date_grid);
        // DAY_OF_WEEK shifted so Monday is 0 and Sunday 6.
        int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
        for (int i = 0; i < 7; i++) { // Monday first, today marked
            // Each weekday name is two characters, so i = 2 takes characters 4–6, 周三.
            assertEquals("周一周二周三周四周五周六周日".substring(2 * i, 2 * i + 2), Screens.text(dates.getChildAt(i), R.id.week));
            assertEquals(i == today, dates.getChildAt(i).findViewById(R.id.line).getVisibility() == View.VISIBLE);
        }

        // today: started programmes are replays but the last, which is live; the rest wait
        List<String> times = today < 5 ? WEEKDAY : WEEKEND;
        // "HH:mm" strings compare like times, so now becomes the last programme already started,
        // or stays -1 before the first. For example, at 07:00 on a weekday now is 0, so 06:30 is
        // live and the rest wait.
        String clock = new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date());
        int now = -1;
        for (int i = 0; i < times.size(); i++) {
            now = times.get(i).compareTo(clock) <= 0 ? i : now;
        }
        for (int i = 0; i < times.size(); i++) {
            assertEquals(times.get(i), Screens.text(programs.getChildAt(i), R.id.time));
            assertEquals(i < now ? "回放" : i == now ? "直播中" : "等待开播", Screens.text(programs.getChildAt(i), R.id.btn));
        }
        assertEquals(times.size(), programs.getChildCount());

        // a past day is all replays, a replay plays from its start; a day to come all waits
        int other = today > 0 ? 0 : 6;
        ListAdapter before = programs.getAdapter();
        dates.performItemClick(dates.getChildAt(other), other, other);
        Screens.until("that day's programmes", () -> programs.getAdapter() != before);
        Screens.layout(live);
        Calendar day = Calendar.getInstance();
        // Moves to the chosen day's date, which the replay URL must carry.
        day.add(Calendar.DAY_OF_MONTH, other - today);
        String button = other < today ? "回放" : "等待开播";
        for (int i = 0; i < programs.getChildCount(); i++) {
            assertEquals(button, Screens.text(programs.getChildAt(i), R.id.btn));
        }
        // The third programme starts at 12:00 on both weekdays and weekends; a past day's replay
        // adds ?time=date plus T12:00 to the pull URL, while a day to come leaves the URL
        // unchanged.
        programs.getChildAt(2).findViewById(R.id.btn).performClick();
        assertEquals(other < today ? pull + "?time=" + new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(day.getTime()) + "T12:00" : pull, player.getUrl());
    }

    @Test
    public void withoutAProgrammeTheGroupsChannelsWhereATapSwitchesTheStream() {
        // Tag 1 (广播) with its 2 channels.
        LiveActivity live = openFromLivePage(1, 2);
        VideoView player = live.findViewById(R.id.video_player);
        RecyclerView channels = live.findViewById(R.id.domain_list);
        Screens.layout(live);
        assertTrue(player.getUrl().endsWith("/files/live.m3u8?ch=4"));
        // Each channel shows its name, subtitle and state; the first one is playing.
        assertEquals(Arrays.asList("新闻广播", "新闻资讯广播", "播放中", "交通广播", "路况与出行", "点击播放"),
                Screens.texts(channels));

        // Tapping the second channel must move the title, the stream (ch=5) and the 播放中 state to
        // it.
        channels.getChildAt(1).performClick();
        Screens.layout(live);
        assertEquals("交通广播", Screens.text(live.getWindow().getDecorView(), R.id.title));
        assertTrue(player.getUrl().endsWith("/files/live.m3u8?ch=5"));
        assertEquals(Arrays.asList("新闻广播", "新闻资讯广播", "点击播放", "交通广播", "路况与出行", "播放中"),
                Screens.texts(channels));
    }

    @Test
    public void theSelectedOrAnUpcomingRowDoesNotKeepAnEarlierRowsPlayListener() {
        Program program = new Program();
        program.setTime(Arrays.asList("08:00", "12:00", "20:00"));
        program.setName(Arrays.asList("早", "午", "晚"));
        ContextThemeWrapper themed = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        // Per this test's own comments, the last argument makes row 1 the selected one.
        SingleDomainItemAdapter adapter = new SingleDomainItemAdapter(themed, R.layout.single_domain_item, program, 1);
        List<Integer> played = new ArrayList<>();
        adapter.setPlayClickListener(played::add);
        FrameLayout parent = new FrameLayout(themed);

        // The first click on row 0, a replay, is the only one that should reach the listener.
        View row = adapter.getView(0, null, parent);
        row.findViewById(R.id.btn).performClick();
        // The view reused for the selected row must not fire row 0's listener.
        adapter.getView(1, row, parent).findViewById(R.id.btn).performClick(); // recycled for the selected one
        row = adapter.getView(0, row, parent);
        // Rebinding to row 0 and then to row 2 checks that an upcoming row also drops the replay's
        // listener.
        row = adapter.getView(2, row, parent); // the replay row's view recycled for the upcoming one
        assertEquals("等待开播", Screens.text(row, R.id.btn));
        row.findViewById(R.id.btn).performClick();
        assertEquals(Arrays.asList(0), played);
    }

    /** Taps the group's tag on the live page, then its first channel, and starts what that opens. */
    private static LiveActivity openFromLivePage(int tag, int channels) {
        // Waits for the first group's three channels so the tag tap lands on a loaded page.
        PageActivity page = Screens.page(5);
        RecyclerView grid = page.findViewById(R.id.grid);
        Screens.until("channels", () -> grid.getAdapter().getItemCount() == 3);
        Screens.layout(page);
        ((RecyclerView) page.findViewById(R.id.tag)).getChildAt(tag).performClick();
        // The tapped group's channel count shows its list replaced the first one.
        Screens.until("the group's channels", () -> grid.getAdapter().getItemCount() == channels);
        Screens.layout(page);
        grid.getChildAt(0).findViewById(R.id.container1).performClick();
        // Robolectric does not launch the started intent itself, so Screens.start builds
        // LiveActivity from it.
        return Screens.start(LiveActivity.class, shadowOf(page).getNextStartedActivity());
    }
}
