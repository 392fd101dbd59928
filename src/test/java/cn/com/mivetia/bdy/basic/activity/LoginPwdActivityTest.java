/*
 * Drives LoginPwdActivity through its real views: Screens.submit types a phone and password and
 * clicks login_btn. Outcomes are read from the activity's result code, the stored tokens, toasts
 * and started activities. The server's answer depends on the phone and password sent, so each
 * phone picks a case: a working account, a wrong password, a code-only account or an unknown
 * phone. Answers are posted to the paused main looper, so each check waits with Screens.until
 * before asserting.
 */
package cn.com.mivetia.bdy.basic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.mivetia.bdy.basic.R;
import cn.com.mivetia.bdy.basic.Screens;
import cn.com.mivetia.bdy.basic.common.tools.TokenUtil;

import com.umeng.airec.RecAgent;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

/**
 * Password login (LoginPwdActivity) against the portal stand-in: the input checks, a right login,
 * the server's refusals and where they lead, the show/hide switch and an existing session.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginPwdActivityTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    @Before
    public void setUp() {
        Screens.freshRetrofit();
    }

    /** Opens the screen, types phone and password and taps 登录. */
    private static LoginPwdActivity login(String phone, String pwd) {
        // A null intent makes Robolectric build the activity with its default intent, as if it
        // were opened with no extras.
        return Screens.submit(LoginPwdActivity.class, null, R.id.login_btn, phone, pwd);
    }

    @Test
    public void rightPasswordStoresUserAndTokensAndReturns200() {
        // RecAgent keeps static state that outlives each test's Application, so its user and login
        // flag are cleared first; otherwise the asserts below could pass on values set earlier in
        // the JVM.
        RecAgent.setUserId(null);
        RecAgent.setLogin(false);
        LoginPwdActivity screen = login("13800000001", "abc123");
        Screens.until("the login answer", screen::isFinishing);

        // 200 is the result the screen hands its caller for a completed login;
        // storedRefreshTokenClosesTheScreenAt200 expects the same code for a kept session.
        assertEquals(200, shadowOf(screen).getResultCode());
        assertEquals("1", TokenUtil.getUser(screen).getId());
        // Both tokens arrive RSA-encoded and are stored decoded.
        assertTrue(TokenUtil.getToken(screen), TokenUtil.getToken(screen).matches("at-1-[0-9a-f]+"));
        assertTrue(TokenUtil.getRefreshToken(screen), TokenUtil.getRefreshToken(screen).matches("rt-1-[0-9a-f]+"));
        assertEquals("1", RecAgent.getUserId());
        assertTrue(RecAgent.isLogin());
        // The Umeng SDK answers the alias request (here with a failure: no push server).
        Screens.until("the alias callback", () -> !ShadowLog.getLogsForTag(LoginPwdActivity.class.getName()).isEmpty());
    }

    @Test
    public void emptyOrMalformedInputToastsAndSendsNothing() {
        // Each row is phone, password and expected toast text. The third keeps eleven digits but
        // starts with 2, so only the number's form is wrong.
        String[][] cases = {
                {"", "abc123", "手机号不能为空"},
                {"13800000001", "", "密码不能为空"},
                {"23800000001", "abc123", "请输入正确的手机号"},
        };
        for (String[] c : cases) {
            LoginPwdActivity screen = login(c[0], c[1]);
            // Sent, these would answer 525 (registration opens) or 500 密码错误.
            Screens.settle();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            assertFalse(screen.isFinishing());
            // A null next activity shows the screen opened neither registration nor any other
            // screen for this input.
            assertNull(shadowOf(screen).getNextStartedActivity());
        }
    }

    @Test
    public void serverRefusalsAreToastedOrRouted() {
        LoginPwdActivity wrong = login("13800000002", "wrong");
        // The wait keys on the latest toast text, since a wrong password leaves the screen open
        // with nothing else to observe.
        Screens.until("the wrong-password toast", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(wrong.isFinishing());

        // 2023: a code-only account, handed back to the caller for code login.
        LoginPwdActivity codeOnly = login("13800000003", "abc123");
        Screens.until("the code-only answer", codeOnly::isFinishing);
        assertEquals(101, shadowOf(codeOnly).getResultCode());

        // 525: an unknown phone opens registration.
        LoginPwdActivity unknown = login("13900000525", "abc123");
        // peek leaves the recorded entry in place, so the get on the next line can still read it.
        Screens.until("registration", () -> shadowOf(unknown).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult next = shadowOf(unknown).getNextStartedActivityForResult();
        assertEquals(RegistActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(259, next.requestCode);
        // An empty token shows the unknown-phone path stored nothing; this relies on Robolectric
        // giving each test fresh preferences.
        assertEquals("", TokenUtil.getToken(unknown));
    }

    @Test
    public void showButtonSwitchesThePasswordInputType() {
        // Built directly with no token saved, the screen stays open, so the switch can be tapped.
        LoginPwdActivity screen = Robolectric.buildActivity(LoginPwdActivity.class).setup().get();
        EditText pwd = screen.findViewById(R.id.pwd);
        TextView show = screen.findViewById(R.id.show_btn);
        // The first tap shows the password, so the label changes and the transformation stops
        // being a PasswordTransformationMethod; the second tap restores both.
        show.performClick();
        assertEquals("隐藏", show.getText().toString());
        assertFalse(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);

        show.performClick();
        assertEquals("显示", show.getText().toString());
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void storedRefreshTokenClosesTheScreenAt200() {
        // With tokens saved before setup, the screen finishes within setup itself, before any
        // input, so no wait is needed.
        TokenUtil.saveToken("tok-1", "ref-1", RuntimeEnvironment.getApplication());
        LoginPwdActivity opened = Robolectric.buildActivity(LoginPwdActivity.class).setup().get();
        assertTrue(opened.isFinishing());
        assertEquals(200, shadowOf(opened).getResultCode());
    }
}
