/*
 * Robolectric tests that drive three screens against a local portal server: the recommendation
 * feed, a subject page with a collapsible intro and tabbed article lists, and the search screen
 * with hot words and stored history. The server starts once for the class, and Retrofit is rebuilt
 * before each test. Each test builds or opens an activity and polls with Screens.until until the
 * asynchronous loads have filled the views. Only then does it assert on counts, titles and started
 * intents. tabList reaches through the ViewPager's adapter into a tab fragment's view to find its
 * list.
 */
package cn.com.mivetia.bdy.basic.article;

import static cn.com.mivetia.bdy.basic.Screens.row;
import static cn.com.mivetia.bdy.basic.Screens.title;
import static java.util.stream.Collectors.toList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import cn.com.mivetia.bdy.basic.R;
import cn.com.mivetia.bdy.basic.Screens;
import cn.com.mivetia.bdy.basic.activity.AliRecommedListActivity;
import cn.com.mivetia.bdy.basic.activity.PageActivity;
import cn.com.mivetia.bdy.basic.activity.SearchActivity;
import cn.com.mivetia.bdy.basic.adapter.QuickFragmentPageAdapter;
import cn.com.mivetia.bdy.basic.adapter.SearchGridViewAdapter;
import cn.com.mivetia.bdy.basic.common.tools.TokenUtil;
import cn.com.mivetia.bdy.basic.entity.item.Search;
import cn.com.mivetia.bdy.basic.entity.user.User;
import cn.com.mivetia.bdy.basic.greendao.ope.SearchDaoOpe;

import com.google.android.material.tabs.TabLayout;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import portal.PortalServer;

