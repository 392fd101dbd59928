/*
 * Drives the DIY page fragments against the local PortalServer and checks what they show. Page 0
 * fills an element container and a mixed article-and-element list that pages on scroll and is
 * rebuilt by pull-to-refresh; page 1 has only elements and rebuilds them on refresh. Further tests
 * cover the app bar's fling stopping on touch-down, recovery from HTTP 500 banner and element
 * answers, and how ArticleElementAdapter and ContentCommendAdapter rows rebind when a holder is
 * reused. The server is started once per class, and every test begins from
 * Screens.freshRetrofit(). Private fields ("mList", "routes", "scroller") are read or set by
 * reflection, so renaming them breaks these tests.
 */
package cn.com.mivetia.bdy.basic.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.OverScroller;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.com.mivetia.bdy.basic.R;
import cn.com.mivetia.bdy.basic.Screens;
import cn.com.mivetia.bdy.basic.adapter.ArticleElementAdapter;
import cn.com.mivetia.bdy.basic.adapter.ContentCommendAdapter;
import cn.com.mivetia.bdy.basic.entity.art.Article;
import cn.com.mivetia.bdy.basic.entity.page.Element;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import portal.PortalServer;

/** The stand-in's DIY pages 0 (DIYSingleFragment, channel 1) and 1 (DTIYNoChanneFragment); their list rows. */
@RunWith(RobolectricTestRunner.class)
public class DiyPageTest {

    /**
     * Runs once for the class; the failure test later calls start() again and reroutes the server
     * it returns, so it relies on that being the server the pages talk to.
     */
    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    /**
     * Runs before every test, so each one starts from a fresh Retrofit instead of one a previous
     * test used.
     */
    @Before
    public void setUp() {
        Screens.freshRetrofit();
    }

    private static List<Object> rows(RecyclerView list) {
        // mList holds the adapter's rows, articles and elements mixed, but not the footer that
        // getItemCount also counts; for example, 13 rows here give 14 items.
        return ReflectionHelpers.getField(list.getAdapter(), "mList");
    }

    /** The articles' ordertimes as the list shows them. */
    private static List<Long> times(List<Object> items) {
        // Only Article rows contribute, in list order, so elements placed between articles are
        // skipped.
        List<Long> out = new ArrayList<>();
        for (Object o : items) if (o instanceof Article) out.add(((Article) o).getOrdertime());
        return out;
    }

    @Test
    public void diyPageShowsElementsAndMixedListRefreshesAndPages() {
        View view = Screens.fragment(Screens.page(0)).getView();
        LinearLayout elements = view.findViewById(R.id.container);
        RecyclerView list = view.findViewById(R.id.artlist);
        SwipeRefreshLayout swipe = view.findViewById(R.id.swipe_refresh_layout);
        // Both must be non-empty before anything is counted, since the list and the element
        // container fill independently.
        Screens.until("first page", () -> rows(list).size() > 0 && elements.getChildCount() > 0);
        // 15 elements and 3 top views (two dividers, one blank)
        assertEquals(18, elements.getChildCount());
        // 13 rows from mList plus 1 footer.
        assertEquals(14, list.getAdapter().getItemCount()); // 10 articles, 3 elements, the footer
        assertEquals(10, times(rows(list)).size());

        list.scrollBy(0, 3000);
        // scrollBy jumps without a settling scroll; the short smooth scroll that follows ends in a
        // stop, and that stop near the end is what asks for the next page.
        list.smoothScrollBy(0, 10);
        // More than the first page's 13 rows means the older page has arrived.
        Screens.until("older page", () -> rows(list).size() > 13);
        Screens.settle();
        // page 2 of channel 1 holds 10 older articles (page 3 may follow when the scroll settles)
        List<Long> times = times(rows(list));
        assertTrue(times.size() >= 20);
        // Sorting the times into a descending TreeSet and comparing it with the list checks two
        // things at once: the order is newest first, and no article is repeated. For example, [30,
        // 20, 10] passes, but [30, 30, 10] fails because the set drops the duplicate.
        assertEquals(new ArrayList<>(new TreeSet<>(times).descendingSet()), times);

        // A refresh must install a new adapter and a new banner view, so the old ones are kept for
        // identity checks.
        RecyclerView.Adapter<?> before = list.getAdapter();
        View banner = elements.getChildAt(1);
        // The spinner is set showing first, and the wait below also needs !isRefreshing, so the
        // fragment must clear the spinner itself after reloading.
        swipe.setRefreshing(true);
        Screens.refresh(swipe);
        // Back to 13 rows: the refresh drops the appended older pages instead of merging them.
        Screens.until("refresh", () -> list.getAdapter() != before && rows(list).size() == 13
                && elements.getChildAt(1) != banner && !swipe.isRefreshing());
        // The element rebuild replaces the old views; appending would give more than 18.
        assertEquals(18, elements.getChildCount());
    }

