/*
 * Runs the article screens against PortalServer's data. It covers the page 2 list with its read
 * counts, pull-to-refresh and loading of older pages, an article's detail and comments, and row
 * layouts by type and style. The album and video-recommendation adapters are built directly on a
 * plain host Activity. Each test gets a fresh Retrofit and first waits for the app's read setting,
 * so rows show read counts. Screens.row returns null until the RecyclerView has laid a row out, so
 * each check first waits on the row it reads.
 */
package cn.com.mivetia.bdy.basic.article;

import static cn.com.mivetia.bdy.basic.Screens.row;
import static cn.com.mivetia.bdy.basic.Screens.text;
import static cn.com.mivetia.bdy.basic.Screens.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.com.mivetia.bdy.basic.R;
import cn.com.mivetia.bdy.basic.Screens;
import cn.com.mivetia.bdy.basic.activity.ArticleActivity;
import cn.com.mivetia.bdy.basic.activity.ChannelActivity;
import cn.com.mivetia.bdy.basic.activity.PageActivity;
import cn.com.mivetia.bdy.basic.adapter.AlbumAdapter;
import cn.com.mivetia.bdy.basic.adapter.AliRecommendAdapter;
import cn.com.mivetia.bdy.basic.adapter.ArticleAdapter;
import cn.com.mivetia.bdy.basic.adapter.CommentAdapter;
import cn.com.mivetia.bdy.basic.adapter.VideoCommendAdapter;
import cn.com.mivetia.bdy.basic.common.IntentUtil;
import cn.com.mivetia.bdy.basic.common.tools.DateTimeUtil;
import cn.com.mivetia.bdy.basic.common.tools.TokenUtil;
import cn.com.mivetia.bdy.basic.entity.art.AliItem;
import cn.com.mivetia.bdy.basic.entity.art.Album;
import cn.com.mivetia.bdy.basic.entity.art.Article;
import cn.com.mivetia.bdy.basic.entity.art.Comment;
import cn.com.mivetia.bdy.basic.retrofit.art.ArticleService;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portal.PortalServer;