/**
 * Recommendations (AliRecommedListActivity; page 10), the subject page (4) and search (page 0).
 */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {
    /**
     * The Robolectric application, used to save the signed-in user and to read and write search
     * history.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void portal() {
        // Runs once for the class; the screens below load their items, pictures and words from
        // this server.
        PortalServer.start();
    }

    @Before
    public void setUp() {
        // Runs before each test, so every test starts with a newly built Retrofit client.
        Screens.freshRetrofit();
    }

    /** Nobody signed in: the general 12 (the stand-in wants the device id's MD5). */
    @Test
    public void recommendedForNobodyAndPullPutsPageOneInPlace() throws Exception {
        // setup() takes the activity through create, start and resume, so its first load is
        // already under way when the list is looked up.
        AliRecommedListActivity feed = buildActivity(AliRecommedListActivity.class).setup().get();
        RecyclerView list = feed.findViewById(R.id.artlist);
        // Waits for row 1 rather than row 0, so at least two rows are bound before the count is
        // read.
        Screens.until("the items", () -> row(list, 1) != null);
        assertEquals(13, list.getAdapter().getItemCount());
        assertEquals("航拍：千岛湖初夏美景", title(row(list, 0)));
        SwipeRefreshLayout swipe = feed.findViewById(R.id.swipe_refresh_layout);
        // Screens.pull starts a refresh; waiting for isRefreshing to turn false marks the reload
        // as finished.
        Screens.pull(swipe);
        Screens.until("the spinner to stop", () -> !swipe.isRefreshing());
        // Still 13 after the refresh, so page one replaced the list's items; appending them would
        // have doubled the count.
        assertEquals(13, list.getAdapter().getItemCount());
    }

    @Test
    public void recommendedForTheSignedInUserOnPageTen() {
        // A saved user with id 1 makes the feed ask for that user's items instead of the general
        // ones.
        User user = new User();
        user.setId("1");
        TokenUtil.saveUser(app, user);
        PageActivity page = Screens.open(10);
        Screens.until("user 1's items", () -> row(page.findViewById(R.id.artlist), 1) != null);
        RecyclerView list = page.findViewById(R.id.artlist);
        assertEquals(7, list.getAdapter().getItemCount());
        assertEquals("文旅打卡1：跟着节气去旅行", title(row(list, 0)));
        // A row click starts the article screen, with the article's id in the long extra "id", 601
        // for the first row.
        row(list, 0).performClick();
        assertEquals(601L, shadowOf(page).getNextStartedActivity().getLongExtra("id", 0));
    }

    /** Subject 1: a seven-line intro on this screen (native graphics measure it), tabs 春耕 and 文旅. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void subjectPictureIntroArrowAndTabs() {
        PageActivity page = Screens.open(4);
        // Four conditions are checked together: the arrow exists and is shown, the first tab's
        // list has two rows, and the header picture has been decoded into a BitmapDrawable.
        Screens.until("the subject", () -> page.findViewById(R.id.expend_btn) != null
                && page.findViewById(R.id.expend_btn).isShown() && row(tabList(page, 0), 1) != null
                && ((ImageView) page.findViewById(R.id.top_image)).getDrawable() instanceof BitmapDrawable);
        TextView intro = page.findViewById(R.id.describe);
        assertTrue(intro.getText().toString().strip().startsWith("春耕时节"));
        // Collapsed, the seven-line intro is cut to four line heights.
        assertEquals(4 * intro.getLineHeight(), intro.getHeight());
        ImageView arrow = page.findViewById(R.id.expend_btn);
        arrow.performClick();
        // Screens.frames advances the page by 600, so the height animation has run to its end
        // before the height is measured.
        Screens.frames(page, 600);
        // Expanded, the height covers every line; with seven lines that is 7 times the line
        // height.
        assertEquals(intro.getLineCount() * intro.getLineHeight(), intro.getHeight());
        // While the intro is expanded, the arrow's drawable is the up arrow.
        assertEquals(R.drawable.ic_action_expand_arrow_up, shadowOf(arrow.getDrawable()).getCreatedFromResId());
        arrow.performClick();
        Screens.frames(page, 600);
        assertEquals(4 * intro.getLineHeight(), intro.getHeight());

        TabLayout tabs = page.findViewById(R.id.tab);
        assertEquals(2, tabs.getTabCount());
        assertEquals("文旅", tabs.getTabAt(1).getText().toString());
        assertEquals("春耕一线1：智慧农机助力播种", title(row(tabList(page, 0), 0)));
        // The tab is switched by clicking its view. The wait that follows covers the second
        // fragment loading its own list.
        tabs.getTabAt(1).view.performClick();
        Screens.until("the 文旅 list", () -> row(tabList(page, 1), 1) != null);
        assertEquals("文旅打卡1：跟着节气去旅行", title(row(tabList(page, 1), 0)));
    }

    /** Hot words 春耕, 文旅, 防汛, 马拉松; titles with 春耕: 6 (channel 5), with 文旅: 6 (channel 6). */
    @Test
    public void searchHotWordsHistoryAndSearches() {
        // A word stored before the screen opens must show up in the history grid.
        SearchDaoOpe.insertData(app, new Search(null, "旧词"));
        PageActivity home = Screens.open(0);
        Screens.until("the search element", () -> home.findViewById(R.id.search) != null);
        home.findViewById(R.id.search).performClick();
        // The search element does not search by itself; it starts SearchActivity, whose intent is
        // then used to build that activity.
        Intent opened = shadowOf(home).getNextStartedActivity();
        SearchActivity search = buildActivity(SearchActivity.class, opened).setup().get();
        GridView hot = search.findViewById(R.id.hot_search);
        GridView history = search.findViewById(R.id.history_search);
        Screens.until("the hot words", () -> hot.getAdapter().getCount() == 4);
        assertEquals(Arrays.asList("春耕", "文旅", "防汛", "马拉松"), words(hot));
        assertEquals(Arrays.asList("旧词"), words(history));
        // Clearing empties both the grid's adapter and the stored history table.
        search.findViewById(R.id.clear_history).performClick();
        assertEquals(0, history.getAdapter().getCount());
        assertEquals(0, SearchDaoOpe.queryAll(app).size());

        // Clicking position 0 searches the first hot word, 春耕.
        hot.performItemClick(hot.getChildAt(0), 0, 0);
        RecyclerView results = search.findViewById(R.id.artlist);
        // The wait checks the count and a bound first row, because the list fills after the
        // request returns.
        Screens.until("the 春耕 results", () -> results.getAdapter().getItemCount() == 7 && row(results, 0) != null);
        assertEquals("春耕一线1：智慧农机助力播种", title(row(results, 0)));
        // typed words; one searched again is not stored twice
        for (String word : new String[]{"文旅", "春耕", "文旅"}) {
            ((EditText) search.findViewById(R.id.search_text)).setText(word);
            search.findViewById(R.id.search_btn).performClick();
            Screens.until(word, () -> results.getAdapter().getItemCount() == 7 && row(results, 0) != null
                    && title(row(results, 0)).contains(word));
        }
        // Three typed searches leave two history entries, so the repeated 文旅 was not stored a
        // second time.
        assertEquals(Arrays.asList("文旅", "春耕"),
                SearchDaoOpe.queryAll(app).stream().map(Search::getText).collect(toList()));
    }

    private static List<String> words(GridView grid) {
        // Reads the adapter's word list, not the rendered cells.
        return ((SearchGridViewAdapter) grid.getAdapter()).getWordslist();
    }

    /** The list of the subject tab's ArticleFragment, null until it has one. */
    private static RecyclerView tabList(PageActivity page, int tab) {
        ViewPager pager = page.findViewById(R.id.view_pager);
        // Gives null while the pager, its adapter or the fragment's view is missing, so the
        // Screens.until conditions can call this before the subject has loaded.
        View view = pager == null || pager.getAdapter() == null ? null
                : ((QuickFragmentPageAdapter<?>) pager.getAdapter()).getItem(tab).getView();
        return view == null ? null : view.findViewById(R.id.artlist);
    }
}
