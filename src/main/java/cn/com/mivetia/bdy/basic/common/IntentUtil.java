package cn.com.mivetia.bdy.basic.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.com.mivetia.bdy.basic.activity.ArticleActivity;
import cn.com.mivetia.bdy.basic.activity.ChannelActivity;
import cn.com.mivetia.bdy.basic.activity.LinkActivity;
import cn.com.mivetia.bdy.basic.activity.LiveActivity;
import cn.com.mivetia.bdy.basic.entity.art.AliItem;
import cn.com.mivetia.bdy.basic.entity.art.Album;
import cn.com.mivetia.bdy.basic.entity.art.Article;
import cn.com.mivetia.bdy.basic.entity.live.Domain;

import java.util.ArrayList;

/**
 * Opens the app's screens. A context that is not an Activity starts them in a new task.
 */
public class IntentUtil {

    public static void openLink(String link, Context ctx) {
        // No title is passed; LinkActivity gets null for "title".
        openLink(link, ctx, null);
    }

    /**
     * A web page in LinkActivity ("url", "title").
     */
    public static void openLink(String link, Context ctx, String title) {
        Intent intent = new Intent(ctx, LinkActivity.class);
        intent.putExtra("url", link);
        intent.putExtra("title", title);
        start(ctx, intent);
    }

    /**
     * The article page, ArticleActivity ("id", "divcol"), whatever the article's type.
     */
    public static void openArticle(Article article, Context ctx) {
        Intent intent = new Intent(ctx, ArticleActivity.class);
        // The id is cast to long so the extra is stored as a long. getLongExtra returns its
        // default for an extra stored as an int.
        intent.putExtra("id", (long) article.getId());
        intent.putExtra("divcol", article.getDivcol());
        start(ctx, intent);
    }

    public static void openArticle(AliItem item, Context ctx) {
        openArticle(item.getArticle(), ctx);
    }

    /**
     * The album's articles in ChannelActivity ("album").
     */
    public static void openAlbum(Album album, Context ctx) {
        Intent intent = new Intent(ctx, ChannelActivity.class);
        // Album has to be Serializable or Parcelable for this putExtra overload to compile.
        intent.putExtra("album", album);
        start(ctx, intent);
    }

    /**
     * A channel's articles in ChannelActivity ("channelid").
     */
    public static void openChannel(int id, Context ctx) {
        Intent intent = new Intent(ctx, ChannelActivity.class);
        intent.putExtra("channelid", id);
        start(ctx, intent);
    }

    /**
     * A live stream in LiveActivity ("domain", "list", "hasProgram").
     */
    public static void openLive(Domain domain, ArrayList<Domain> list, Context ctx, boolean hasProgram) {
        Intent intent = new Intent(ctx, LiveActivity.class);
        intent.putExtra("domain", domain);
        // Every Domain goes into the intent as a Parcelable, so a long list makes a large intent.
        intent.putParcelableArrayListExtra("list", list);
        intent.putExtra("hasProgram", hasProgram);
        start(ctx, intent);
    }

    private static void start(Context ctx, Intent intent) {
        if (!(ctx instanceof Activity)) {
            // Starting an activity from a non-Activity context without this flag makes the
            // platform throw.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }
}
