package cn.com.mivetia.bdy.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.com.mivetia.bdy.basic.activity.PageActivity;
import cn.com.mivetia.bdy.basic.entity.art.Article;
import cn.com.mivetia.bdy.basic.retrofit.RetrofitFactory;
import cn.com.mivetia.bdy.basic.retrofit.media.MediaService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import portal.PortalServer;

/**
 * The tests' one helper: fresh app singletons for each test's Application, waiting for the app's
 * answers (its calls run on Schedulers.io() and post to the paused main looper), opening screens as
 * the launcher does, a user's gestures on the real views, and reading what the screens show.
 */
public final class Screens {
    private Screens() {
    }

    // ---- a fresh start for each test's Application ----

    /**
     * RetrofitFactory anew, on this test's portal stand-in (started here if it is not yet). For
     * @Before. The factory keeps the first Application it sees, and Robolectric makes one per test,
     * so a factory left from an earlier test reads the token header from that test's preferences;
     * one made before the stand-in started keeps the default address. And each Robolectric sandbox
     * (one per SDK and graphics mode) loads its own PortalServer, whose start points the
     * `portal.url` and `upload.url` settings at its own server: the settings are pointed back at
     * the server of this test's sandbox, whose data the test reads.
     */
    public static void freshRetrofit() {
        String url = PortalServer.start().url();
        System.setProperty("portal.url", url);
        System.setProperty("upload.url", url);
        // Clearing the singleton makes the next getInstance build a factory on this test's
        // Application, with the settings above. That is why the settings are set first.
        ReflectionHelpers.setStaticField(RetrofitFactory.class, "mRetrofitFactory", null);
    }

    /** FileProvider keeps the roots it first saw; here every test has its own files dir. */
    public static void freshFileProvider() {
        // With the cache empty, the next FileProvider lookup reads the roots again for this test's
        // files dir.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    // ---- waiting ----

    /** Idles the main looper until done holds, at most ten seconds (then fails naming what). */
    public static void until(String what, BooleanSupplier done) {
        // The deadline uses wall time, not the looper's clock. idle(0) never moves that clock, and
        // the answers come from io threads in real time.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // This idles before checking, so the condition gets one last look after the deadline
            // passes before the test fails.
            idle(0);
            if (done.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            // The nap lets io threads post their answers between rounds.
            nap();
        }
    }

    /** Lets posted work and answers already under way arrive (for checks that nothing happens). */
    public static void settle() {
        // There is no condition here, only about half a second of rounds (25 x 20 ms). A check
        // after it proves only that nothing arrived within that time.
        for (int i = 0; i < 25; i++) {
            idle(0);
            nap();
        }
    }

    /** Lets ms pass on the main looper's clock, running what falls due (0: what is due now). */
    public static void idle(long ms) {
        // With 0 this runs only tasks already due. A larger ms moves the paused looper's clock, so
        // delayed posts fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void nap() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets ms pass, drawing the screen each frame, so view animations run. */
    public static void frames(Activity activity, int ms) {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor's current size, so the screen must be laid out first. A zero
        // width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // There is one frame every 16 ms, and ms rounds up to whole frames. For example, 100 gives
        // 7 frames and 112 ms.
        for (int t = 0; t < ms; t += 16) {
            idle(16);
            root.draw(new Canvas(bitmap));
        }
    }

    // ---- opening screens ----

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the screen through create, start and resume and makes it visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The screen of page id, as the launcher opens it. */
    public static PageActivity open(int id) {
        return start(PageActivity.class, new Intent(RuntimeEnvironment.getApplication(), PageActivity.class).putExtra("data", id));
    }

    /** The screen of page id once its fragment has its view. */
    public static PageActivity page(int id) {
        PageActivity page = open(id);
        until("page " + id, () -> fragment(page) != null && fragment(page).getView() != null);
        return page;
    }

    /** The fragment the screen shows in its fragment_container, or null. */
    public static Fragment fragment(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Opens the account screen the intent names, types phone and password and taps the button. */
    public static <A extends Activity> A submit(Class<A> type, Intent intent, int button, String phone, String pwd) {
        A screen = start(type, intent);
        ((EditText) screen.findViewById(R.id.phone)).setText(phone);
        ((EditText) screen.findViewById(R.id.pwd)).setText(pwd);
        // performClick runs the listener at once, but the request's answer comes later. Callers
        // wait for it with until().
        screen.findViewById(button).performClick();
        return screen;
    }

    /** Measures and lays the view out on a 1080 x 1920 screen. */
    public static void layout(View view) {
        // EXACTLY fixes the size whatever the views ask for.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    public static void layout(Activity activity) {
        layout(activity.getWindow().getDecorView());
    }

    /** A RecyclerView listing top down, not yet shown. */
    public static RecyclerView list(Context context) {
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        return list;
    }

    /** The adapter in a RecyclerView filling the activity, laid out. */
    /** After a tap whose request is answered 401: its one resend runs 2 s later, and no other follows. */
    public static void resentOnlyOnce() {
        // This lets the 401 answer arrive. idle(2000) then moves the clock to when the resend
        // falls due.
        settle();
        idle(2000);
        settle();
        // This adds a request of the test's own to that path. Any request the app sent in the next
        // 2.5 s would replace it as the last one.
        mediaVideos(2);
        idle(2500);
        settle();
        assertEquals("cms/app/media/artlist", PortalServer.start().lastRequest().path);
    }

    /** Records the adapter's notices from now on: "start+count" for an insert, "~start" for a change. */
    public static List<String> notices(RecyclerView.Adapter<?> adapter) {
        List<String> told = new ArrayList<>();
        // Only notices after registration are recorded. Moves and removals are not recorded.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int start, int count) {
                // A change keeps only its start, so "~2" stands for any count.
                told.add("~" + start);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                told.add(start + "+" + count);
            }
        });
        return told;
    }

