/*
 * Drives the first-run agreement popup, CenterPopWindow, shown when PageActivity starts from the
 * launcher intent, and builds a MyAlertDialog with title, message and two buttons. launch() starts
 * the launcher intent and idles, and latestPopup reads the last popup Robolectric recorded for the
 * application. The agreement test depends on its order: first its links are tapped, then refusing
 * finishes the open screens, then a second launch is agreed, which stores FirstRun/First as false.
 * After that, a third launch opens no new popup.
 */
package cn.com.mivetia.bdy.basic.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.PopupWindow;

import cn.com.mivetia.bdy.basic.R;
import cn.com.mivetia.bdy.basic.Screens;
import cn.com.mivetia.bdy.basic.activity.LinkActivity;
import cn.com.mivetia.bdy.basic.activity.PageActivity;

import java.util.ArrayList;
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
 * The agreement popup (CenterPopWindow) over the launcher's start, and MyAlertDialog built as MyWebView
 * builds its download prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    @Before
    public void setUp() {
        Screens.freshRetrofit();
    }

    /** The start screen (the link page, which loads least). */
    private static PageActivity start() {
        return Screens.open(3);
    }

    /** The start as the launcher opens it. */
    private static PageActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage gives the same intent the launcher uses, so the start follows
        // the first-run path.
        PageActivity start = Screens.start(PageActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Idling lets the start finish showing its popup before latestPopup is read.
        Screens.idle(0);
        return start;
    }

    private static PopupWindow latestPopup() {
        // This is application-wide, not per activity, so it also sees a popup from an earlier
        // launch when no new one appears.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void agreementPopupShowsAtStartsUntilAgreedAndRefusingCloses() {
        Application app = RuntimeEnvironment.getApplication();
        PageActivity start = launch();
        PopupWindow pop = latestPopup();
        // The type is checked first, so isShowing is only evaluated on the agreement popup.
        assertTrue(pop instanceof CenterPopWindow && pop.isShowing());
        // The privacy link should open LinkActivity with the type=2 page and its title. The user
        // agreement uses type=0.
        pop.getContentView().findViewById(R.id.privacy_policy).performClick();
        Intent link = shadowOf(start).getNextStartedActivity();
        assertEquals(LinkActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("https://portal.example/NRpaisss/NRfx_yinsi2.html?type=2", link.getStringExtra("url"));
        assertEquals("隐私政策", link.getStringExtra("title"));
        pop.getContentView().findViewById(R.id.user_agreement).performClick();
        link = shadowOf(start).getNextStartedActivity();
        assertEquals("https://portal.example/NRpaisss/NRfx_yinsi2.html?type=0", link.getStringExtra("url"));
        assertEquals("用户协议", link.getStringExtra("title"));

        // refusing closes every open screen
        LinkActivity opened = Robolectric.buildActivity(LinkActivity.class, link).setup().get();
        pop.getContentView().findViewById(R.id.refuse).performClick();
        assertTrue(start.isFinishing());
        assertTrue(opened.isFinishing());

        // the next start asks again; agreeing is stored, and a later start shows no popup
        launch();
        pop = latestPopup();
        assertTrue(pop.isShowing());
        // The close button is the agree action here. The preference defaults to true, so reading
        // false proves it was written.
        pop.getContentView().findViewById(R.id.close).performClick();
        assertFalse(app.getSharedPreferences("FirstRun", Context.MODE_PRIVATE).getBoolean("First", true));
        assertFalse(pop.isShowing());
        launch();
        // The same popup instance means the third launch showed none.
        assertSame(pop, latestPopup());
    }

    @Test
    public void alertDialogDismissesThenRunsEachButton() {
        PageActivity activity = start();
        List<String> clicks = new ArrayList<>();
        // A one-slot array lets the button lambdas read the dialog before create() returns, which
        // a plain local variable would not allow in a lambda.
        MyAlertDialog[] dialog = new MyAlertDialog[1];
        dialog[0] = new MyAlertDialog.Builder(activity).setTitle("提示")
                .setMessage("是否下载文件\nnotice.txt？")
                .setConfirm("是", v -> clicks.add("是 " + dialog[0].isShowing()))
                .setCancel("否", v -> clicks.add("否 " + dialog[0].isShowing()))
                .create();
        dialog[0].show();
        assertEquals("提示", Screens.text(dialog[0].getWindow().getDecorView(), R.id.title));
        assertEquals("是否下载文件\nnotice.txt？", Screens.text(dialog[0].getWindow().getDecorView(), R.id.message));
        // only the buttons close it
        dialog[0].onBackPressed();
        assertTrue(dialog[0].isShowing());

        // Each listener records isShowing as false, so the dialog is dismissed before the click
        // runs. It is shown again so the cancel button can be checked the same way.
        dialog[0].findViewById(R.id.confirm).performClick();
        dialog[0].show();
        dialog[0].findViewById(R.id.cancel).performClick();
        assertEquals(List.of("是 false", "否 false"), clicks);
        assertFalse(dialog[0].isShowing());
    }
}
