/*
 * Drives the media directory and the media page through Robolectric against a local PortalServer,
 * asserting on visible texts, started intents and activity results. Each test opens the directory
 * by page number through Screens, and tabLists waits until both tabs' lists have adapters. The
 * test then clicks rows and follows the started intent into a MediaPageActivity. Robolectric does
 * not pass results back on its own, so they are handed back with receiveResult, and the page is
 * laid out again before its rows are read. Some tests save a token first so the user counts as
 * logged in.
 */
package cn.com.mivetia.bdy.basic.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.com.mivetia.bdy.basic.R;
import cn.com.mivetia.bdy.basic.Screens;
import cn.com.mivetia.bdy.basic.activity.LoginPwdActivity;
import cn.com.mivetia.bdy.basic.activity.MediaPageActivity;
import cn.com.mivetia.bdy.basic.activity.PageActivity;
import cn.com.mivetia.bdy.basic.common.tools.TokenUtil;
import cn.com.mivetia.bdy.basic.entity.media.Media;
import cn.com.mivetia.bdy.basic.fragment.VerticalTabFragment;

import com.ogaclejapan.smarttablayout.SmartTabLayout;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import portal.PortalServer;

/**
 * The media directory (MediaListFragment: groups on page 6, cities on page 7) and the media page
 * (MediaPageActivity) it opens for result.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    @Before
    public void setUp() {
        Screens.freshRetrofit();
    }

    @Test
    public void groupsTheirMediaATapOpensItAndAChangedSubscriptionUpdatesTheRow() {
        // Saving a token first makes the user count as logged in, so the subscribe tap below goes
        // to the server instead of opening the login screen as it does in the last test.
        TokenUtil.saveToken("tok-1", "ref-1", RuntimeEnvironment.getApplication());
        PageActivity page = Screens.page(6);
        ListView[] lists = tabLists(page);
        assertEquals(Arrays.asList("政务", "新闻"), Screens.texts(page.findViewById(R.id.tablayout)));
        // Each row contributes three texts in order (name, description, subscribe label), so two
        // rows give six strings.
        assertEquals(Arrays.asList("市政府发布", "市政府新闻办官方发布", "已订阅", "平安之城", "市公安局官方账号", "订阅"),
                Screens.texts(lists[0]));

        // Child 1 is the second row, the media with id 2, which comes back as position 1 in the
        // result.
        lists[0].getChildAt(1).performClick();
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        // A request started from a fragment reaches the activity with a fragment index in its
        // upper 16 bits, so only the low 16 bits carry the fragment's own code, 264.
        assertEquals(264, started.requestCode & 0xffff);
        Intent intent = started.intent;
        assertEquals("2", ((Media) intent.getSerializableExtra("data")).getId());
        // The page is built from the very intent the row started, so it sees the same data extra
        // the directory put in.
        MediaPageActivity media = Screens.start(MediaPageActivity.class, intent);
        TextView scribe = media.findViewById(R.id.scribe);
        scribe.performClick();
        // The label changes only after the server answers, so the test polls until it reads as
        // subscribed.
        Screens.until("subscribed", () -> "已订阅".contentEquals(scribe.getText()));
        media.findViewById(R.id.back).performClick();
        // Back after a change finishes with code 200 and the row position, which the directory
        // uses to find the row to update; compare 201 below when nothing changed.
        assertEquals(200, shadowOf(media).getResultCode());
        assertEquals(1, shadowOf(media).getResultIntent().getIntExtra("position", -1));
        // Delivering the result to the page routes it to the fragment that started the request;
        // the layout after it refreshes the row before its label is read.
        shadowOf(page).receiveResult(intent, 200, shadowOf(media).getResultIntent());
        Screens.layout(page);
        assertEquals("已订阅", Screens.text(lists[0].getChildAt(1), R.id.scribe));
        // a tab whose list has not loaded yet takes the same result
        new VerticalTabFragment().onActivityResult(264, 200, shadowOf(media).getResultIntent());

        scribe.performClick(); // undo
        Screens.until("unsubscribed", () -> "订阅".contentEquals(scribe.getText()));

        // a media that came without a subscribe state shows as not subscribed, and subscribes
        Media bare = (Media) intent.getSerializableExtra("data");
        bare.setSubscribe(null);
        TextView again = Screens.start(MediaPageActivity.class, intent.putExtra("data", bare)).findViewById(R.id.scribe);
        again.performClick();
        Screens.until("subscribed again", () -> "已订阅".contentEquals(again.getText()));
        again.performClick();
        Screens.until("unsubscribed again", () -> "订阅".contentEquals(again.getText()));
    }

    /** The groups answer only once the screen is gone; what their callback throws lands here. */
    @Test
    public void leavingTheDirectoryBeforeItsGroupsArrive() {
        String path = "background/api/media/type/allGroup";
        // The original route is read out of the server's private routes map so the wrapper can
        // delegate to it and the finally block can put it back.
        PortalServer.Route groups = ReflectionHelpers.<Map<String, PortalServer.Route>>getField(PortalServer.start(), "routes").get(path);
        CountDownLatch left = new CountDownLatch(1);
        List<Throwable> thrown = new ArrayList<>();
        // Errors RxJava cannot hand to a subscriber, such as those raised after the screen is
        // destroyed, go to this handler and are collected for the final check.
        RxJavaPlugins.setErrorHandler(thrown::add);
        PortalServer.start().route(path, req -> {
            // The server thread blocks here until the screen is destroyed, so the groups answer
            // always arrives after it.
            left.await();
            return groups.handle(req);
        });
        try {
            // The page is built with a controller rather than Screens.page so its lifecycle can be
            // driven down to destroy.
            ActivityController<PageActivity> screen = Robolectric.buildActivity(PageActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), PageActivity.class).putExtra("data", 6)).setup();
            // Waiting for the fragment's view makes sure the groups request has been sent before
            // the screen goes.
            Screens.until("the directory", () -> Screens.fragment(screen.get()) != null
                    && Screens.fragment(screen.get()).getView() != null);
            // Destroying first and only then opening the latch gives the order under test: screen
            // gone, then the answer.
            screen.pause().stop().destroy();
            left.countDown();
            // Lets the late answer and its callbacks run before the collected errors are checked.
            Screens.settle();
        } finally {
            // A second countDown does nothing once the latch is open, but it frees the blocked
            // server thread if the test failed before the first one.
            left.countDown();
            // Restoring the route and the default error handler keeps later tests from meeting the
            // wrapper.
            PortalServer.start().route(path, groups);
            RxJavaPlugins.setErrorHandler(null);
        }
        assertEquals(Arrays.asList(), thrown);
    }

    @Test
    public void citiesTheirAreasWithoutSubscriptionAndAnAreaPageComesBackUnchanged() {
        // Page 7 lists cities as tabs and their areas as rows, two texts per row and no subscribe
        // label.
        PageActivity page = Screens.page(7);
        ListView[] lists = tabLists(page);
        assertEquals(Arrays.asList("上城区", "西湖区"), Screens.texts(page.findViewById(R.id.tablayout)));
        List<String> areas = Arrays.asList("湖滨街道", "湖滨街道融媒体", "清波街道", "清波街道融媒体");
        assertEquals(areas, Screens.texts(lists[0]));
        assertEquals(Arrays.asList("灵隐街道", "灵隐街道融媒体"), Screens.texts(lists[1]));

        // An area row starts the page with isArea set, and the page then hides its subscribe
        // button.
        lists[0].getChildAt(0).performClick();
        Intent intent = shadowOf(page).getNextStartedActivityForResult().intent;
        assertTrue(intent.getBooleanExtra("isArea", false));
        MediaPageActivity area = Screens.start(MediaPageActivity.class, intent);
        assertEquals(View.GONE, area.findViewById(R.id.scribe).getVisibility());
        area.findViewById(R.id.back).performClick();
        // Nothing changed, so the page returns 201 and no intent, and the directory must leave its
        // list as it was.
        assertEquals(201, shadowOf(area).getResultCode());
        shadowOf(page).receiveResult(intent, 201, null);
        Screens.layout(page);
        assertEquals(areas, Screens.texts(lists[0]));
    }

    @Test
    public void mediaPageHeaderArticlesPagedVideosAndSubscribingNeedsALogin() {
        // No token is saved in this test, so the page shows 订阅 and a subscribe tap needs a login.
        MediaPageActivity media = openFirstMedia();
        View root = media.getWindow().getDecorView();
        assertEquals("市政府发布", Screens.text(root, R.id.name));
        assertEquals("市政府新闻办官方发布", Screens.text(root, R.id.describes));
        assertNotNull(((ImageView) media.findViewById(R.id.logo)).getDrawable());
        assertEquals("订阅", Screens.text(root, R.id.scribe));

        SmartTabLayout tab = media.findViewById(R.id.tab);
        ViewPager pager = media.findViewById(R.id.tab_viewpager);
        assertEquals(Arrays.asList("文章", "视频"), Screens.texts(tab));
        FragmentStatePagerAdapter adapter = (FragmentStatePagerAdapter) pager.getAdapter();
        RecyclerView articles = adapter.getItem(0).getView().findViewById(R.id.artlist);
        RecyclerView videos = adapter.getItem(1).getView().findViewById(R.id.artlist);
        // Each tab fills its list when its own request returns, so both counts are waited on.
        Screens.until("articles and videos", () -> articles.getAdapter().getItemCount() == 11
                && videos.getAdapter().getItemCount() == 7);
        Screens.layout(media);
        assertTrue(Screens.texts(articles).contains("市政府召开2024年防汛工作会议"));
        // Reaching the end asks for the next page, which grows the article list from 11 to 21
        // items.
        Screens.scrollToEnd(articles);
        Screens.until("the next page", () -> articles.getAdapter().getItemCount() == 21);

        // The selected tab's text color is taken from tab 0; tab 1 starts with another color and
        // takes this one once clicked.
        int on = ((TextView) tab.getTabAt(0)).getCurrentTextColor();
        assertNotEquals(on, ((TextView) tab.getTabAt(1)).getCurrentTextColor());
        tab.getTabAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(on, ((TextView) tab.getTabAt(1)).getCurrentTextColor());

        // without a login, subscribing opens the login screen and changes nothing
        shadowOf(media).clearNextStartedActivities();
        // Earlier starts were cleared just above, so the peek below can only find the activity
        // this tap starts.
        media.findViewById(R.id.scribe).performClick();
        Screens.until("the login screen", () -> shadowOf(media).peekNextStartedActivity() != null);
        assertEquals(LoginPwdActivity.class.getName(),
                shadowOf(media).getNextStartedActivity().getComponent().getClassName());
        assertEquals("订阅", Screens.text(root, R.id.scribe));
        media.findViewById(R.id.back).performClick();
        // Nothing was subscribed, so back returns 201, the unchanged code.
        assertEquals(201, shadowOf(media).getResultCode());
    }

    /**
     * Opens the first row of the first group tab, media 1, and starts the page it asks for.
     */
    private static MediaPageActivity openFirstMedia() {
        PageActivity page = Screens.page(6);
        tabLists(page)[0].getChildAt(0).performClick();
        return Screens.start(MediaPageActivity.class, shadowOf(page).getNextStartedActivityForResult().intent);
    }

    /** The lists of the page's two tabs once both have loaded, laid out. */
    private static ListView[] tabLists(PageActivity page) {
        ViewPager pager = page.findViewById(R.id.view_pager);
        ListView[] lists = new ListView[2];
        // The lambda is retried until it returns true; each try rereads both views, since the
        // adapter or a fragment's view may still be null early on.
        Screens.until("the tabs' lists", () -> {
            for (int i = 0; i < 2; i++) {
                View view = pager.getAdapter() == null ? null : ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
                lists[i] = view == null ? null : view.findViewById(R.id.list);
                if (lists[i] == null || lists[i].getAdapter() == null) {
                    return false;
                }
            }
            return true;
        });
        // Layout after the wait gives the ListViews their child rows, which callers reach with
        // getChildAt.
        Screens.layout(page);
        return lists;
    }
}