    public static RecyclerView show(Activity activity, RecyclerView.Adapter<?> adapter) {
        RecyclerView list = list(activity);
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Running 50 ms of the looper lets the first layout pass bind rows before the list is
        // returned.
        idle(50);
        return list;
    }

    // ---- gestures ----

    /** A finger from y0 to y1 on view (in 440 ms). */
    public static void drag(View view, float y0, float y1) {
        long t = SystemClock.uptimeMillis();
        // The drag runs down the middle of the view's width.
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves 40 ms apart split the distance evenly. For example, y0 = 100 and y1 = 200
            // give 110, 120, ..., 200, then the up at 440 ms.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40 * i, MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 440, MotionEvent.ACTION_UP, x, y1, 0));
    }

    /** A drag down from a quarter of the way by the layout's height starts the spinner, then refresh. */
    public static void pull(SwipeRefreshLayout swipe) {
        // The finger starts a quarter down and moves a full height. For a height of 800, that is
        // 200 to 1000.
        float y = swipe.getHeight() / 4f;
        drag(swipe, y, y + swipe.getHeight());
        assertTrue("the pull starts the spinner", swipe.isRefreshing());
        refresh(swipe);
    }

    /**
     * Calls the layout's refresh listener, as the end of the spinner's move does (Robolectric
     * doesn't run that animation).
     */
    public static void refresh(SwipeRefreshLayout swipe) {
        // This reads the library's private field mListener, so a rename there breaks it.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
    }

    /** Scrolls as a swipe does, to the last item, and lets the scroll come to rest. */
    public static void scrollToEnd(RecyclerView list) {
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        // At least ten 20 ms steps run, since a smooth scroll may not be under way on the first.
        // After that, the steps go on until the list reports idle.
        for (int i = 0; i < 10 || list.getScrollState() != RecyclerView.SCROLL_STATE_IDLE; i++) {
            idle(20);
        }
    }

    // ---- what the screens show ----

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The texts of the visible TextViews under view, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is not VISIBLE drops its whole subtree. Views that are VISIBLE but clipped
        // or scrolled out are still listed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and EditTexts are TextViews, so their texts are listed too.
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The first TextView under view showing text, or null. */
    public static View withText(View view, String text) {
        // contentEquals matches styled text by its characters. The search is depth-first in child
        // order, and unlike texts() it ignores visibility.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The row at the adapter position, null while it (or the list) is not there. */
    public static View row(RecyclerView list, int position) {
        // A position with no bound row, scrolled off or not yet laid out, gives null. That is why
        // callers poll with until().
        RecyclerView.ViewHolder holder = list == null ? null : list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** An article row's title (an AlignTextView in its "title" box). */
    public static String title(View row) {
        // The first child of the title box must be the TextView, or the cast throws.
        return ((TextView) ((ViewGroup) row.findViewById(R.id.title)).getChildAt(0)).getText().toString();
    }

    // ---- the portal stand-in ----

    /** The app's service of that type, as its screens make it (no url or Authorization header). */
    public static <S> S service(Class<S> type) {
        // getInstance uses this test's Application, so freshRetrofit must have run first.
        return RetrofitFactory.getInstance(RuntimeEnvironment.getApplication()).getRetrofit(false, false).create(type);
    }

    /** Page page (of 10) of the stand-in's media 2 videos, as MediaVideoFragment asks for them. */
    public static List<Article> mediaVideos(int page) {
        // blockingFirst waits on the calling thread, so no looper idling is needed here.
        return service(MediaService.class).arts("2", 2, page, 10, false).blockingFirst().getData().getRecords();
    }

    /** Where the stand-in serves the file name (stubs/portal/files). */
    public static String files(String name) {
        return PortalServer.start().host() + "/files/" + name;
    }
}
