package cn.com.mivetia.bdy.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import cn.com.mivetia.bdy.basic.activity.LoginPwdActivity;
import cn.com.mivetia.bdy.basic.activity.RegistActivity;
import cn.com.mivetia.bdy.basic.common.SharedPreferencesUtil;
import cn.com.mivetia.bdy.basic.common.tools.TokenUtil;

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
 * The application (ExitApplication): what its start loads from the portal stand-in, and exit().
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
        Screens.until("the white list", () -> SharedPreferencesUtil.getDataList(app, "white", "list") != null);
        assertEquals(List.of("127.0.0.1", "portal.example"), SharedPreferencesUtil.getDataList(app, "white", "list"));
        Screens.until("the read settings", () -> TokenUtil.getArtShow(app));
        assertTrue(TokenUtil.getVideoShow(app));
        assertTrue(TokenUtil.getVideoTimeShow(app));
    }

    @Test
    public void exitFinishesTheOpenActivities() {
        Activity login = Robolectric.buildActivity(LoginPwdActivity.class).setup().get();
        Activity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
        ExitApplication.getInstance().exit();
        assertTrue(login.isFinishing());
        assertTrue(regist.isFinishing());
    }
}
