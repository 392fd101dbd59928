/*
 * Checks the Application that Robolectric builds from the manifest. The tests cover what its
 * onCreate fetches and stores, how a 413 answer to the circle request leads to the login screen
 * and a new login, and that exit() finishes open activities. PortalServer starts once per class
 * and RetrofitFactory is remade per test, so requests go to this sandbox's server and read this
 * test's preferences.
 */
package cn.com.mivetia.bdy.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import cn.com.mivetia.bdy.basic.activity.LoginPwdActivity;
import cn.com.mivetia.bdy.basic.activity.RegistActivity;
import cn.com.mivetia.bdy.basic.common.SharedPreferencesUtil;
import cn.com.mivetia.bdy.basic.common.tools.TokenUtil;

import com.abc.project.http.repository.GankDataRepository;

import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.PortalServer;

/**
 * The application (ExitApplication): what its start loads from the portal stand-in, the circle SDK's
 * login call, and exit().
 */
@RunWith(RobolectricTestRunner.class)
public class ExitApplicationTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    @Before
    public void setUp() {
        Screens.freshRetrofit();
    }

    @Test
    public void startStoresTheWhiteListAndTheReadSettings() {
        // Robolectric has created the application (the manifest's ExitApplication) and run its onCreate.
        Application app = RuntimeEnvironment.getApplication();
        // Polling until the list is non-null means the equality check reads what the startup
        // request stored, not the empty state from before it answered.
        Screens.until("the white list", () -> SharedPreferencesUtil.getDataList(app, "white", "list") != null);
        assertEquals(List.of("127.0.0.1", "portal.example"), SharedPreferencesUtil.getDataList(app, "white", "list"));
        Screens.until("the read settings", () -> TokenUtil.getArtShow(app));
        assertTrue(TokenUtil.getVideoShow(app));
        assertTrue(TokenUtil.getVideoTimeShow(app));
    }

    @Test
    public void circleAnswer413DropsTheStaleTokensSoTheLoginScreenStaysForANewLogin() {
        Application app = RuntimeEnvironment.getApplication();
        // A stored token gives the circle request something to send; the login further down
        // replaces both values.
        TokenUtil.saveToken("tok-revoked", "refresh-1", app);
        // test() subscribes so the request actually runs, and idle(0) then delivers the posted
        // answer, which starts the login activity.
        GankDataRepository.getCircleSelectData(null).test();
        Screens.idle(0);
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginPwdActivity.class.getName(), login.getComponent().getClassName());
        // The intent the app started is passed on, so the screen opens as the app opened it.
        // isFinishing is still false right after the tap because the login answer has not arrived
        // yet.
        LoginPwdActivity screen = Screens.submit(LoginPwdActivity.class, login, R.id.login_btn, "13800000001", "abc123");
        assertFalse(screen.isFinishing());
        Screens.until("the login answer", screen::isFinishing);
        assertTrue(TokenUtil.getToken(app), TokenUtil.getToken(app).matches("at-1-[0-9a-f]+"));
        assertTrue(TokenUtil.getRefreshToken(app), TokenUtil.getRefreshToken(app).matches("rt-1-[0-9a-f]+"));
    }

    @Test
    public void exitFinishesTheOpenActivities() {
        // Two screens of different types are set up before exit(), so the asserts show it finishes
        // more than the latest one.
        Activity login = Robolectric.buildActivity(LoginPwdActivity.class).setup().get();
        Activity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
        ExitApplication.getInstance().exit();
        assertTrue(login.isFinishing());
        assertTrue(regist.isFinishing());
    }
}
