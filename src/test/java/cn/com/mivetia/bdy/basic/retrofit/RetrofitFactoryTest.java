/*
 * Checks the headers that RetrofitFactory's clients add, the date format they parse, and RSAUtil
 * against the keys UserRoutes uses. The comments helper sends one comments request for article 102
 * through a Retrofit got with the two flags, blocking until it answers. The tests then read the
 * request the server last received. The flags decide whether the url and Authorization headers are
 * added, while the token header is sent either way.
 */
package cn.com.mivetia.bdy.basic.retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cn.com.mivetia.bdy.basic.Screens;
import cn.com.mivetia.bdy.basic.common.tools.RSAUtil;
import cn.com.mivetia.bdy.basic.common.tools.TokenUtil;
import cn.com.mivetia.bdy.basic.entity.Result;
import cn.com.mivetia.bdy.basic.entity.art.Comment;
import cn.com.mivetia.bdy.basic.entity.item.PageItem;
import cn.com.mivetia.bdy.basic.entity.param.CommListParam;
import cn.com.mivetia.bdy.basic.retrofit.art.ArticleService;

import java.util.Calendar;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.PortalServer;
import portal.UserRoutes;

/** RetrofitFactory and HeaderIntercepter against the portal stand-in; RSAUtil against its keys. */
@RunWith(RobolectricTestRunner.class)
public class RetrofitFactoryTest {
    /**
     * Kept so each test can read lastRequest after its call.
     */
    private static PortalServer portal;

    @BeforeClass
    public static void startPortal() {
        portal = PortalServer.start();
    }

    @Before
    public void setUp() {
        Screens.freshRetrofit();
    }

    /**
     * needUrl and needAuthorization are passed straight to getRetrofit; a token is saved each time
     * so the token headers have a value.
     */
    private PageItem<Comment> comments(boolean needUrl, boolean needAuthorization) {
        Application app = RuntimeEnvironment.getApplication();
        TokenUtil.saveToken("tok-1", "ref-1", app);
        CommListParam param = new CommListParam();
        param.setId(102L);
        param.setDivcol("202405");
        param.setPageNum(1);
        param.setPageSize(10);
        // blockingFirst waits on the calling thread, so lastRequest afterwards is the request this
        // call made.
        Result<PageItem<Comment>> result = RetrofitFactory.getInstance(app).getRetrofit(needUrl, needAuthorization)
                .create(ArticleService.class).comments(param).blockingFirst();
        assertEquals(200, result.getCode());
        return result.getData();
    }

    @Test
    public void sendsTheHeadersToTheSettingsAddressAndReadsTwentyFourHourTimes() {
        PageItem<Comment> page = comments(false, false);
        PortalServer.Req req = portal.lastRequest();
        assertEquals("cms/app/art/comments", req.path);
        assertEquals("tok-1", req.header("token"));
        assertEquals("phone", req.header("backos"));
        assertEquals("https://portal.example", req.header("Referer"));
        // With both flags false neither optional header is sent.
        assertNull(req.header("url"));
        assertNull(req.header("Authorization"));
        // "2024-05-20 12:05:00" is noon: hour 12 of the day, not 00 as a 12-hour "hh" reads it.
        Calendar time = Calendar.getInstance();
        time.setTime(page.getRecords().get(0).getCreatetime());
        assertEquals(12, time.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, time.get(Calendar.MINUTE));
    }

    @Test
    public void addsUrlAndAuthorizationOnlyWhenAsked() {
        comments(true, true);
        PortalServer.Req req = portal.lastRequest();
        // The url header carries only the host, without the scheme the Referer header had.
        assertEquals("portal.example", req.header("url"));
        // Authorization is the token with a Bearer prefix, and the plain token header is still
        // sent alongside it.
        assertEquals("Bearer tok-1", req.header("Authorization"));
        assertEquals("tok-1", req.header("token"));
    }

    @Test
    public void rsaAgreesWithTheStandInsKeys() throws Exception {
        // Encrypting here and decrypting with UserRoutes, then the reverse for a long text, checks
        // that both halves of the key pair agree.
        assertEquals("13800000001", UserRoutes.decrypt(RSAUtil.encode("13800000001")));
        // Eight 21-character repeats inside the 12-character wrapper make a 180-character text,
        // far longer than the phone number.
        String longText = "{\"value\":\"" + "rt-1-0123456789abcdef".repeat(8) + "\"}";
        assertEquals(longText, RSAUtil.decode(UserRoutes.encrypt(longText)));
        // Input that is not base64 cipher text yields null rather than an exception.
        assertNull(RSAUtil.decode("not base64 cipher text"));
    }
}
