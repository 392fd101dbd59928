/*
 * Exercises RetrofitObserver's handling of answers and errors with real requests to a local
 * PortalServer, recording the callbacks in Probe. approve needs a login, so the saved token
 * decides the path. An expired token starts a refresh, while no token or a revoked one opens
 * LoginPwdActivity as a new task and calls only onFinish. An error body goes to onFail, a refused
 * connection or a timeout to onNetError, and a non-JSON body to onOtherError, each followed by
 * onFinish.
 */
package cn.com.mivetia.bdy.basic.retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import cn.com.mivetia.bdy.basic.Screens;
import cn.com.mivetia.bdy.basic.activity.LoginPwdActivity;
import cn.com.mivetia.bdy.basic.common.tools.TokenUtil;
import cn.com.mivetia.bdy.basic.entity.Result;
import cn.com.mivetia.bdy.basic.entity.art.Article;
import cn.com.mivetia.bdy.basic.entity.user.User;
import cn.com.mivetia.bdy.basic.retrofit.art.ActiveInfoService;
import cn.com.mivetia.bdy.basic.retrofit.art.ArticleService;
import cn.com.mivetia.bdy.basic.retrofit.settings.SettingService;

import com.google.gson.JsonObject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;

/**
 * The session rules (RetrofitObserver, TokenRefresh) and the error paths, with real requests to the
 * portal stand-in (approve needs a login).
 */
@RunWith(RobolectricTestRunner.class)
public class RetrofitObserverTest {
    /**
     * The server whose data shows which tokens it has issued.
     */
    private static PortalServer portal;
    private Application app;

    /** A text file served where JSON is expected. */
    interface Text {
        /**
         * The Result of a list of strings makes Gson fail on a plain text body.
         */
        @GET("notice.txt")
        Observable<Result<List<String>>> get();
    }

    /** Records which callbacks ran, in order. */
    private class Probe<T> extends RetrofitObserver<T> {
        final List<String> calls = new ArrayList<>();

        Probe() {
            super(app);
        }

        /**
         * The cast assumes every probed call answers a Result; recording its code shows when a 401
         * is handed on as a success.
         */
        @Override public void onSuccess(T t) { calls.add("success " + ((Result) t).getCode()); }
        @Override public void onFail(String error) { calls.add("fail " + error); }
        @Override public void onNetError() { calls.add("net"); }
        @Override public void onOtherError() { calls.add("other"); }
        @Override public void onFinish() { calls.add("finish"); }
    }

    @BeforeClass
    public static void portal() {
        portal = PortalServer.start();
    }

