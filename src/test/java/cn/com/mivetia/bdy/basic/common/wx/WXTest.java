package cn.com.mivetia.bdy.basic.common.wx;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import cn.com.mivetia.bdy.basic.Screens;
import cn.com.mivetia.bdy.basic.activity.LoginPwdActivity;
import cn.com.mivetia.bdy.basic.entity.wx.WXResult;
import cn.com.mivetia.bdy.basic.retrofit.wx.WXObserver;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * WeChat login and shares through the real WeChat SDK, with no WeChat client installed here, and
 * WXObserver's error answer.
 */
@RunWith(RobolectricTestRunner.class)
public class WXTest {
    private Application app;

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    @Before
    public void setUp() {
        Screens.freshRetrofit();
        app = RuntimeEnvironment.getApplication();
        // WXApi keeps the first context it saw; each test has a new Application (one process in the app).
        WXApi.wxApi = null;
    }

    @Test
    public void loginWithoutWeChatToastsNotInstalled() {
        LoginPwdActivity screen = Robolectric.buildActivity(LoginPwdActivity.class).setup().get();
        new WXLogin(screen).wxLogin();
        Screens.settle();
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
    }

    /** The SDK's refusals so far: it is asked to send a request and answers false (no client). */
    private static long sdkRefusals() {
        return ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .filter(log -> log.msg.startsWith("sendReq failed")).count();
    }

    /** Real image decoding here, so a text file does not decode as a picture. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eachShareBuildsItsRequestAndGetsTheSdkAnswer() {
        WXShare share = new WXShare(app);
        share.shareText("春耕");
        assertEquals(1, ShadowLog.getLogsForTag("text shared: false").size());
        assertEquals(1, sdkRefusals());

        // Thumbnails: the logo, the logo when the picture can't be fetched or isn't an image, a picture from the portal.
        share.shareUrl(app, 0, "春耕", Screens.files("page.html"), "春耕备耕", null);
        share.shareUrl(app, 1, "春耕", Screens.files("page.html"), "春耕备耕", Screens.files("none.png"));
        share.shareVideo(app, 0, "视频", Screens.files("video.m3u8"), "视频", Screens.files("cover1.png"));
        share.shareUrl(app, 0, "春耕", Screens.files("page.html"), "春耕备耕", Screens.files("notice.txt"));
        share.shareVideo(app, 1, "视频", Screens.files("video.m3u8"), "视频", Screens.files("notice.txt"));
        Screens.until("the SDK's answers", () -> sdkRefusals() == 6);
    }

    @Test
    public void wxObserverToastsWeChatsErrmsg() {
        List<String> calls = new ArrayList<>();
        WXObserver<WXResult> observer = new WXObserver<WXResult>(app) {
            @Override
            public void onSuccess(WXResult result) {
                calls.add("success");
            }

            @Override
            public void onFinish() {
                calls.add("finish");
            }
        };
        // WeChat's API answers an error with {errcode, errmsg}.
        observer.onError(new HttpException(Response.error(400, ResponseBody.create(
                MediaType.get("application/json"), "{\"errcode\":40029,\"errmsg\":\"invalid code\"}"))));
        Screens.settle();
        assertEquals("invalid code", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("finish"), calls);
    }
}
