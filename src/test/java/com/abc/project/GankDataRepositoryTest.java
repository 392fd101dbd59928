/*
 * Calls each GankDataRepository method against the PortalServer started once for the class, blocks
 * on the first emitted answer, and checks both what was stored and what comes back. Because the
 * server's data persists across tests, toggles are called twice, and new comments or posts carry
 * System.nanoTime() in their text so that lookups find only the item just added. The last three
 * tests store a bad token and check which CircleSdkConfig callback the client fires, and whether
 * it shows a toast. setUp restores u1's token before every test.
 */
package com.abc.project;

import static java.util.stream.Collectors.toList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import cn.com.mivetia.bdy.basic.Screens;
import cn.com.mivetia.bdy.basic.common.tools.ToastUtil;
import cn.com.mivetia.bdy.basic.common.tools.TokenUtil;

import com.abc.project.http.TokenOverTime;
import com.abc.project.http.entities.BannerDetailsData;
import com.abc.project.http.entities.CircleFirstCommentDetailsResponseData.Comment;
import com.abc.project.http.entities.CircleMainBannerAndElementsData;
import com.abc.project.http.entities.CircleMainTabConfigResponseData;
import com.abc.project.http.entities.CircleOneDetailsResponseData;
import com.abc.project.http.entities.CircleSelectResponseData;
import com.abc.project.http.entities.CircleThemeResponseData;
import com.abc.project.http.entities.CircleThemeResponseData.Theme;
import com.abc.project.http.entities.DoLikeListResponseData;
import com.abc.project.http.entities.MusicResponseData;
import com.abc.project.http.entities.UploadResResponseData;
import com.abc.project.http.repository.GankDataRepository;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

/**
 * GankDataRepository against the portal stand-in (stubs/portal, data circle.json): each call sends
 * what its code builds and delivers the answer; the converter's 401 and 413 paths. The caller is
 * u1 (token "tok-u1") unless a test stores another token. Tests that change the data undo it or add
 * only new items.
 */
@RunWith(RobolectricTestRunner.class)
public class GankDataRepositoryTest {
    /**
     * Each CircleSdkConfig callback appends its name here in call order. JUnit creates a new
     * instance for each test method, so the list starts empty in every test. The 401 and 413 tests
     * check that it ends with exactly one entry.
     */
    private final List<String> calls = new ArrayList<>();
    private Application app;

    /**
     * The server is started once for the whole class, while the SDK setup below runs again before
     * each test.
     */
    @BeforeClass
    public static void startPortal() {
        PortalServer.start();
    }

    @Before
    public void setUp() {
        Screens.freshRetrofit();
        app = RuntimeEnvironment.getApplication();
        ToastUtil.init(app);
        CircleSdkConfig.getInstance().init(app, new CircleSdkConfig.CallBack() {
            @Override
            public void doLogin(Context context) {
                calls.add("doLogin");
            }

            @Override
            public void tokenExpired(Context context) {
                calls.add("tokenExpired");
            }
        });
        // The token is saved last, after init, so that every test starts as u1, even after the 401
        // and 413 tests have stored a different token.
        TokenUtil.saveToken("tok-u1", "refresh-u1", app);
    }

    @Test
    public void homeConfigBannersAndBannerDetails() {
        CircleMainTabConfigResponseData tabs = GankDataRepository.getCircleMainTabConfigData().blockingFirst();
        assertEquals(200, tabs.getCode());
        // These three divcols are the tabs that themeListsByDivcol queries as "2", "4" and "-1".
        assertEquals(Arrays.asList("2", "4", "-1"),
                tabs.getData().stream().map(CircleMainTabConfigResponseData.Tab::getDivcol).collect(toList()));

        CircleMainBannerAndElementsData.Data home = GankDataRepository.getCircleMainBannerAndElementsData().blockingFirst().getData();
        assertEquals(3, home.getBanners().size());
        // elements: the recommended circles
        assertEquals(Arrays.asList("c1", "c3"), home.getElements().stream().map(CircleSelectResponseData.Circle::getId).collect(toList()));

        // Banners come back in the order the comma-separated ids were given: "b3,b1" yields b3
        // first, so the result is not sorted by id.
        List<BannerDetailsData.Banner> banners = GankDataRepository.getCircleMainBannerDetailsData("b3,b1").blockingFirst().getData();
        assertEquals(Arrays.asList("b3", "b1"), banners.stream().map(BannerDetailsData.Banner::getId).collect(toList()));
        // The image field matches the URL that Screens.files builds for the same file name, just
        // as in themeDetails and uploadAsMultipart.
        assertEquals(Screens.files("circle-banner.png"), banners.get(0).getImg());
    }