    @Before
    public void setUp() {
        Screens.freshRetrofit();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Subscribes on the io scheduler and observes on the main thread. A login redirect may call
     * nothing but onFinish, so the wait ends on either a callback or a started activity, and
     * settle then lets the remaining callbacks run.
     */
    private <T> Probe<T> run(Observable<T> call) {
        Probe<T> probe = new Probe<>();
        call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(probe);
        Screens.until("the answer", () -> !probe.calls.isEmpty() || shadowOf(app).peekNextStartedActivity() != null);
        Screens.settle();
        return probe;
    }

    /** Approving article 102, which user 1 has approved already (so nothing changes). */
    private Observable<Result> approve() {
        return Screens.service(ActiveInfoService.class).approve(102L, "202405", 0);
    }

    /**
     * Saving a user with id 1 as well as the tokens gives approve a session to answer for.
     */
    private void signIn(String token, String refresh) {
        TokenUtil.saveToken(token, refresh, app);
        User user = new User();
        user.setId("1");
        TokenUtil.saveUser(app, user);
    }

    /**
     * Login is started from the application context, hence the new-task flag checked here.
     */
    private void assertLoginOpened() {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginPwdActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void expiredTokenStartsOneRefreshWhoseAnswerIsDecodedAndStored() {
        signIn("tok-expired", "ref-1");
        // The tokens object lists what the server has issued, so its size counts refreshes.
        JsonObject issued = portal.data("app").getAsJsonObject("tokens");
        int before = issued.size();
        // blockingFirst gets the raw 401 with no observer attached, so no refresh starts until the
        // probes see it.
        Result answer = approve().blockingFirst();
        assertEquals(401, answer.getCode());
        Probe<Result> first = new Probe<>();
        Probe<Result> second = new Probe<>();
        // Handing the same 401 to two observers must start a single refresh: the issued count
        // rises by one, not two.
        first.onNext(answer);
        second.onNext(answer);
        Screens.until("the new token", () -> !"tok-expired".equals(TokenUtil.getToken(app)));
        Screens.settle();

        assertEquals(before + 1, issued.size());
        assertTrue(TokenUtil.getToken(app), TokenUtil.getToken(app).matches("at-1-[0-9a-f]+"));
        // Only the access token is replaced; the refresh token stays as it was.
        assertEquals("ref-1", TokenUtil.getRefreshToken(app));
        // The 401 itself is still delivered as a success carrying its code, then onFinish.
        assertEquals(List.of("success 401", "finish"), first.calls);
        // A new request with the stored token now passes.
        assertEquals(200, approve().blockingFirst().getCode());
    }

    @Test
    public void noTokenOrRevokedTokenOpensLogin() {
        Probe<Result> noToken = run(approve());
        assertLoginOpened();
        assertEquals(List.of("finish"), noToken.calls);

        signIn("tok-revoked", "ref-1");
        Probe<Result> revoked = run(approve());
        assertLoginOpened();
        // A revoked token also shows a toast and clears both tokens to empty strings.
        assertEquals("登陆过期，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals("", TokenUtil.getToken(app));
        assertEquals("", TokenUtil.getRefreshToken(app));
        assertEquals(List.of("finish"), revoked.calls);
    }

    @Test
    public void refreshRefusedWith413SignsOutAndLaterRefreshesStillRun() {
        // The server refuses ref-unknown with 413, which signs out like a revoked token.
        signIn("tok-expired", "ref-unknown");
        run(approve());
        assertLoginOpened();
        assertEquals("", TokenUtil.getRefreshToken(app));

        // Signed in again, the next expired token is refreshed.
        signIn("tok-expired", "ref-1");
        run(approve());
        // If the refused refresh had left a refresh marked as running, this second one would never
        // start and the token would stay expired.
        Screens.until("the new token", () -> !"tok-expired".equals(TokenUtil.getToken(app)));
    }

    @Test
    public void errorBodyGivesOnFailConnectionOrTimeoutOnNetErrorBadJsonOnOtherError() throws Exception {
        // An unknown article id gets an error body whose message reaches onFail.
        Probe<Result<Article>> unknown = run(Screens.service(ArticleService.class).art(999999L, "202405"));
        assertEquals(List.of("fail 文章不存在", "finish"), unknown.calls);

        int closed;
        // Binding port 0 gets a free port, and closing the socket leaves nothing listening there,
        // so the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        Probe<Result<List<String>>> refused = run(at("http://127.0.0.1:" + closed + "/cloud/apis/")
                .create(SettingService.class).white());
        assertEquals(List.of("net", "finish"), refused.calls);

        // What OkHttp throws when the read timeout passes, as RxJava hands it on.
        Probe<Result> timeout = new Probe<>();
        timeout.onError(new SocketTimeoutException("timeout"));
        assertEquals(List.of("net", "finish"), timeout.calls);

        // Screens.files with an empty path is the base, so notice.txt is fetched as if it were
        // JSON and fails to parse.
        Probe<Result<List<String>>> badJson = run(at(Screens.files("")).create(Text.class).get());
        assertEquals(List.of("other", "finish"), badJson.calls);
    }

    /** A Retrofit built as RetrofitFactory builds it, on another base address. */
    private static Retrofit at(String base) {
        return new Retrofit.Builder().baseUrl(base)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }
}
