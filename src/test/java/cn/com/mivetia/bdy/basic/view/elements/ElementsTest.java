/*
 * Verifies the views that ElementUtil.create builds from Element configs, the BannerUtil banner,
 * and several element views and adapters made directly. The first test waits until page 0's
 * container holds eighteen elements, then checks them by index. Taps go through tap(), which reads
 * the next started activity. Another test feeds configs that must yield no view. The rest host
 * views in MissionActivity and lay them out through Screens before reading their children. The
 * helpers find and text read from the field c, which only the page 0 test sets.
 */
package cn.com.mivetia.bdy.basic.view.elements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.com.mivetia.bdy.basic.R;
import cn.com.mivetia.bdy.basic.Screens;
import cn.com.mivetia.bdy.basic.activity.MissionActivity;
import cn.com.mivetia.bdy.basic.adapter.BannerAdapter;
import cn.com.mivetia.bdy.basic.adapter.MorePageGridViewAdapter;
import cn.com.mivetia.bdy.basic.entity.element.Banner;
import cn.com.mivetia.bdy.basic.entity.element.CommendItem;
import cn.com.mivetia.bdy.basic.entity.element.LineMenu;
import cn.com.mivetia.bdy.basic.entity.page.Element;
import cn.com.mivetia.bdy.basic.entity.page.Page;
import cn.com.mivetia.bdy.basic.view.BannerUtil;
import cn.com.mivetia.bdy.basic.view.MissionPop;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import portal.PortalServer;

/**
 * The elements ElementUtil builds (page 0's as the DIY page shows them, configs it turns down),
 * MissionActivity's banner, and the components no screen creates yet, made as their callers would.
 */
@RunWith(RobolectricTestRunner.class)
public class ElementsTest {
    private Activity activity;
    private LinearLayout c;

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    @Before
    public void setUp() {
        Screens.freshRetrofit();
    }

    /**
     * This needs c, so only the test that loads page 0 may use it.
     */
    private <T extends View> T find(int element, int id) {
        return c.getChildAt(element).findViewById(id);
    }

    private String text(int element, int id) {
        return Screens.text(c.getChildAt(element), id);
    }

    /**
     * Both helpers cast to ViewGroup and fail with ClassCastException on a plain view.
     */
    private static View at(View group, int i) {
        return ((ViewGroup) group).getChildAt(i);
    }

    private static int count(View group) {
        return ((ViewGroup) group).getChildCount();
    }

    /** Taps v and answers the screen it opened and its "url" or "channelid". */
    private String tap(View v) {
        // performClick returns true only if a click listener ran, so a view with no listener fails
        // here, not as a null intent below.
        assertTrue(v.performClick());
        Intent i = shadowOf(activity).getNextStartedActivity();
        String url = i.getStringExtra("url");
        // Greedy regexes keep the text after the last dot and the last '?'. For example, an intent
        // for .activity.LinkActivity with url ".../x?icon=1" becomes "LinkActivity icon=1". With
        // no url, the int extra channelid is used, defaulting to 0.
        return i.getComponent().getShortClassName().replaceAll(".*\\.", "") + " "
                + (url == null ? i.getIntExtra("channelid", 0) : url.replaceAll(".*\\?", ""));
    }

    /**
     * A new parent is passed each time. The test expects null for configs ElementUtil cannot
     * build.
     */
    private View make(int elementid, String config) {
        Element e = new Element();
        e.setElementid(elementid);
        e.setConfig(config);
        return ElementUtil.create(e, activity, new LinearLayout(activity));
    }

