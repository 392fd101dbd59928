/*
 * Opens PageActivity by page id, as the launcher or Screens.open does, and checks which fragment
 * lands in fragment_container once the page's answer arrives. The server maps page ids to fixed
 * types, so the second test's type list is indexed by id. Ids 99 and 404 cover an unknown type and
 * a failed answer.
 */
package cn.com.mivetia.bdy.basic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import cn.com.mivetia.bdy.basic.R;
import cn.com.mivetia.bdy.basic.Screens;
import cn.com.mivetia.bdy.basic.fragment.DIYSingleFragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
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

    @Before
    public void setUp() {
        Screens.freshRetrofit();
    }

    /**
     * Screens.text casts the found view to TextView, so this throws if the header's title id ever
     * points at another kind of view.
     */
    private static String title(PageActivity activity) {
        return Screens.text(activity.getWindow().getDecorView(), R.id.title);
    }

    @Test
    public void launcherShowsPageZero() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Checking the manifest's launcher class first makes a wrong manifest fail here, with a
        // clear message, rather than later in the test.
        assertEquals(PageActivity.class.getName(), launch.getComponent().getClassName());
        PageActivity activity = Screens.start(PageActivity.class, launch);
        Screens.until("page 0", () -> Screens.fragment(activity) != null);
        assertEquals("首页", title(activity));
        assertTrue(Screens.fragment(activity) instanceof DIYSingleFragment);
    }

    @Test
    public void eachPageTypeOpensItsFragment() {
        // The index equals the page id. Ids 6 and 7 both map to MediaList, which gives eleven
        // entries for ids 0 to 10.
        String[] types = {"DIYSingle", "DTIYNoChanne", "Article", "Link", "Subject", "Live", "MediaList",
                "MediaList", "LiveList", "DomainTab", "AliCommend"};
        for (int id = 0; id < types.length; id++) {
            PageActivity activity = Screens.open(id);
            Screens.until("page " + id, () -> Screens.fragment(activity) != null);
            Fragment fragment = Screens.fragment(activity);
            assertEquals(types[id] + "Fragment", fragment.getClass().getSimpleName());
            // The fragment can be found before it is resumed, so settle lets its transaction
            // finish. assertSame then checks that its view is the container's first child, not
            // merely attached somewhere.
            Screens.settle();
            assertTrue("page " + id, fragment.isResumed());
            assertSame(fragment.getView(), ((ViewGroup) activity.findViewById(R.id.fragment_container)).getChildAt(0));
        }
    }

    @Test
    public void unknownTypeOrFailedAnswerLeavesContainerEmptyAndBackCloses() {
        PageActivity unknown = Screens.open(99);
        // For id 99 the title arrives while the container stays empty, so the wait is on the
        // title.
        Screens.until("title", () -> title(unknown).length() > 0);
        assertEquals("未知类型", title(unknown));
        assertEquals(0, ((ViewGroup) unknown.findViewById(R.id.fragment_container)).getChildCount());

        PageActivity missing = Screens.open(404);
        // For id 404 nothing appears to wait for, so settle gives the answer time to fail before
        // the title is checked to be still empty and the container to hold no fragment.
        Screens.settle();
        assertEquals("", title(missing));
        assertNull(Screens.fragment(missing));
        missing.findViewById(R.id.back_btn).performClick();
        assertTrue(missing.isFinishing());
    }
}