    @Test
    public void themeListsByDivcol() {
        // "-1" my posts: types 0,1 of the user; isMy adds status -1, so the pending t5 shows too
        List<Theme> mine = list("u1", "-1", 1, 50, true).getData().getList();
        assertTrue(ids(mine).containsAll(Arrays.asList("t5", "t2")));
        List<Theme> minePublished = list("u1", "-1", 1, 50, false).getData().getList();
        assertTrue(ids(minePublished).contains("t2"));
        assertFalse(ids(minePublished).contains("t5"));
        for (Theme t : mine) {
            assertEquals("u1", t.getUserId());
            assertTrue(Arrays.asList("0", "1").contains(t.getType()));
        }
        // "-2" my circles: type 2 of the user
        assertEquals(Arrays.asList("t4"), ids(list("u1", "-2", 1, 10, false).getData().getList()));
        // "2" square: recommended, newest first, paged
        assertEquals(Arrays.asList("t6", "t1"), ids(list(null, "2", 1, 10, false).getData().getList()));
        // Paging trace: the square holds t6 and t1, newest first. Page 2 with size 1 skips t6 and
        // returns [t1], while total still counts both matches (2), not just the page.
        CircleThemeResponseData.Data page2 = list(null, "2", 2, 1, false).getData();
        assertEquals(2, page2.getTotal());
        assertEquals(Arrays.asList("t1"), ids(page2.getList()));
        // "3" one circle
        assertEquals(Arrays.asList("t6"), ids(list("c3", "3", 1, 10, false).getData().getList()));
        // "4" follow: types 1,2 by the users the caller follows (u1 follows u2)
        assertEquals(Arrays.asList("t3", "t1"), ids(list(null, "4", 1, 10, false).getData().getList()));
        // any other divcol builds no request
        assertNull(GankDataRepository.getCircleThemeListData("u1", null, 1, 10, false, 0, 0));
        // For a null or unknown divcol the method returns null itself rather than an Observable,
        // so callers must check for null before subscribing.
        assertNull(GankDataRepository.getCircleThemeListData("u1", "5", 1, 10, false, 0, 0));
    }

    @Test
    public void playListOfOneCircle() {
        assertEquals(Arrays.asList("t7", "t3"), ids(GankDataRepository.getCircleThemePlayListData("c1", 1, 10, 0, 1, null).blockingFirst().getData().getList()));
        // notShow leaves one out; cover 1 keeps those with a cover
        assertEquals(Arrays.asList("t7"), ids(GankDataRepository.getCircleThemePlayListData("c1", 1, 10, 0, 1, "t3").blockingFirst().getData().getList()));
        // Passing 1 as the fourth argument drops t3 here, just as naming it in notShow does on the
        // previous call.
        assertEquals(Arrays.asList("t7"), ids(GankDataRepository.getCircleThemePlayListData("c1", 1, 10, 1, 1, null).blockingFirst().getData().getList()));
    }

    @Test
    public void themeDetails() {
        Theme t = details("t1");
        assertEquals("清晨的湖面", t.getTitle());
        assertEquals("周岚", t.getUserName());
        assertEquals(Screens.files("circle-lake.png"), t.getImg());
        assertTrue(t.isFollowed());
        assertTrue(t.getCommentCount() >= 3);
        // Any divcol other than "theme" still gives a normal answer carrying code 404, not an
        // error on the stream, because blockingFirst returns without throwing.
        assertEquals(404, GankDataRepository.getCircleDetailsData("t1", "comment").blockingFirst().getCode());
    }

    @Test
    public void commentsAndReplies() {
        List<Comment> first = firstComments("t1");
        assertTrue(ids2(first).containsAll(Arrays.asList("m1", "m2")));
        assertTrue(comment(first, "在哪拍的？").getReplyCount() >= 1);
        assertEquals("西湖，断桥边。", secondComments("m2").get(0).getContent());

        // The nanoTime suffix keeps each run's comment unique, so comment() finds this one even
        // though earlier runs left theirs in the data.
        String text = "一级评论 " + System.nanoTime();
        assertEquals(200, GankDataRepository.doFirstComment("t1", "theme", text).blockingFirst().getCode());
        assertEquals("u1", comment(firstComments("t1"), text).getUserId());

        String reply = "二级评论 " + System.nanoTime();
        assertEquals(200, GankDataRepository.doSecondComment("t1", "theme", "m2", "comment", reply).blockingFirst().getCode());
        Comment c = comment(secondComments("m2"), reply);
        // A reply to a comment stores the target comment's id and the divcol "comment".
        assertEquals("m2", c.getReplyComment());
        assertEquals("comment", c.getReplyDivcol());

        String reply2 = "二级回复 " + System.nanoTime();
        assertEquals(200, GankDataRepository.doSecondReply("t1", "theme", "m2", "comment", "周岚", "user", reply2).blockingFirst().getCode());
        c = comment(secondComments("m2"), reply2);
        // A reply to a user stores the user's name "周岚" and the divcol "user" in the same two
        // fields.
        assertEquals("周岚", c.getReplyComment());
        assertEquals("user", c.getReplyDivcol());
    }

