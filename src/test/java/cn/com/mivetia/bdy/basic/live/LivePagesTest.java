/*
 * Opens live pages 5, 8 and 9 through Screens.page against the local PortalServer and checks what
 * they render. Page 5 groups channels under tags, shows elements above and below the grid, and
 * starts LiveActivity on a tap. Page 8 lists activity lives that page on scroll and reset on pull.
 * Page 9 puts channels in vertical tabs whose pages are programme guides. One test reroutes the
 * banner endpoint to fail and restores it afterwards, so later tests see normal answers.
 */
package cn.com.mivetia.bdy.basic.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import cn.com.mivetia.bdy.basic.R;
import cn.com.mivetia.bdy.basic.Screens;
import cn.com.mivetia.bdy.basic.activity.LiveActivity;
import cn.com.mivetia.bdy.basic.activity.PageActivity;
import cn.com.mivetia.bdy.basic.common.tools.DensityUtil;
import cn.com.mivetia.bdy.basic.entity.live.Domain;
import cn.com.mivetia.bdy.basic.fragment.ProgramListFragment;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import portal.PortalServer;
import q.rorbin.verticaltablayout.VerticalTabLayout;

/**
 * The live pages as the launcher opens them: live channels (page 5, LiveFragment), activity
 * lives (page 8, LiveListFragment), channel tabs (page 9, DomainTabFragment).
 */
@RunWith(RobolectricTestRunner.class)
public class LivePagesTest {

    @BeforeClass
    public static void portal() {
        // Starts the shared server once for the class; the banner test reaches the same server
        // again through start().
        PortalServer.start();
    }

    @Before
    public void setUp() {
        // Runs before every test, so each one starts with a fresh Retrofit.
        Screens.freshRetrofit();
    }

    @Test
    public void liveTagsChannelsAndElementsThenATapOpensTheLive() {
        PageActivity page = Screens.page(5);
        RecyclerView tags = page.findViewById(R.id.tag);
        RecyclerView grid = page.findViewById(R.id.grid);
        ViewGroup above = page.findViewById(R.id.above_views);
        ViewGroup below = page.findViewById(R.id.below_views);
        // Three is the channel count of the first tag, 电视; the elements come from other requests,
        // so all three conditions are awaited.
        Screens.until("channels and elements", () -> grid.getAdapter().getItemCount() == 3
                && above.getChildCount() > 0 && below.getChildCount() > 0);
        Screens.layout(page);
        assertEquals(Arrays.asList("电视", "广播", "慢直播"), Screens.texts(tags));
        // 电视: one channel a row, by nickname or else name
        assertEquals(Arrays.asList("综合", "生活", "影视频道"), Screens.texts(grid));
        assertTrue(Screens.texts(above).contains("夏季防汛知识一图读懂"));
        assertTrue(Screens.texts(below).containsAll(Arrays.asList("公告1：关于端午节假期办事安排的通知", "精彩回看")));
        // The selected tag's text colour; the assertions below use it to follow the selection.
        int marked = ((TextView) tags.getChildAt(0)).getCurrentTextColor();
        assertNotEquals(marked, ((TextView) tags.getChildAt(1)).getCurrentTextColor());

        // 慢直播: seven shown channels, two a row; the last row's second place stays empty
        tags.getChildAt(2).performClick();
        Screens.layout(page);
        assertEquals(marked, ((TextView) tags.getChildAt(2)).getCurrentTextColor());
        assertNotEquals(marked, ((TextView) tags.getChildAt(0)).getCurrentTextColor());
        assertEquals(Arrays.asList("机位6", "机位7", "机位8", "机位9", "机位10", "机位11", "机位12"), Screens.texts(grid));
        assertEquals(View.INVISIBLE, grid.getChildAt(3).findViewById(R.id.container2).getVisibility());
        // This group also sets the square container to 240 dp, converted to px.
        assertEquals(DensityUtil.dip2px(page, 240), page.findViewById(R.id.square_container).getLayoutParams().height);

        // The second place of the first row opens the second channel.
        grid.getChildAt(0).findViewById(R.id.container2).performClick();
        Intent live = shadowOf(page).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
        // The intent carries the tapped domain and the whole group of seven; hasProgram defaults
        // to true here, so passing needs an explicit false.
        assertEquals("7", live.<Domain>getParcelableExtra("domain").getId());
        assertEquals(7, live.getParcelableArrayListExtra("list").size());
        assertFalse(live.getBooleanExtra("hasProgram", true));
    }

