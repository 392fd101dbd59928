package cn.com.mivetia.bdy.basic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.com.mivetia.bdy.basic.R;
import cn.com.mivetia.bdy.basic.Waits;
import cn.com.mivetia.bdy.basic.fragment.DIYSingleFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.PortalServer;

/** The start and PageActivity against the portal stand-in: a page id opens the fragment of its type. */
@RunWith(RobolectricTestRunner.class)
public class PageActivityTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    private static PageActivity open(Intent intent) {
        return Robolectric.buildActivity(PageActivity.class, intent).setup().get();
    }

    private static PageActivity open(int id) {
        return open(new Intent(RuntimeEnvironment.getApplication(), PageActivity.class).putExtra("data", id));
    }

    private static Fragment shown(PageActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static String title(PageActivity activity) {
        return ((TextView) activity.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void launcherShowsPageZero() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(PageActivity.class.getName(), launch.getComponent().getClassName());
        PageActivity activity = open(launch);
        Waits.until("page 0", () -> shown(activity) != null);
        assertEquals("首页", title(activity));
        assertTrue(shown(activity) instanceof DIYSingleFragment);
    }

    @Test
    public void eachPageTypeOpensItsFragment() {
        String[] types = {"DIYSingle", "DTIYNoChanne", "Article", "Link", "Subject", "Live", "MediaList",
                "MediaList", "LiveList", "DomainTab", "AliCommend"};
        for (int id = 0; id < types.length; id++) {
            PageActivity activity = open(id);
            Waits.until("page " + id, () -> shown(activity) != null);
            Fragment fragment = shown(activity);
            assertEquals(types[id] + "Fragment", fragment.getClass().getSimpleName());
            Waits.settle();
            assertTrue("page " + id, fragment.isResumed());
            assertSame(fragment.getView(), ((ViewGroup) activity.findViewById(R.id.fragment_container)).getChildAt(0));
        }
    }

    @Test
    public void unknownTypeOrFailedAnswerLeavesContainerEmptyAndBackCloses() {
        PageActivity unknown = open(99);
        Waits.until("title", () -> title(unknown).length() > 0);
        assertEquals("未知类型", title(unknown));
        assertEquals(0, ((ViewGroup) unknown.findViewById(R.id.fragment_container)).getChildCount());

        PageActivity missing = open(404);
        Waits.settle();
        assertEquals("", title(missing));
        assertNull(shown(missing));
        missing.findViewById(R.id.back_btn).performClick();
        assertTrue(missing.isFinishing());
    }
}