    @Test
    public void likeToggleAndLikeList() {
        Theme before = details("t1");
        assertFalse(before.isLiked());
        // doLikeTheme toggles the like. The second call below undoes it, so the like count returns
        // to its earlier value and other tests see unchanged data.
        assertEquals(200, GankDataRepository.doLikeTheme("t1", "theme").blockingFirst().getCode());
        Theme liked = details("t1");
        assertTrue(liked.isLiked());
        assertEquals(before.getLikeCount() + 1, liked.getLikeCount());

        assertEquals(Arrays.asList("陈默", "林晓"), names(GankDataRepository.getDoLikeListData("t1").blockingFirst().getData()));
        // Page 2 with size 1 returns only the second name, while total stays 2.
        DoLikeListResponseData.Data page2 = GankDataRepository.getDoLikeListData("t1", 2, 1).blockingFirst().getData();
        assertEquals(2, page2.getTotal());
        assertEquals(Arrays.asList("林晓"), names(page2));

        GankDataRepository.doLikeTheme("t1", "theme").blockingFirst();
        assertFalse(details("t1").isLiked());
        assertEquals(before.getLikeCount(), details("t1").getLikeCount());

        // a comment's like
        GankDataRepository.doLikeTheme("m1", "comment").blockingFirst();
        assertTrue(comment(firstComments("t1"), "真美！").isLiked());
        GankDataRepository.doLikeTheme("m1", "comment").blockingFirst();
        assertFalse(comment(firstComments("t1"), "真美！").isLiked());
    }

    @Test
    public void followAndCollectToggle() {
        // Following u3 adds t6 to the divcol "4" list, tying that tab to the caller's follows. The
        // second doFollowTheme call removes it again.
        assertEquals(200, GankDataRepository.doFollowTheme("u3").blockingFirst().getCode());
        assertTrue(details("t6").isFollowed());
        assertTrue(ids(list(null, "4", 1, 10, false).getData().getList()).contains("t6"));
        GankDataRepository.doFollowTheme("u3").blockingFirst();
        assertFalse(details("t6").isFollowed());
        assertFalse(ids(list(null, "4", 1, 10, false).getData().getList()).contains("t6"));

        // Collecting also toggles, so calling it twice leaves t2 uncollected, as it was before.
        assertEquals(200, GankDataRepository.doCollectionTheme("t2", "theme", "u1").blockingFirst().getCode());
        assertTrue(details("t2").isCollected());
        GankDataRepository.doCollectionTheme("t2", "theme", "u1").blockingFirst();
        assertFalse(details("t2").isCollected());
    }

    @Test
    public void sendCircleKeepsEachField() {
        String title = "新帖 " + System.nanoTime();
        String img = Screens.files("circle-lake.png");
        // arguments: circleId, name (the text), imgUrl, title, videoUrl, videoCoverImg, isLongText, videoMsg, imgMsg
        assertEquals(200, GankDataRepository.doSendCircle("c2", "正文", img, title, null, null, 0, null, null).blockingFirst().getCode());
        // If no post carries the new title, t stays null and the assertions below fail with a
        // NullPointerException.
        Theme t = null;
        for (Theme each : list("c2", "3", 1, 50, false).getData().getList()) {
            if (title.equals(each.getTitle())) {
                t = each;
            }
        }
        assertEquals("正文", t.getContent());
        assertEquals(img, t.getImg());
        assertEquals("u1", t.getUserId());
        // A sent post gets type "1", which is why it appears among the caller's "-1" posts (types
        // 0 and 1).
        assertEquals("1", t.getType());
        assertTrue(ids(list("u1", "-1", 1, 50, false).getData().getList()).contains(t.getId()));
    }

    @Test
    public void circlesSelectAndOne() {
        List<CircleSelectResponseData.Circle> circles = GankDataRepository.getCircleSelectData(null).blockingFirst().getData();
        assertEquals(Arrays.asList("c1", "c2", "c3"), circles.stream().map(CircleSelectResponseData.Circle::getId).collect(toList()));
        CircleOneDetailsResponseData one = GankDataRepository.getCircleOneDetailsData("c1").blockingFirst();
        assertEquals("摄影", one.getData().getName());
        assertEquals(4, one.getData().getThemeCount());
    }

