package cn.com.mivetia.bdy.basic.video;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.mivetia.bdy.basic.entity.art.Article;
import cn.com.mivetia.bdy.basic.retrofit.RetrofitFactory;
import cn.com.mivetia.bdy.basic.retrofit.media.MediaService;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/** Test helper for the video tests. */
final class Screens {
    private Screens() {
    }

    /** RetrofitFactory keeps the first caller's context, in one JVM an earlier test's (and its token). */
    static void freshRetrofit() throws ReflectiveOperationException {
        Field instance = RetrofitFactory.class.getDeclaredField("mRetrofitFactory");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Page page (of 10) of the stand-in's media 2 videos, as MediaVideoFragment asks for them. */
    static List<Article> mediaVideos(Context ctx, int page) {
        return RetrofitFactory.getInstance(ctx).getRetrofit(false, false).create(MediaService.class)
                .arts("2", 2, page, 10, false).blockingFirst().getData().getRecords();
    }

    /** The adapter in a RecyclerView filling the activity, laid out. */
    static RecyclerView show(Activity activity, RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        frame();
        return list;
    }

    /** Lets a frame pass (layouts asked for are done). */
    static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Scrolls as a swipe does, to the last item, and lets the scroll come to rest. */
    static void scrollToEnd(RecyclerView list) {
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        for (int i = 0; i < 10 || list.getScrollState() != RecyclerView.SCROLL_STATE_IDLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** The first TextView under view showing text, or null. */
    static View withText(View view, String text) {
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
}
