/*
 * Checks that VideoDoubleListAdapter puts two videos in each row and adds a footer row, that
 * tapping a cell opens ArticleActivity for that video, and that the footer text changes once an
 * empty page is appended. PortalServer is started once for the class before any setUp. Each setUp
 * builds a new activity and adapter over the first page of videos and shows them in a RecyclerView
 * through Screens. The cell and footer helpers read views out of that list.
 */
package cn.com.mivetia.bdy.basic.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.mivetia.bdy.basic.R;
import cn.com.mivetia.bdy.basic.Screens;
import cn.com.mivetia.bdy.basic.activity.ArticleActivity;
import cn.com.mivetia.bdy.basic.adapter.VideoDoubleListAdapter;
import cn.com.mivetia.bdy.basic.entity.art.Article;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import portal.PortalServer;

/** VideoDoubleListAdapter over media 2's videos (13: pages of 10 and 3). */
@RunWith(RobolectricTestRunner.class)
public class VideoDoubleListAdapterTest {
    private Activity activity;
    private List<Article> videos;
    private VideoDoubleListAdapter adapter;
    private RecyclerView list;

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    @Before
    public void setUp() {
        Screens.freshRetrofit();
        videos = Screens.mediaVideos(1);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        adapter = new VideoDoubleListAdapter(videos, activity);
        list = Screens.show(activity, adapter);
    }

    private View cell(int position, int id) {
        return Screens.row(list, position).findViewById(id);
    }

    private String footer() {
        // The footer is always the adapter's last item, so with six items this reads row 5.
        return Screens.text(Screens.row(list, adapter.getItemCount() - 1), R.id.foot_tips);
    }

    @Test
    public void showsTwoVideosARowAndOpensTheTappedOne() {
        // Ten videos at two per row give five rows, and the footer row makes six.
        assertEquals(6, adapter.getItemCount());
        assertEquals(videos.get(0).getTitle(), Screens.text(Screens.row(list, 0), R.id.title1));
        assertEquals(videos.get(1).getTitle(), Screens.text(Screens.row(list, 0), R.id.title2));
        // The second cell of row 0 holds video 1, so this tap should open that video and not video
        // 0.
        cell(0, R.id.image2).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The component and the long "id" extra are joined into one string so a single assertion
        // checks both. A missing extra would read as 0.
        assertEquals(ArticleActivity.class.getName() + " " + videos.get(1).getId(),
                next.getComponent().getClassName() + " " + next.getLongExtra("id", 0));
        // While more pages may still come, scrolling to the end shows the loading footer.
        Screens.scrollToEnd(list);
        assertEquals("加载中...", footer());
    }

    @Test
    public void theBlankCellOfAnOddLastRowOpensNothingAndTheEndIsShown() {
        // Thirteen videos make six full rows, then row 6 holding video 12 alone, then the footer:
        // eight items.
        adapter.appendData(Screens.mediaVideos(2));
        Screens.scrollToEnd(list);
        assertEquals(8, adapter.getItemCount());
        assertEquals("", Screens.text(Screens.row(list, 6), R.id.title2));
        cell(6, R.id.image2).performClick();
        cell(6, R.id.title2).performClick();
        // Neither the blank image nor the blank title of the odd last row may start an activity,
        // so nothing is queued.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Only an empty append switches the footer to its end text, after the main looper has
        // idled.
        adapter.appendData(new ArrayList<>());
        Screens.idle(50);
        assertEquals("没有更多了", footer());
    }

    @Test
    public void aVideoWithSeveralCoversShowsTheFirst() {
        // Covers are one comma-separated string. The cell is expected to load only the first
        // entry.
        videos.get(0).setCovers(Screens.files("cover1.png") + "," + Screens.files("cover2.png"));
        // Row 0 only rebinds with the new covers once it is notified.
        adapter.notifyItemChanged(0);
        Screens.idle(50);
        ImageView image = (ImageView) cell(0, R.id.image1);
        Screens.until("the first cover", () -> image.getDrawable() instanceof BitmapDrawable);
    }
}