    @Test
    public void musicOfStatus2() {
        List<MusicResponseData.Music> music = GankDataRepository.getMusics().blockingFirst().getData();
        assertEquals(Arrays.asList("晨光", "海风"), music.stream().map(MusicResponseData.Music::getName).collect(toList()));
    }

    @Test
    public void uploadAsMultipart() throws Exception {
        File file = new File(Files.createTempDirectory("circle").toFile(), "photo.jpg");
        // The bytes written are 17 ASCII bytes, so the size the server reports must equal
        // file.length(), which is 17.
        Files.write(file.toPath(), "not really a jpeg".getBytes(StandardCharsets.UTF_8));
        // the stand-in takes the user from "Authorization: Bearer <token>"
        UploadResResponseData answer = GankDataRepository.uploadRes(file.getPath()).blockingFirst();
        assertEquals(200, answer.getCode());
        assertEquals("photo.jpg", answer.getData().getName());
        assertEquals(file.length(), answer.getData().getSize());
        assertEquals(Screens.files("photo.jpg"), answer.getData().getUrl());
    }

    /**
     * With an empty refresh token, the 401 ends the stream with TokenOverTime and fires doLogin.
     */
    @Test
    public void code401WithoutRefreshTokenThrowsAndAsksForLogin() throws Exception {
        TokenUtil.saveToken("tok-expired", "", app);
        GankDataRepository.getCircleSelectData(null).test().assertError(TokenOverTime.class);
        // The callback may run after the error has reached the test observer, so the test waits
        // until calls is non-empty before comparing.
        Screens.until("the callback", () -> !calls.isEmpty());
        assertEquals(Arrays.asList("doLogin"), calls);
    }

    /**
     * The only difference from the previous test is a non-empty refresh token, which turns the
     * same 401 into tokenExpired instead of doLogin.
     */
    @Test
    public void code401WithRefreshTokenThrowsAndReportsExpiry() throws Exception {
        TokenUtil.saveToken("tok-expired", "refresh-u1", app);
        GankDataRepository.getCircleSelectData(null).test().assertError(TokenOverTime.class);
        Screens.until("the callback", () -> !calls.isEmpty());
        assertEquals(Arrays.asList("tokenExpired"), calls);
    }

    @Test
    public void code413ToastsAndAsksForLogin() {
        TokenUtil.saveToken("tok-revoked", "refresh-u1", app);
        // This test does not assert an error on the stream. It calls Screens.idle(0) before
        // checking that doLogin ran and that the latest toast carries the expected text.
        GankDataRepository.getCircleSelectData(null).test();
        Screens.idle(0);
        assertEquals(Arrays.asList("doLogin"), calls);
        assertEquals("登陆过期，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    private static CircleThemeResponseData list(String id, String divcol, int pageNum, int pageSize, boolean isMy) {
        // The last two arguments are 0, which means no video or cover filter. A pageSize of 50 in
        // the callers keeps each list on a single page.
        return GankDataRepository.getCircleThemeListData(id, divcol, pageNum, pageSize, isMy, 0, 0).blockingFirst();
    }

    private static Theme details(String id) {
        return GankDataRepository.getCircleDetailsData(id, "theme").blockingFirst().getData();
    }

    private static List<Comment> firstComments(String themeId) {
        // Page size 100 brings back every comment on one page, so comments added during a test are
        // not pushed to a later page.
        return GankDataRepository.getFirstCommentReplyDetailsData(themeId, "theme", 1, 100).blockingFirst().getData().getList();
    }

    private static List<Comment> secondComments(String commentId) {
        return GankDataRepository.getSecondCommentReplyDetailsData(commentId, "comment", 1, 100).blockingFirst().getData().getList();
    }

    private static Comment comment(List<Comment> comments, String content) {
        // This returns the first comment whose content matches exactly. If none matches, get()
        // throws NoSuchElementException and the test fails.
        return comments.stream().filter(c -> content.equals(c.getContent())).findFirst().get();
    }

    private static List<String> ids(List<Theme> themes) {
        return themes.stream().map(Theme::getId).collect(toList());
    }

    private static List<String> ids2(List<Comment> comments) {
        return comments.stream().map(Comment::getId).collect(toList());
    }

    private static List<String> names(DoLikeListResponseData.Data data) {
        return data.getList().stream().map(DoLikeListResponseData.User::getName).collect(toList());
    }
}