/**
 * Article lists (page 2: channel 2, 26 articles, 10 a page; channel 1 in ChannelActivity), what rows
 * open, and AlbumAdapter and VideoCommendAdapter made as their callers would.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticlesTest {
    /**
     * A bare Activity, rebuilt in each setUp, that hosts adapters and starts activities for the
     * tests that need no app screen.
     */
    private Activity host;

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    @Before
    public void setUp() {
        Screens.freshRetrofit();
        host = buildActivity(Activity.class).setup().get();
        // the app reads at its start whether rows show read counts (the stand-in says they do)
        Screens.until("the read setting", () -> TokenUtil.getArtShow(host));
    }

    @Test
    public void pageListCountsReadsRefreshesAndLoadsOlder() throws Exception {
        PageActivity page = Screens.open(2);
        Screens.until("the first page", () -> row(page.findViewById(R.id.artlist), 1) != null);
        RecyclerView list = page.findViewById(R.id.artlist);
        // 11 is the first 10 of the channel's 26 articles plus the footer row.
        assertEquals(11, list.getAdapter().getItemCount());
        assertEquals("本地新闻第1条：社区服务进万家", title(row(list, 0)));
        // The count is parsed from a text such as 5阅读 by stripping the suffix; after the click
        // opens the article, the row must show 6阅读.
        int read = Integer.parseInt(text(row(list, 0), R.id.readnum).replace("阅读", ""));
        row(list, 0).performClick();
        // The top row is article 201, handed to the detail screen as a long extra.
        assertEquals(201L, shadowOf(page).getNextStartedActivity().getLongExtra("id", 0));
        Screens.until("one more read", () -> text(row(list, 0), R.id.readnum).equals((read + 1) + "阅读"));

        // a newer article of the channel comes in at the top on a pull
        JsonArray arts = PortalServer.start().data("app").getAsJsonArray("articles");
        // Article 299 of channel 2 is added to the server's data, so the refresh has an article
        // the list does not yet hold.
        JsonElement fresh = JsonParser.parseString("{id: 299, channel: 2, title: '本地快讯',"
                + " pubtime: '2024-05-19T08:00:00+08:00', ordertime: 1716076800000}");
        // Edits lock the object that data("app") returns. The finally takes the article out again,
        // so later tests in this JVM see the original list.
        synchronized (PortalServer.start().data("app")) {
            arts.add(fresh);
        }
        try {
            SwipeRefreshLayout swipe = page.findViewById(R.id.swipe_refresh_layout);
            Screens.pull(swipe);
            // 12 is the 11 rows from before plus the added article.
            Screens.until("the newer article", () -> list.getAdapter().getItemCount() == 12);
            assertEquals("本地快讯", title(row(list, 0)));
            assertFalse(swipe.isRefreshing());
        } finally {
            synchronized (PortalServer.start().data("app")) {
                arts.remove(fresh);
            }
        }

        // a short scroll that stops before the end asks for nothing
        Screens.drag(list, list.getHeight() / 2f, list.getHeight() / 2f - 100);
        // The count staying at 12 shows the short drag requested no older page.
        Screens.settle();
        assertEquals(12, list.getAdapter().getItemCount());
        // scrolling on loads the older ones until the footer says there are no more
        for (int i = 0; i < 12 && !"没有更多了".equals(footer(list)); i++) {
            // Each drag moves a whole list height upward from a quarter of the way down; the cap
            // of 12 rounds ends the loop if the footer never changes.
            Screens.drag(list, list.getHeight() / 4f, list.getHeight() / 4f - list.getHeight());
            Screens.settle();
        }
        assertEquals("没有更多了", footer(list));
        // 28 is the 26 stored articles, plus article 299 (still in the adapter though gone from
        // the server), plus the footer.
        assertEquals(28, list.getAdapter().getItemCount());
        // Position 26 holds the 26th article, because 299 sits at 0 and articles 1 to 25 fill
        // positions 1 to 25.
        list.scrollToPosition(26);
        Screens.until("the last row", () -> row(list, 26) != null);
        assertEquals("本地新闻第26条：社区服务进万家", title(row(list, 26)));
    }

    @Test
    public void rowOpensTitleSourceTimeContentAndComments() {
        ChannelActivity channel = openChannelOne();
        row(channel.findViewById(R.id.artlist), 0).performClick();
        Intent opened = shadowOf(channel).getNextStartedActivity();
        // The detail screen is built from the intent the row started, since Robolectric only
        // records started activities.
        ArticleActivity detail = buildActivity(ArticleActivity.class, opened).setup().get();
        View screen = detail.getWindow().getDecorView();
        RecyclerView comments = detail.findViewById(R.id.comments);
        // The wait needs both the title text and comment row 1, so the asserts see the article and
        // its comments loaded.
        Screens.until("the article and comments", () -> text(screen, R.id.title).length() > 0
                && row(comments, 1) != null);
        assertEquals("市政府召开2024年防汛工作会议", text(screen, R.id.title));
        assertEquals("融媒体中心", text(screen, R.id.source));
        // The expected time text comes from the same DateTimeUtil.showDate, so it matches whatever
        // form that method picks for this pubtime.
        Date pubtime = Date.from(OffsetDateTime.parse("2024-05-20T10:00:00+08:00").toInstant());
        assertEquals(new DateTimeUtil(pubtime).showDate(), text(screen, R.id.time));
        WebView content = (WebView) ((ViewGroup) detail.findViewById(R.id.content)).getChildAt(0); // in the X5 view
        assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains("部署今年汛期各项工作"));
        assertEquals(11, comments.getAdapter().getItemCount()); // 10 of its 15, newest first
        assertEquals("网友1", text(row(comments, 0), R.id.nickname));

        // emptied by a refresh, only the footer is left
        List<Comment> some = new ArrayList<>(Arrays.asList(new Comment(), new Comment()));
        // A separate CommentAdapter on host checks refreshData with an empty list: the two comment
        // rows go, and only the footer is left as the single child.
        CommentAdapter shown = new CommentAdapter(host, some);
        RecyclerView rows = Screens.show(host, shown);
        shown.refreshData(new ArrayList<>());
        Screens.settle();
        assertEquals(1, rows.getChildCount());
    }

    @Test
    public void rowsTakeLayoutsFromTypeAndStyle() {
        ChannelActivity channel = openChannelOne();
        RecyclerView rows = channel.findViewById(R.id.artlist);
        // 101-105 styles 0-4, 106 type 2, 107 type 9 (both style 1), 108 style 0
        int[] layouts = {R.layout.article_no_pic, R.layout.article_small_pic, R.layout.article_long_pic,
                R.layout.article_three_pic, R.layout.article_video, R.layout.article_video, R.layout.article_video,
                R.layout.article_no_pic};
        for (int i = 0; i < layouts.length; i++) {
            // getItemViewType returns the layout resource itself, so each expected layout id is
            // compared directly.
            assertEquals(layouts[i], rows.getAdapter().getItemViewType(i));
        }
        // Row 3 may be off screen at first, so the list is scrolled before the row is read.
        rows.scrollToPosition(3);
        Screens.until("row 104", () -> row(rows, 3) != null);
        assertEquals("摄影 赵晴", text(row(rows, 3), R.id.source)); // no source: the author
    }

    @Test
    public void albumTitleOpensItsArticlesAndPicturesTheirs() {
        // album takes the three newest channel 7 articles, 701 to 703.
        RecyclerView albums = Screens.show(host, new AlbumAdapter(host, Arrays.asList(album("街头巷尾", 3))));
        Screens.until("the album", () -> row(albums, 0) != null);
        View card = row(albums, 0);
        card.findViewById(R.id.album_btn).performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        ChannelActivity album = buildActivity(ChannelActivity.class, opened).setup().get();
        RecyclerView rows = album.findViewById(R.id.artlist);
        Screens.until("its rows", () -> row(rows, 3) != null);
        assertEquals("街头巷尾", text(album.getWindow().getDecorView(), R.id.title));
        assertEquals("图片新闻1：街头巷尾的初夏", title(row(rows, 0)));
        // Position 3 is the footer after the album's three articles.
        assertEquals("没有更多了", text(row(rows, 3), R.id.foot_tips));
        // The big picture opens the first article, and each small picture and its title open the
        // same article, hence 702 twice and 703 twice.
        int[] parts = {R.id.big_container, R.id.image1, R.id.title1, R.id.image2, R.id.title2};
        long[] ids = {701, 702, 702, 703, 703};
        for (int i = 0; i < parts.length; i++) {
            card.findViewById(parts[i]).performClick();
            assertEquals(ids[i], shadowOf(host).getNextStartedActivity().getLongExtra("id", 0));
        }
    }

    @Test
    public void videoCommendRowsOpenTheirArticlePages() {
        List<Article> videos = arts(3); // 301 type 2, 302 type 9
        GridView grid = new GridView(host);
        grid.setAdapter(new VideoCommendAdapter(host, videos));
        host.setContentView(grid);
        // More than one child means the grid has laid out both rows to click.
        Screens.until("the rows", () -> grid.getChildCount() > 1);
        for (int i = 0; i < 2; i++) {
            grid.getChildAt(i).performClick();
            Intent opened = shadowOf(host).getNextStartedActivity();
            assertEquals(ArticleActivity.class.getName(), opened.getComponent().getClassName());
            // Both the type 2 and type 9 rows open ArticleActivity with their article's id.
            assertEquals((long) videos.get(i).getId(), opened.getLongExtra("id", 0));
        }
    }

    @Test
    public void reusedRowShowsWhatTheItemBeforeHid() {
        // bare has only type and style set, so binding it hides the parts it lacks, such as the
        // source.
        Article bare = new Article();
        bare.setType(1);
        bare.setStyle(1);
        Article sourced = arts(2).get(0); // style 1
        AliItem[] items = {new AliItem(), new AliItem()};
        items[0].setArticle(bare);
        items[1].setArticle(sourced);
        ArticleAdapter arts = new ArticleAdapter(new ArrayList<>(Arrays.asList(bare, sourced)), host, true);
        AliRecommendAdapter ali = new AliRecommendAdapter(new ArrayList<>(Arrays.asList(items)), host, true);
        // The same checks run on ArticleAdapter and AliRecommendAdapter, which hold the same two
        // articles.
        for (RecyclerView.Adapter a : new RecyclerView.Adapter[] {arts, ali}) {
            RecyclerView.ViewHolder row = bindTwice(a, R.id.source);
            assertTrue(text(row.itemView, R.id.readnum).endsWith("阅读"));
            a.onBindViewHolder(row, 0); // the bare one again: no date, no reads
            assertEquals("", text(row.itemView, R.id.date) + text(row.itemView, R.id.readnum));
        }
        // Observers are registered after the binding checks, so only appendData's notices are
        // recorded.
        List<String> told = Screens.notices(arts);
        arts.appendData(Arrays.asList(bare, sourced));
        List<String> aliTold = Screens.notices(ali);
        ali.appendData(Arrays.asList(items));
        assertEquals(Arrays.asList("~2", "3+2", "~4"), told); // the old footer's slot changes, the rest go in after, then the footer
        // AliRecommendAdapter must send exactly the same sequence of notices as ArticleAdapter.
        assertEquals(told, aliTold);
        // The first album has no articles, so its row hides both containers; the second has three
        // and shows them.
        AlbumAdapter albums = new AlbumAdapter(host, Arrays.asList(album("空", 0), album("街头巷尾", 3)));
        bindTwice(albums, R.id.big_container);
        bindTwice(albums, R.id.small_container);
    }

    /** Binds one row to item 0, which hides the part, then to item 1, which has it. */
    @SuppressWarnings("unchecked")
    private RecyclerView.ViewHolder bindTwice(RecyclerView.Adapter<?> adapter, int part) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> rows = (RecyclerView.Adapter<RecyclerView.ViewHolder>) adapter;
        // The holder is made for item 1's view type and bound to both items, so item 0 must use
        // the same type or the bind would meet the wrong layout.
        RecyclerView.ViewHolder holder = rows.onCreateViewHolder(Screens.list(host), rows.getItemViewType(1));
        rows.onBindViewHolder(holder, 0);
        assertEquals(View.GONE, holder.itemView.findViewById(part).getVisibility());
        rows.onBindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(part).getVisibility());
        return holder;
    }

    private ChannelActivity openChannelOne() {
        // openChannel starts the activity through the Application, so the intent is read from the
        // application's shadow, not the host's.
        IntentUtil.openChannel(1, host.getApplication());
        ChannelActivity channel = buildActivity(ChannelActivity.class,
                shadowOf(host.getApplication()).getNextStartedActivity()).setup().get();
        // Waiting on the title 推荐 as well as the rows shows the channel's own answer has arrived.
        Screens.until("channel 1", () -> row(channel.findViewById(R.id.artlist), 1) != null
                && "推荐".equals(text(channel.getWindow().getDecorView(), R.id.title)));
        return channel;
    }

    private static String footer(RecyclerView list) {
        // The footer is the last adapter position. It is null until laid out, so a string
        // comparison sees a mismatch rather than a crash.
        View footer = row(list, list.getAdapter().getItemCount() - 1);
        return footer == null ? null : text(footer, R.id.foot_tips);
    }

    private List<Article> arts(int channel) {
        // blockingFirst waits on the test thread for the answer, so the list is complete before
        // any adapter is built from it.
        return Screens.service(ArticleService.class).arts(-1, channel, true, false).blockingFirst().getData();
    }

    /** An album of the newest count picture articles (channel 7: 701-708). */
    private Album album(String name, int count) {
        Album album = new Album();
        album.setName(name);
        // subList throws if the channel has fewer articles than count; a count of 0 gives an album
        // with no articles.
        album.setArts(arts(7).subList(0, count));
        return album;
    }
}