    @Test
    public void elementsOnlyPageRefreshRebuildsElements() {
        View view = Screens.fragment(Screens.page(1)).getView();
        LinearLayout elements = view.findViewById(R.id.container);
        SwipeRefreshLayout swipe = view.findViewById(R.id.swipe_refresh_layout);
        // Page 1 has four elements and no article list.
        Screens.until("elements", () -> elements.getChildCount() == 4);
        Screens.settle();
        // The first child's identity reveals whether the refresh built new views or kept the old
        // ones.
        View first = elements.getChildAt(0);
        swipe.setRefreshing(true);
        Screens.refresh(swipe);
        Screens.until("rebuilt", () -> elements.getChildAt(0) != first && !swipe.isRefreshing());
        Screens.settle();
        assertEquals(4, elements.getChildCount());
    }

    @Test
    public void touchDownAtTheLeftEdgeStopsTheAppBarsFling() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Only the layout is inflated, with no fragment or network, so the test isolates the app
        // bar behavior.
        activity.setContentView(R.layout.fragment_diy_single);
        View appbar = activity.findViewById(R.id.appbar);
        OverScroller fling = new OverScroller(activity);
        // This flings upward at 5000 px/s toward a limit of -9000 px, so the scroller is still
        // running when the touch arrives.
        fling.fling(0, 0, 0, -5000, 0, 0, -9000, 0);
        // The behavior's private scroller is replaced so the test controls the fling it would
        // stop.
        ReflectionHelpers.setField(((CoordinatorLayout.LayoutParams) appbar.getLayoutParams()).getBehavior(), "scroller", fling);
        ((ViewGroup) appbar.getParent()).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 100, 0));
        assertTrue(fling.isFinished());
    }

    /** Failing banner and element requests (HTTP 500) leave neither page empty nor deaf to a pull. */
    @Test
    public void failedBannersStillShowTheElementsAndFailedElementsStillRefresh() {
        PortalServer server = PortalServer.start();
        Map<String, PortalServer.Route> routes = ReflectionHelpers.getField(server, "routes");
        // Paths relative to the portal; the original routes are saved so the finally block can
        // restore them for later tests.
        String bannersPath = "cms/app/element/banners", elementsPath = "cms/app/page/elements";
        PortalServer.Route banners = routes.get(bannersPath), elements = routes.get(elementsPath);
        // A one-element array gives the lambda a counter it can change.
        int[] asked = {0};
        server.route(bannersPath, req -> PortalServer.Resp.http(500, Map.of("message", "down")));
        try {
            // With banners failing, both pages must still show their elements.
            for (int id : new int[]{0, 1}) {
                LinearLayout shown = Screens.page(id).findViewById(R.id.container);
                Screens.until("page " + id + "'s elements", () -> shown.getChildCount() > 0);
            }
            // From here on elements fail as well, and every request for them is counted.
            server.route(elementsPath, req -> {
                asked[0]++;
                return PortalServer.Resp.http(500, Map.of("message", "down"));
            });
            for (int id : new int[]{0, 1}) {
                SwipeRefreshLayout swipe = Screens.page(id).findViewById(R.id.swipe_refresh_layout);
                // Settling first lets the requests from opening the page finish, so the baseline
                // counts only what the refresh asks for.
                Screens.settle();
                int before = asked[0];
                swipe.setRefreshing(true);
                Screens.refresh(swipe);
                // The refresh must send a new elements request and still stop the spinner even
                // though it got a 500.
                Screens.until("page " + id + "'s elements asked again", () -> asked[0] > before && !swipe.isRefreshing());
            }
        } finally {
            server.route(bannersPath, banners);
            server.route(elementsPath, elements);
        }
    }

    private static Article art(String source) {
        // Type 1 is used for a plain article; a null source also gets a null pubtime, so one
        // argument makes a row that has neither.
        Article a = new Article();
        a.setType(1);
        a.setSource(source);
        a.setPubtime(source == null ? null : new Date());
        return a;
    }

    private static String shown(RecyclerView.ViewHolder row, int id) {
        TextView v = row.itemView.findViewById(id);
        // Returns "-" for any view that is not VISIBLE, so one assertion checks both visibility
        // and text.
        return v.getVisibility() == View.VISIBLE ? v.getText().toString() : "-";
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    @Test
    public void rowsAnnounceAppendedOnesAndShowSourceAndDateAgainWhenRecycled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView parent = Screens.list(activity);
        ArticleElementAdapter diy = new ArticleElementAdapter(new ArrayList<>(Arrays.asList(art(null), art("晚报"))), activity, false);
        RecyclerView.ViewHolder row = diy.createViewHolder(parent, diy.getItemViewType(0));
        diy.bindViewHolder(row, 0);
        // The same holder is bound to a row with no source and then to one with a source; the
        // source must reappear, so binding has to reset visibility both ways.
        assertEquals("-", shown(row, R.id.source));
        diy.bindViewHolder(row, 1);
        assertEquals("晚报", shown(row, R.id.source));
        List<String> told = Screens.notices(diy);
        diy.appendData(Arrays.asList(art("a"), art("b"), art("c")));
        // Pins the exact notifications, in order, that appendData sends when 3 rows are added to
        // 2.
        assertEquals(Arrays.asList("~2", "3+3", "~5"), told); // the new rows, then the footer

        // a video without style; an element the list has no row for; a bare element, then one with config
        Article video = art("台");
        video.setType(2);
        Element odd = new Element(), bare = new Element(), menus = new Element();
        odd.setElementid(3);
        bare.setElementid(15);
        menus.setElementid(15);
        menus.setConfig("{\"sids\": []}");
        diy = new ArticleElementAdapter(Arrays.asList(video, odd, art("晚报"), bare, menus), activity, true);
        row = diy.createViewHolder(parent, diy.getItemViewType(0));
        diy.bindViewHolder(row, 0);
        assertEquals("台", shown(row, R.id.source));
        // i = 1 and 3: the element with id 3 and the bare id-15 element must hide their row, and
        // the same holder rebound to the next row (an article at 2, the id-15 element with config
        // at 4) must show again.
        for (int i = 1; i < 5; i += 2) {
            row = diy.createViewHolder(parent, diy.getItemViewType(i));
            diy.bindViewHolder(row, i);
            assertEquals(View.GONE, row.itemView.getVisibility());
            diy.bindViewHolder(row, i + 1);
            assertEquals(View.VISIBLE, row.itemView.getVisibility());
        }

        Article covered = art("图");
        // The cover is served by the portal, so loading it really decodes an image.
        covered.setCovers(PortalServer.start().host() + "/files/cover1.png");
        RecyclerView.Adapter list = new ContentCommendAdapter(activity, Arrays.asList(art(null), art("医保局"), covered));
        row = list.createViewHolder(parent, 0);
        list.bindViewHolder(row, 0);
        // "--" means both source and date are hidden for the row with no source.
        assertEquals("--", shown(row, R.id.source) + shown(row, R.id.date));
        list.bindViewHolder(row, 1);
        assertEquals("医保局", shown(row, R.id.source));
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.date).getVisibility());
        ImageView image = row.itemView.findViewById(R.id.image);
        list.bindViewHolder(row, 2);
        Screens.until("the cover", () -> image.getDrawable() instanceof BitmapDrawable);
        // Rebinding the first row after the covered one must not leave the cover; settling lets a
        // late load finish, so a stale bitmap would show up.
        list.bindViewHolder(row, 0); // no covers: not the one before
        Screens.settle();
        assertFalse(image.getDrawable() instanceof BitmapDrawable);
    }
}