    @Test
    public void aboveElementsShowWhenTheirBannerRequestFails() {
        String path = "cms/app/element/banners";
        // The original banner route is saved so the finally block can restore it.
        PortalServer.Route banners = ReflectionHelpers.<Map<String, PortalServer.Route>>getField(PortalServer.start(), "routes").get(path);
        PortalServer.start().route(path, req -> PortalServer.Resp.http(500, Map.of("message", "down")));
        try {
            ViewGroup above = Screens.page(5).findViewById(R.id.above_views);
            Screens.until("the above elements", () -> above.getChildCount() > 0);
        } finally {
            PortalServer.start().route(path, banners);
        }
    }

    @Test
    public void activityLivesFirstPageScrollLoadsTheNextPullRefreshes() {
        PageActivity page = Screens.page(8);
        RecyclerView list = page.findViewById(R.id.recyclerview);
        SwipeRefreshLayout swipe = page.findViewById(R.id.swipe_refresh_layout);
        // Ten rows make the first page; dragging the list upward reaches its end, and the next
        // page adds three more, giving 13.
        Screens.until("the first page", () -> list.getAdapter().getItemCount() == 10);
        Screens.layout(page);
        assertEquals("活动直播：第1场惠民演出", Screens.text(list.getChildAt(0), R.id.title));
        Screens.drag(list, 900, 100);
        Screens.until("the next page", () -> list.getAdapter().getItemCount() == 13);

        list.scrollToPosition(0);
        Screens.layout(page);
        // Settling lets the page-3 request finish so its empty answer does not race with the
        // refresh.
        Screens.settle(); // the scroll's stop asked for page 3, which is empty
        // Dragging down from the top pulls the swipe layout.
        Screens.drag(swipe, 100, 900);
        assertTrue(swipe.isRefreshing());
        // the spinner's move ends (Robolectric draws no frames to end it)
        Screens.refresh(swipe);
        // The refresh goes back to the first page only, dropping the second.
        Screens.until("the first page again", () -> list.getAdapter().getItemCount() == 10);
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void channelTabsFiveEachAProgrammeGuide() {
        PageActivity page = Screens.page(9);
        VerticalTabLayout tabs = page.findViewById(R.id.tablayout);
        ViewPager pager = page.findViewById(R.id.view_pager);
        // Five tabs, one ViewPager page each.
        assertEquals(Arrays.asList("综合频道", "教育频道", "综艺频道", "少儿频道", "体育频道"), Screens.texts(tabs));
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
        assertEquals(5, adapter.getCount());

        ((ViewGroup) tabs.getChildAt(0)).getChildAt(3).performClick();
        Screens.settle();
        Screens.layout(page);
        assertEquals(3, pager.getCurrentItem());
        assertEquals(3, tabs.getSelectedTabPosition());
        // a programme guide without a domain: this week's date strip, today marked, no programmes
        assertTrue(adapter.getItem(3) instanceof ProgramListFragment);
        View shown = adapter.getItem(3).getView();
        GridView dates = shown.findViewById(R.id.date_grid);
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7; adding 5 modulo 7 makes Monday 0. For
        // example, Monday (2) gives 7 % 7 = 0, and Sunday (1) gives 6.
        int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
        assertEquals(7, dates.getChildCount());
        assertEquals(View.VISIBLE, dates.getChildAt(today).findViewById(R.id.line).getVisibility());
        // With no domain, no programme list adapter is ever set.
        assertNull(((ListView) shown.findViewById(R.id.program_list)).getAdapter());
    }
}