    @Test
    public void pageZeroElementsShowTheirContentAndTapsOpenTheirTargets() {
        activity = Screens.open(0);
        // The container may not exist yet while the page loads, so it is checked before counting
        // its children.
        Screens.until("elements", () -> activity.findViewById(R.id.container) != null
                && count(activity.findViewById(R.id.container)) == 18);
        c = activity.findViewById(R.id.container);
        // Elements 4, 14 and 16 and the weather and article texts fill in later, so all of them
        // are waited for before any assertion.
        Screens.until("loaded", () -> c.getChildAt(4).getVisibility() == View.VISIBLE
                && c.getChildAt(14).getVisibility() == View.VISIBLE && c.getChildAt(16).getVisibility() == View.VISIBLE
                && text(5, R.id.city).length() > 0 && text(15, R.id.title4).length() > 0);
        assertTrue(tap(find(0, R.id.search)).startsWith("SearchActivity"));
        // Element 2 is expected one pixel high, while element 6 is taller.
        assertEquals(1, c.getChildAt(2).getLayoutParams().height);
        assertTrue(c.getChildAt(6).getLayoutParams().height > 1);
        // This icon element shows no dots, unlike the nine-icon case in the next test.
        assertEquals(View.GONE, find(3, R.id.ll_banner_point).getVisibility());
        View grid = at(find(3, R.id.icon_pager), 0).findViewById(R.id.icon_list);
        assertEquals(7, count(grid));
        assertEquals("LinkActivity icon=1", tap(at(grid, 0)));
        assertEquals(3, count(find(4, R.id.sroll_banner)));
        assertTrue(tap(at(at(find(4, R.id.sroll_banner), 0), 0)).startsWith("ArticleActivity"));
        assertEquals("杭州晴26℃", text(5, R.id.city) + text(5, R.id.weather) + text(5, R.id.temperature));
        assertEquals(4, count(c.getChildAt(7)));
        assertEquals("LinkActivity menu=1", tap(at(c.getChildAt(7), 0)));
        assertEquals("办事指南志愿服务", text(8, R.id.title1) + text(8, R.id.title2));
        assertEquals("LinkActivity half=2", tap(find(8, R.id.container2)));
        assertEquals("LinkActivity pic=1", tap(find(9, R.id.pic)));
        // Child counts of elements 10, 11 and 12 are concatenated: 3, 3 and 4.
        assertEquals("334", "" + count(c.getChildAt(10)) + count(c.getChildAt(11)) + count(c.getChildAt(12)));
        assertEquals("LinkActivity group=10", tap(at(c.getChildAt(12), 3)));
        assertEquals(5, ((RecyclerView) find(14, R.id.list)).getAdapter().getItemCount());
        // The "more" buttons carry no url, so tap() reports their channelid, here 2 and 7.
        assertEquals("ChannelActivity 2", tap(find(14, R.id.more)));
        assertEquals("ChannelActivity 7", tap(find(15, R.id.more)));
        assertTrue(tap(find(15, R.id.art4)).startsWith("ArticleActivity"));
        assertEquals(10, count(find(16, R.id.list)));
        assertTrue(tap(at(find(16, R.id.list), 0).findViewById(R.id.play_btn)).startsWith("ArticleActivity"));
        View subjects = c.getChildAt(17);
        assertEquals(2, count(subjects));
        assertEquals(View.GONE, at(subjects, 1).findViewById(R.id.tags).getVisibility());
        assertEquals("LinkActivity subject=2", tap(at(subjects, 1)));

        // the banner's three pictures turn every 3 s, its dots and title following
        ViewPager pager = find(1, R.id.vp_banner);
        View dots = find(1, R.id.ll_banner_point);
        assertEquals(3, count(dots));
        assertEquals("2024城市马拉松报名开启", text(1, R.id.tv_banner_content));
        // The next page is expected just after 3100 ms, slightly more than one turn.
        int next = pager.getCurrentItem() + 1;
        Screens.idle(3100);
        assertEquals(next, pager.getCurrentItem());
        assertEquals("夏季防汛知识一图读懂", text(1, R.id.tv_banner_content));
        // The dots follow the page: dot 1 becomes enabled and dot 0 disabled.
        assertTrue(at(dots, 1).isEnabled());
        assertFalse(at(dots, 0).isEnabled());
        View shown = null;
        // ViewPager children are not kept in page order, so each child's LayoutParams field
        // "position" is read by reflection to find the view showing page next.
        for (int i = 0; i < count(pager); i++) {
            if (ReflectionHelpers.<Integer>getField(at(pager, i).getLayoutParams(), "position") == next) shown = at(pager, i);
        }
        assertEquals("LinkActivity banner=2", tap(shown));
    }

