/*
 * Follows one account through registration, opened from the login screen for result 259, then a
 * password reset and a login with the new password. It also checks that a taken or unknown phone
 * keeps each screen open with a toast. The server keeps registered accounts for the life of the
 * JVM, so the first test makes a new phone on each run.
 */
package cn.com.mivetia.bdy.basic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cn.com.mivetia.bdy.basic.R;
import cn.com.mivetia.bdy.basic.Screens;
import cn.com.mivetia.bdy.basic.common.tools.TokenUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

/**
 * Registration (RegistActivity) and the forgotten password (ForgetPhoneCheckActivity), opened from
 * the login screen, against the portal stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistAndForgetTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    @Before
    public void setUp() {
        Screens.freshRetrofit();
    }

    @Test
    public void registerPassesUpThroughLoginThenResetPasswordAndLogIn() {
        // A phone no earlier run of this JVM has registered.
        String phone = String.format("137%08d", System.nanoTime() / 1000 % 100_000_000L);
        LoginPwdActivity login = Robolectric.buildActivity(LoginPwdActivity.class).setup().get();
        login.findViewById(R.id.register).performClick();
        ShadowActivity.IntentForResult toRegist = shadowOf(login).getNextStartedActivityForResult();
        // The register link starts RegistActivity for a result with request code 259, the same
        // code LoginPwdActivityTest sees when an unknown phone leads to registration.
        assertEquals(259, toRegist.requestCode);

        // phone is 137 followed by the microsecond clock mod 100,000,000, zero-padded to eight
        // digits. For example, 123,456,789,012 µs gives 56789012 and the phone 13756789012, eleven
        // digits in all.
        RegistActivity regist = Screens.submit(RegistActivity.class, toRegist.intent, R.id.regist_btn, phone, "first1");
        Screens.until("the registration answer", regist::isFinishing);
        assertEquals(200, shadowOf(regist).getResultCode());
        assertEquals(phone, TokenUtil.getUser(regist).getPhone());
        assertTrue(TokenUtil.getRefreshToken(regist).startsWith("rt-"));
        // Robolectric does not pass results between recorded activities by itself, so the
        // registration's 200 is handed to the login screen by hand, and the login screen then
        // finishes with 200 too.
        shadowOf(login).receiveResult(toRegist.intent, 200, null);
        assertTrue(login.isFinishing());
        assertEquals(200, shadowOf(login).getResultCode());

        // Signed out, the user forgets the password and sets a new one.
        TokenUtil.deleteToken(login);
        // With the tokens deleted, a new login screen stays open instead of finishing at 200, as a
        // stored refresh token would make it do.
        LoginPwdActivity again = Robolectric.buildActivity(LoginPwdActivity.class).setup().get();
        again.findViewById(R.id.forget).performClick();
        // The reset screen uses the same phone and pwd view ids as the login screen, so submit can
        // fill it. The intent the login screen started is passed along as it was built.
        ForgetPhoneCheckActivity forget = Screens.submit(ForgetPhoneCheckActivity.class,
                shadowOf(again).getNextStartedActivity(), R.id.submit_btn, phone, "second2");
        Screens.until("the reset answer", forget::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        LoginPwdActivity withNew = Screens.submit(LoginPwdActivity.class, null, R.id.login_btn, phone, "second2");
        Screens.until("the login answer", withNew::isFinishing);
        assertEquals(200, shadowOf(withNew).getResultCode());
    }

    @Test
    public void takenPhoneOrUnknownPhoneIsToastedAndTheScreenStays() {
        // 13800000002 is the existing account from the wrong-password case, so registering it
        // again gets the taken-phone answer.
        RegistActivity regist = Screens.submit(RegistActivity.class, null, R.id.regist_btn, "13800000002", "pass456");
        Screens.until("the registration answer", () -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(regist.isFinishing());
        assertEquals("", TokenUtil.getToken(regist));

        // The reset is tried with a phone no account has, so its answer is a toast and the screen
        // stays open.
        ForgetPhoneCheckActivity forget = Screens.submit(ForgetPhoneCheckActivity.class, null, R.id.submit_btn, "13900000526", "abc123");
        Screens.until("the reset answer", () -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(forget.isFinishing());
    }
}