    @Test
    public void configsItCannotBuildGiveNoViewAndIconPagesHaveDots() {
        activity = Screens.open(99);
        Screens.settle();
        // Each icon starts with a comma so copies can be concatenated. substring(1) then drops the
        // leading comma, giving a valid JSON-like list.
        String icon = ",{'title':'x','link':'l','icon':'i','position':1,'isShow':%d}";
        String p = ",{'pic':'p','link':'l'}";
        // Each entry is an element id followed by its config. For example, "12{}" is split at the
        // first '{' into id 12 and config "{}".
        String[] bad = {"2{'show_title':0,'line_count':1,'column_count':4,'icon_ids':\"[" + String.format(icon, 0).substring(1) + "]\"}",
                "5{'menu_half_ids':[{'title':'a','intro':'b','icon':'c','link':'d'}]}",
                "6{'pic':'p','link':'l','style':9}",
                "7{'type':'2-2','piclist':[" + (p + p + p).substring(1) + "]}",
                "8{'channel_id':2,'random_grab':0,'show_more':1,'show_title':1,'style':3}",
                "8{'channel_id':0,'random_grab':0,'show_more':1,'show_title':1,'style':1}",
                "15{'sids':[{'title':'a','tags':'','subtitle':'s','link':'l','isShow':1,"
                        + "'startTime':'2023-01-01 00:00:00','endTime':'2023-12-31 23:59:59'}]}",
                "1{'pic_width':750,'pic_height':300,'show_title':1,'banner_ids':'1'}", "12{}", "11{}"};
        for (String b : bad) {
            int brace = b.indexOf('{');
            // Passing b as the message names the config that did produce a view.
            assertNull(b, make(Integer.parseInt(b.substring(0, brace)), b.substring(brace)));
        }
        View pic = make(6, "{'pic':'p','link':'l','style':5,'pic_width':600,'pic_height':200}").findViewById(R.id.pic);
        // With style 5 and a 600 by 200 picture, height should be width / 3, within 3 px.
        assertEquals(pic.getLayoutParams().width / 3.0, pic.getLayoutParams().height, 3);
        View weather = make(12, "{'city':999}");
        // A weather element for an unknown city hides itself once the answer arrives.
        Screens.until("weather answer", () -> weather.getVisibility() == View.GONE);

        String nine = String.format(icon, 1).repeat(9).substring(1);
        // Nine shown icons at 2 lines by 4 columns fill 8 per page, so ceil(9 / 8) gives two pages
        // and two dots.
        View icons = make(2, "{'show_title':1,'line_count':2,'column_count':4,'icon_ids':\"[" + nine + "]\"}");
        ViewPager pager = icons.findViewById(R.id.icon_pager);
        View dots = icons.findViewById(R.id.ll_banner_point);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, count(dots));
        // Moving to page 1 should enable dot 1 and disable dot 0.
        pager.setCurrentItem(1);
        assertTrue(at(dots, 1).isEnabled());
        assertFalse(at(dots, 0).isEnabled());
    }

    @Test
    public void missionBannerShowsTwoPlaceholdersAndBackCloses() {
        activity = Robolectric.buildActivity(MissionActivity.class).setup().get();
        ViewGroup pager = activity.findViewById(R.id.vp_banner);
        Screens.settle();
        assertEquals(2, count(activity.findViewById(R.id.ll_banner_point)));
        // At least two children are required, not exactly two, so extra page views the pager keeps
        // still pass.
        assertTrue(count(pager) >= 2);
        for (int i = 0; i < count(pager); i++) {
            // The placeholders are expected to be GradientDrawables, not loaded bitmaps.
            assertTrue(((ImageView) at(pager, i)).getDrawable() instanceof GradientDrawable);
        }
        activity.findViewById(R.id.back_btn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bannerTakesNewDataAgainAndLaterAndTurnsAfterACancelledTouch() {
        activity = Robolectric.buildActivity(MissionActivity.class).setup().get();
        BannerUtil b = activity.findViewById(R.id.banner);
        ViewPager pager = b.findViewById(R.id.vp_banner);
        View dots = b.findViewById(R.id.ll_banner_point);
        List<Banner> three = Arrays.asList(new Banner(), new Banner(), new Banner());
        for (int i = 0; i < 3; i++) three.get(i).setTitle("t" + i);
        b.initBanner(three);
        b.start();
        assertEquals(3, count(dots));
        // After initBanner and start, the pager must hold exactly one page-change listener.
        assertEquals(1, ReflectionHelpers.<List<?>>getField(pager, "mOnPageChangeListeners").size());
        // Jumping two pages without animation means resetData below runs while a later item is
        // current.
        pager.setCurrentItem(pager.getCurrentItem() + 2, false);
        View old = at(pager, 0);
        // resetData must remove the old page views. The title and dots then follow the current
        // item within the two-item data.
        b.resetData(three.subList(0, 2));
        assertEquals(-1, pager.indexOfChild(old));
        assertEquals("t1", Screens.text(b, R.id.tv_banner_content));
        assertTrue(at(dots, 1).isEnabled());
        int next = pager.getCurrentItem() + 1;
        // A touch that is cancelled, not released, must not leave auto-turning stopped. The banner
        // still turns one page after 3100 ms.
        b.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        b.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 1, 1, 0));
        Screens.idle(3100);
        assertEquals(next, pager.getCurrentItem());
        // With two banners, the next page lands on dot 0.
        assertTrue(at(dots, 0).isEnabled());
        assertFalse(at(dots, 1).isEnabled());
        pager.setCurrentItem(next + 1, false);
        // initBanner can be called again on a running banner. It replaces the data with the single
        // "t2" banner.
        b.initBanner(three.subList(2, 3));
        assertEquals("t2", Screens.text(b, R.id.tv_banner_content));

        // This banner gets empty data, then three, before it is attached, and it must show all
        // three once laid out.
        BannerUtil later = new BannerUtil(activity);
        later.initBanner(new ArrayList<>());
        later.resetData(three);
        activity.setContentView(later);
        Screens.layout(activity);
        assertEquals(3, count(later.findViewById(R.id.vp_banner)));
        assertTrue(at(later.findViewById(R.id.ll_banner_point), 0).isEnabled());
    }

    @Test
    public void bannerAdapterAndMoreGridShowTheirItems() {
        activity = Robolectric.buildActivity(MissionActivity.class).setup().get();
        List<Banner> list = Arrays.asList(new Banner(), new Banner());
        list.get(0).setLink("L1");
        ViewPager pager = new ViewPager(activity);
        activity.setContentView(pager);
        pager.setAdapter(new BannerAdapter(list, activity));
        Screens.layout(pager);
        assertEquals(2, count(pager));
        // The link "L1" has no '?', so tap() keeps it whole.
        assertEquals("LinkActivity L1", tap(at(pager, 0)));

        List<Page> pages = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            pages.add(new Page());
            pages.get(i).setTitle("p" + i);
        }
        pages.get(0).setCommended(2);
        // The adapter gets its own copy of p0 to p2, then p3 is added. After delete(0) and
        // delete(1), the test expects p0, p2 and p3. p0 is the page marked setCommended(2).
        MorePageGridViewAdapter grid = new MorePageGridViewAdapter(activity, new ArrayList<>(pages.subList(0, 3)));
        grid.add(pages.get(3));
        grid.delete(0);
        grid.delete(1);
        assertEquals(Arrays.asList(pages.get(0), pages.get(2), pages.get(3)), grid.getChannelList());
        // getView for index 2 is built from p3.
        assertEquals("p3", Screens.text(grid.getView(2, null, new GridView(activity)), R.id.text));
    }

    @Test
    public void commendViewsLineMenuAndMissionPopShowTheirItems() {
        activity = Robolectric.buildActivity(MissionActivity.class).setup().get();
        List<CommendItem> items = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            items.add(new CommendItem());
            items.get(i).setName("n" + i);
            items.get(i).setDescribe("d" + i);
        }
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        // Both commend views take the same three items. The test reads the second child of the
        // first view and the third child of the second view.
        box.addView(new MediaCommendView(activity, items).getView());
        box.addView(new PersonCommendView(activity, items).getView());
        Screens.layout(box);
        View row = at(at(box, 0), 1);
        assertEquals("n1d1", Screens.text(row, R.id.name) + Screens.text(row, R.id.describe));
        assertEquals("n2", Screens.text(at(at(box, 1), 2), R.id.uname));

        LineMenu menu = new LineMenu();
        menu.setTitle("设置");
        menu.setLink("L");
        // Of a null entry, an empty LineMenu and a titled one, only one row is expected.
        View rows = new UserPageLineMenuView(activity, Arrays.asList(null, new LineMenu(), menu)).getView();
        assertEquals(1, count(rows));
        assertEquals("LinkActivity L", tap(at(rows, 0)));

        // MissionPop is shown below the back button, and its content must include the mission name
        // view.
        MissionPop pop = new MissionPop(activity, 0, 0);
        pop.showAsDropDown(activity.findViewById(R.id.back_btn));
        assertTrue(pop.isShowing());
        assertTrue(pop.getContentView().findViewById(R.id.mission_name) != null);
    }
}
