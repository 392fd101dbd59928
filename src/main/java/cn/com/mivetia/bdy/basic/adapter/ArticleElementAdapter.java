/*
 * Drives a RecyclerView over a mixed list of page Elements and Articles, with one extra footer row
 * after the last entry. getItemViewType maps each entry to a view type: negative constants for the
 * Element kinds that get a container holder, and layout ids for article styles and the footer.
 * onCreateViewHolder inflates a layout and wraps it in the matching holder class, and
 * onBindViewHolder fills each row according to that class. Element rows parse the element's JSON
 * config and build a child view that loads its own data through request(). appendData sets
 * hasMore, which picks the footer text, and a delayed task on mHandler resets it.
 */
package cn.com.mivetia.bdy.basic.adapter;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.mivetia.bdy.basic.R;
import cn.com.mivetia.bdy.basic.common.IntentUtil;
import cn.com.mivetia.bdy.basic.common.tools.DateTimeUtil;
import cn.com.mivetia.bdy.basic.common.tools.DensityUtil;
import cn.com.mivetia.bdy.basic.entity.art.Article;
import cn.com.mivetia.bdy.basic.entity.element.ContentItem;
import cn.com.mivetia.bdy.basic.entity.element.SubjectMenu;
import cn.com.mivetia.bdy.basic.entity.page.Element;
import cn.com.mivetia.bdy.basic.glide.GlideUtil;
import cn.com.mivetia.bdy.basic.view.NiceImageView;
import cn.com.mivetia.bdy.basic.view.elements.BannerView;
import cn.com.mivetia.bdy.basic.view.elements.HorizontalVideoView;
import cn.com.mivetia.bdy.basic.view.elements.ListCommendView;
import cn.com.mivetia.bdy.basic.view.elements.SquareCommendView;
import cn.com.mivetia.bdy.basic.view.elements.SubjectMenuView;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import me.codeboy.android.aligntextview.AlignTextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleElementAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds only Element and Article objects, because any non-Element entry is cast to Article. It
     * is the list passed to the constructor, so appendData and refreshData add to the caller's
     * list, while cleanData swaps in a new one.
     */
    private List<Object> mList;
    private Activity mContext;
    private boolean showDesc;
    /**
     * Created in the constructor, so it posts to that thread's looper. It is used only for the
     * footer reset task.
     */
    private Handler mHandler;
    /**
     * Starts true, so the footer first shows the loading text. appendData sets it, and the
     * footer's delayed task sets it back to true.
     */
    private boolean hasMore = true;
    private int titleColor;
    /**
     * Read by getTitleView for every title. setTextSize takes sp by default, so the value 17 means
     * 17sp.
     */
    private int titleSize;

    /**
     * These four constants are negative, so they cannot clash with the positive app resource ids
     * that serve as the other view types.
     */
    private final int banner = -1;
    private final int content = -2;
    private final int video = -3;
    private final int subject = -4;

    public ArticleElementAdapter(List<Object> list, Activity mContext, boolean showDesc) {
        this.mList = list;
        this.mContext = mContext;
        this.showDesc = showDesc;
        this.mHandler = new Handler();
        titleColor = mContext.getResources().getColor(R.color.defaultTitleColor);
        titleSize = 17;
    }


    /**
     * getItemCount adds one slot, so a position equal to mList.size() is the footer.
     */
    public int getItemViewType(int position) {
        if (position == mList.size()) {
            return R.layout.bottom_more_item;
        }

        Object o = mList.get(position);
        if (o instanceof Element) {
            // Only element ids 1, 9, 15 and 8 get a container holder. Any other Element id falls
            // into the plain article layout, and binding then hides its row.
            switch (((Element) o).getElementid()) {
                case 1:
                    return banner;
                case 9:
                    return video;
                case 15:
                    return subject;
                case 8:
                    return content;
                default:
                    return R.layout.article_no_pic;
            }
        } else {
            // Article types 2 and 9 take the video layout before the style is checked.
            Article article = (Article) o;
            if (article.getType() == 2 || article.getType() == 9) {
                return R.layout.article_video;
            }
            int style;
            // A null style counts as 0. For example, style 3 gives the three-picture layout, while
            // 0, null or 5 give the no-picture layout.
            if (article.getStyle() == null) {
                style = 0;
            } else {
                style = article.getStyle();
            }
            switch (style) {
                case 1:
                    return R.layout.article_small_pic;
                case 2:
                    return R.layout.article_long_pic;
                case 3:
                    return R.layout.article_three_pic;
                case 4:
                    return R.layout.article_video;
                default:
                    return R.layout.article_no_pic;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == R.layout.bottom_more_item) {
            View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
            return new ViewHolderBottom(view);
        }

        // The four element kinds inflate the same container layout and differ only in holder
        // class, which onBindViewHolder uses to tell them apart.
        if (viewType == banner) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.article_element_container, parent, false);
            return new Banner(view);
        }

        if (viewType == subject) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.article_element_container, parent, false);
            return new Subject(view);
        }

        if (viewType == content) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.article_element_container, parent, false);
            return new Content(view);
        }

        if (viewType == video) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.article_element_container, parent, false);
            return new Video(view);
        }

        // These three layouts share ViewHolder, so each must provide title, source, date, readnum
        // and image views.
        if (viewType == R.layout.article_small_pic || viewType == R.layout.article_long_pic || viewType == R.layout.article_video) {
            View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
            return new ViewHolder(view);
        }
        if (viewType == R.layout.article_three_pic) {
            View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
            return new ViewHolderThree(view);
        }
        // Every remaining type, including article_no_pic chosen for unmatched Elements, gets
        // ViewHolderNoPic.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new ViewHolderNoPic(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Any JSONException from a malformed element config is only printed. The rest of that
        // item's binding is skipped, and the holder keeps whatever it showed before.
        // A row hidden for an earlier item is shown again; the branches below hide it as needed.
        holder.itemView.setVisibility(View.VISIBLE);
        try {
            if (holder instanceof Banner) {
                // Only Element entries get this holder type, so the cast holds here.
                String configJson = ((Element) mList.get(position)).getConfig();
                if (configJson != null) {
                    JSONObject config = new JSONObject(configJson);
                    // pic_width, pic_height, show_title and banner_ids are all required. A missing
                    // key makes getDouble, getInt or getString throw, which ends this bind in the
                    // outer catch.
                    double picWidth = config.getDouble("pic_width");
                    double picHeight = config.getDouble("pic_height");
                    boolean showTitle = config.getInt("show_title") == 1;
                    String ids = config.getString("banner_ids");

                    int measuredWidth = DensityUtil.getScreenWidth(mContext);
                    // The banner height in dp is the screen width in dp times picHeight /
                    // picWidth. For example, a 360dp-wide screen and a 750x300 picture give 360 *
                    // 300 / 750 = 144dp.
                    float measuredHeight = (float) (DensityUtil.px2dip(mContext, measuredWidth * 1.0F) * picHeight / picWidth);

                    // Ten dp are added to the height before it is converted back to pixels for
                    // BannerView, so the example becomes 154dp.
                    BannerView bannerView = new BannerView(mContext, showTitle, DensityUtil.dip2px(mContext, measuredHeight + 10.0F), ids);
                    ((Banner) holder).container.removeAllViews();
                    ((Banner) holder).container.addView(bannerView.getView());
                    // Each bind builds a new BannerView, swaps it into the container and then
                    // calls request(), so every rebind starts a fresh request.
                    bannerView.request();
                } else {
                    // An element without config collapses its row. The next bind of the holder
                    // shows it again.
                    holder.itemView.setVisibility(View.GONE);
                }
            } else if (holder instanceof Video) {
                String configJson = ((Element) mList.get(position)).getConfig();
                ContentItem item = new ContentItem();

                if (configJson != null) {
                    JSONObject config = new JSONObject(configJson);
                    // radio is optional. When it is absent, the item keeps the style a new
                    // ContentItem starts with.
                    if (config.has("radio")) {
                        item.setStyle(config.getInt("radio"));
                    }
                    // Style 1 reads subject_id, and any other style reads channel_id. Either key
                    // is required, as is show_title.
                    if (item.getStyle() == 1) {
                        item.setChannelId(config.getInt("subject_id"));
                    } else {
                        item.setChannelId(config.getInt("channel_id"));
                    }
                    boolean showTitle = config.getInt("show_title") == 1;
                    item.setShowTitle(showTitle);
                    item.setTitle(((Element) mList.get(position)).getTitle());

                    HorizontalVideoView view = new HorizontalVideoView(mContext, item, null);
                    ((Video) holder).container.removeAllViews();
                    ((Video) holder).container.addView(view.getView());
                    view.request();
                } else {
                    holder.itemView.setVisibility(View.GONE);
                }
            } else if (holder instanceof Content) {
                String configJson = ((Element) mList.get(position)).getConfig();
                ContentItem item = new ContentItem();

                if (configJson != null) {
                    JSONObject config = new JSONObject(configJson);
                    // channel_id, random_grab, show_more, show_title and style are required, and a
                    // flag counts as true only when its value is 1. count is optional.
                    item.setChannelId(config.getInt("channel_id"));
                    item.setRandomGrab(config.getInt("random_grab") == 1);
                    item.setShowMore(config.getInt("show_more") == 1);
                    item.setShowTitle(config.getInt("show_title") == 1);
                    item.setStyle(config.getInt("style"));
                    item.setTitle(((Element) mList.get(position)).getTitle());

                    if (config.has("count")) {
                        item.setCount(config.getInt("count"));
                    }

                    ((Content) holder).container.removeAllViews();
                    // Style 1 gets a list view and style 0 a square view. Any other style leaves
                    // the cleared container empty while the row stays visible.
                    if (item.getStyle() == 1) {
                        ListCommendView view = new ListCommendView(mContext, item, null);
                        ((Content) holder).container.addView(view.getView());
                        view.request();
                    } else if (item.getStyle() == 0) {
                        SquareCommendView view = new SquareCommendView(mContext, item, null);
                        ((Content) holder).container.addView(view.getView());
                        view.request();
                    }
                } else {
                    holder.itemView.setVisibility(View.GONE);
                }
            } else if (holder instanceof Subject) {
                String configJson = ((Element) mList.get(position)).getConfig();
                List<SubjectMenu> list = new ArrayList<>();

                if (configJson != null) {
                    // This inner catch keeps the menus parsed before a bad entry and still shows
                    // them. For the other element kinds, a JSON error skips the rest of the bind.
                    try {
                        JSONObject config = new JSONObject(configJson);
                        JSONArray jsonArray = config.getJSONArray("sids");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json = jsonArray.getJSONObject(i);
                            // Both times must match yyyy-MM-dd HH:mm:ss. The clock is read again
                            // for each entry.
                            long startTime = new DateTimeUtil(json.getString("startTime"), "yyyy-MM-dd HH:mm:ss").getMilliSeconds();
                            long endTime = new DateTimeUtil(json.getString("endTime"), "yyyy-MM-dd HH:mm:ss").getMilliSeconds();
                            long now = System.currentTimeMillis();

                            // A menu is kept only when isShow is 1 and now lies strictly between
                            // start and end. For example, start 10:00, end 12:00 and now 11:00 is
                            // kept, while now exactly 12:00 is not.
                            if (json.getInt("isShow") == 1 && startTime < now && endTime > now) {
                                SubjectMenu menu = new SubjectMenu();
                                menu.setTitle(json.getString("title"));
                                menu.setTags(json.getString("tags"));
                                menu.setSubtitle(json.getString("subtitle"));
                                menu.setLink(json.getString("link"));
                                list.add(menu);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    ((Subject) holder).container.removeAllViews();
                    ((Subject) holder).container.addView(new SubjectMenuView(mContext, list).getView());
                } else {
                    holder.itemView.setVisibility(View.GONE);
                }
            } else if (holder instanceof ViewHolderBottom) {
                // While hasMore is true, the footer shows the loading text.
                if (hasMore) {
                    ((ViewHolderBottom) holder).tips.setVisibility(View.VISIBLE);
                    ((ViewHolderBottom) holder).tips.setText("加载中...");
                } else {
                    ((ViewHolderBottom) holder).tips.setVisibility(View.VISIBLE);
                    ((ViewHolderBottom) holder).tips.setText("没有更多了");
                    // One second after the no-more text appears, this task hides the tip, sets
                    // hasMore back to true and restores the loading text, so the next bind of the
                    // footer shows loading again.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((ViewHolderBottom) holder).tips.setVisibility(View.GONE);
                            // This is changed without a notify call, so it takes effect only at
                            // the footer's next bind.
                            hasMore = true;
                            ((ViewHolderBottom) holder).tips.setText("加载中...");
                        }
                    }, 1000);
                }
            } else if (holder instanceof ViewHolder) {
                // The title LinearLayout is cleared before a new title view is added, so a
                // recycled row never holds two titles.
                final Article article = (Article) mList.get(position);

                ((ViewHolder) holder).title.removeAllViews();
                ((ViewHolder) holder).title.addView(getTitleView(article.getTitle()));

                // An empty or null source falls back to the author. If the author is empty too,
                // the source view is hidden.
                String source = article.getSource();
                if (source == null | TextUtils.isEmpty(source)) {
                    source = article.getAuthor();
                }

                if (source == null || "".equals(source)) {
                    ((ViewHolder) holder).source.setVisibility(View.GONE);
                } else {
                    // Only the first 8 chars are shown, so a 10-char source "0123456789" displays
                    // as "01234567".
                    if (source.length() > 8) {
                        source = source.substring(0, 8);
                    }
                    ((ViewHolder) holder).source.setText(source);
                    ((ViewHolder) holder).source.setVisibility(View.VISIBLE);
                }

                // With showDesc off, both date and read count are hidden. With it on, the date
                // comes from DateTimeUtil.showDate.
                if (showDesc) {
                    ((ViewHolder) holder).date.setText(new DateTimeUtil(article.getPubtime()).showDate());
                    ((ViewHolder) holder).date.setVisibility(View.VISIBLE);
                    // The read count is written only when it is present and positive. Otherwise
                    // the TextView is cleared of a recycled row's text.
                    if (article.getReadedNum() != null && article.getReadedNum() > 0) {
                        ((ViewHolder) holder).readnum.setText(MessageFormat.format("{0}阅读", article.getReadedNum()));
                    } else {
                        ((ViewHolder) holder).readnum.setText("");
                    }
                } else {
                    ((ViewHolder) holder).date.setVisibility(View.GONE);
                    ((ViewHolder) holder).readnum.setVisibility(View.GONE);
                }

                // Only style 2 with both picture sizes set resizes the image, to full width minus
                // 24dp at the picture's aspect ratio. For example, a 1080px screen at density 3
                // gives 1008px = 336dp, and a 600x400 picture then gets 224dp = 672px of height.
                if (article.getStyle() != null && article.getStyle() == 2) {
                    if (article.getPicWidth() != null && article.getPicHeight() != null) {
                        ViewGroup.LayoutParams layoutParams = ((ViewHolder) holder).image.getLayoutParams();
                        layoutParams.width = DensityUtil.getScreenWidth(mContext) - DensityUtil.dip2px(mContext, 24);
                        layoutParams.height = DensityUtil.dip2px(mContext, DensityUtil.px2dip(mContext, layoutParams.width * 1.0F) * article.getPicHeight() / article.getPicWidth());
                    }
                }

                // Covers is passed whole as one image URL with a 6-unit corner radius.
                GlideUtil.RoundedCornerLoader(mContext, article.getCovers(), ((ViewHolder) holder).image, R.drawable.bg_gray, 6);
                // A tap opens the article. If the read count exists, the tap adds one and rebinds
                // this position with payload 0, so the new count shows. The position is the one
                // captured at bind time.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        IntentUtil.openArticle(article, mContext);
                        if (article.getReadedNum() != null) {
                            article.setReadedNum(article.getReadedNum() + 1);
                            notifyItemChanged(position, 0);
                        }
                    }
                });
            } else if (holder instanceof ViewHolderThree) {
                final Article article = (Article) mList.get(position);

                ((ViewHolderThree) holder).title.removeAllViews();
                ((ViewHolderThree) holder).title.addView(getTitleView(article.getTitle()));

                String source = article.getSource();
                if (source == null | TextUtils.isEmpty(source)) {
                    source = article.getAuthor();
                }

                if (source == null || "".equals(source)) {
                    ((ViewHolderThree) holder).source.setVisibility(View.GONE);
                } else {
                    if (source.length() > 8) {
                        source = source.substring(0, 8);
                    }
                    ((ViewHolderThree) holder).source.setText(source);
                    ((ViewHolderThree) holder).source.setVisibility(View.VISIBLE);
                }

                if (showDesc) {
                    ((ViewHolderThree) holder).date.setText(new DateTimeUtil(article.getPubtime()).showDate());
                    ((ViewHolderThree) holder).date.setVisibility(View.VISIBLE);
                    if (article.getReadedNum() != null && article.getReadedNum() > 0) {
                        ((ViewHolderThree) holder).readnum.setText(MessageFormat.format("{0}阅读", article.getReadedNum()));
                    } else {
                        ((ViewHolderThree) holder).readnum.setText("");
                    }
                } else {
                    ((ViewHolderThree) holder).date.setVisibility(View.GONE);
                    ((ViewHolderThree) holder).readnum.setVisibility(View.GONE);
                }

                // Covers is a comma-separated URL list, and only the first three are used. For
                // example, "a,b" gives pic1 "a", pic2 "b" and pic3 stays "".
                String pic1 = "", pic2 = "", pic3 = "";
                if (article.getCovers() != null) {
                    String[] picUrls = article.getCovers().split(",");
                    if (picUrls.length > 0) {
                        pic1 = picUrls[0];
                    }
                    if (picUrls.length > 1) {
                        pic2 = picUrls[1];
                    }
                    if (picUrls.length > 2) {
                        pic3 = picUrls[2];
                    }
                }

                // The three images split the screen width minus 36dp, each 3/4 as tall as wide.
                // For example, at density 3 a 1080px screen gives (1080 - 108) / 3 = 324px = 108dp
                // wide and 81dp = 243px high.
                int width = (DensityUtil.getScreenWidth(mContext) - DensityUtil.dip2px(mContext, 36)) / 3;
                int height = DensityUtil.dip2px(mContext, DensityUtil.px2dip(mContext, width * 1.0F) * 3.0F / 4.0F);
                ViewGroup.LayoutParams layoutParams1 = ((ViewHolderThree) holder).image1.getLayoutParams();
                layoutParams1.width = width;
                layoutParams1.height = height;
                ((ViewHolderThree) holder).image1.setLayoutParams(layoutParams1);

                ViewGroup.LayoutParams layoutParams2 = ((ViewHolderThree) holder).image2.getLayoutParams();
                layoutParams2.width = width;
                layoutParams2.height = height;
                ((ViewHolderThree) holder).image2.setLayoutParams(layoutParams2);

                ViewGroup.LayoutParams layoutParams3 = ((ViewHolderThree) holder).image3.getLayoutParams();
                layoutParams3.width = width;
                layoutParams3.height = height;
                ((ViewHolderThree) holder).image3.setLayoutParams(layoutParams3);

                // All three loads use the same placeholder and radius, whether or not a URL was
                // found.
                GlideUtil.RoundedCornerLoader(mContext, pic1, ((ViewHolderThree) holder).image1, R.drawable.bg_gray, 6);
                GlideUtil.RoundedCornerLoader(mContext, pic2, ((ViewHolderThree) holder).image2, R.drawable.bg_gray, 6);
                GlideUtil.RoundedCornerLoader(mContext, pic3, ((ViewHolderThree) holder).image3, R.drawable.bg_gray, 6);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        IntentUtil.openArticle(article, mContext);
                        if (article.getReadedNum() != null) {
                            article.setReadedNum(article.getReadedNum() + 1);
                            notifyItemChanged(position, 0);
                        }
                    }
                });
            } else if (mList.get(position) instanceof Element) {
                // An element this list has no holder for is not an article: its row is hidden.
                holder.itemView.setVisibility(View.GONE);
            } else {
                // Articles here bind title, source, date and read count only, because the
                // no-picture layout has no image view.
                final Article article = (Article) mList.get(position);

                ((ViewHolderNoPic) holder).title.removeAllViews();
                ((ViewHolderNoPic) holder).title.addView(getTitleView(article.getTitle()));

                String source = article.getSource();
                if (source == null | TextUtils.isEmpty(source)) {
                    source = article.getAuthor();
                }

                if (source == null || "".equals(source)) {
                    ((ViewHolderNoPic) holder).source.setVisibility(View.GONE);
                } else {
                    if (source.length() > 8) {
                        source = source.substring(0, 8);
                    }
                    ((ViewHolderNoPic) holder).source.setText(source);
                    ((ViewHolderNoPic) holder).source.setVisibility(View.VISIBLE);
                }

                if (showDesc) {
                    ((ViewHolderNoPic) holder).date.setText(new DateTimeUtil(article.getPubtime()).showDate());
                    ((ViewHolderNoPic) holder).date.setVisibility(View.VISIBLE);
                    if (article.getReadedNum() != null && article.getReadedNum() > 0) {
                        ((ViewHolderNoPic) holder).readnum.setText(MessageFormat.format("{0}阅读", article.getReadedNum()));
                    } else {
                        ((ViewHolderNoPic) holder).readnum.setText("");
                    }
                } else {
                    ((ViewHolderNoPic) holder).date.setVisibility(View.GONE);
                    ((ViewHolderNoPic) holder).readnum.setVisibility(View.GONE);
                }

                // This listener behaves like the ones for the picture rows: it opens the article,
                // bumps a non-null read count and rebinds the position.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        IntentUtil.openArticle(article, mContext);
                        if (article.getReadedNum() != null) {
                            article.setReadedNum(article.getReadedNum() + 1);
                            notifyItemChanged(position, 0);
                        }
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Banner, Video, Content and Subject hold the same container view and differ only by class.
     * The container is refilled on each bind.
     */
    static class Banner extends RecyclerView.ViewHolder {
        LinearLayout container;

        public Banner(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.container);
        }
    }

    static class Video extends RecyclerView.ViewHolder {
        LinearLayout container;

        public Video(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.container);
        }
    }

    static class Content extends RecyclerView.ViewHolder {
        LinearLayout container;

        public Content(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.container);
        }
    }

    static class Subject extends RecyclerView.ViewHolder {
        LinearLayout container;

        public Subject(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.container);
        }
    }

    /**
     * This holder is shared by the small-picture, long-picture and video article layouts.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout title;
        TextView date;
        TextView source;
        TextView readnum;
        NiceImageView image;

        public ViewHolder(View view) {
            super(view);
            title = (LinearLayout) view.findViewById(R.id.title);
            source = (TextView) view.findViewById(R.id.source);
            date = (TextView) view.findViewById(R.id.date);
            readnum = (TextView) view.findViewById(R.id.readnum);
            image = (NiceImageView) view.findViewById(R.id.image);
        }
    }

    static class ViewHolderNoPic extends RecyclerView.ViewHolder {
        LinearLayout title;
        TextView date;
        TextView source;
        TextView readnum;

        public ViewHolderNoPic(View view) {
            super(view);
            title = (LinearLayout) view.findViewById(R.id.title);
            source = (TextView) view.findViewById(R.id.source);
            date = (TextView) view.findViewById(R.id.date);
            readnum = (TextView) view.findViewById(R.id.readnum);
        }
    }

    /**
     * The three image views are resized on every bind to equal thirds of the row width.
     */
    static class ViewHolderThree extends RecyclerView.ViewHolder {
        LinearLayout title;
        TextView date;
        TextView source;
        TextView readnum;
        LinearLayout imglist;
        NiceImageView image1;
        NiceImageView image2;
        NiceImageView image3;

        ViewHolderThree(View view) {
            super(view);
            title = (LinearLayout) view.findViewById(R.id.title);
            source = (TextView) view.findViewById(R.id.source);
            date = (TextView) view.findViewById(R.id.date);
            readnum = (TextView) view.findViewById(R.id.readnum);
            imglist = (LinearLayout) view.findViewById(R.id.imglist);
            image1 = (NiceImageView) view.findViewById(R.id.image1);
            image2 = (NiceImageView) view.findViewById(R.id.image2);
            image3 = (NiceImageView) view.findViewById(R.id.image3);
        }
    }

    /**
     * The footer holder holds one tip TextView whose text and visibility follow hasMore.
     */
    static class ViewHolderBottom extends RecyclerView.ViewHolder {
        TextView tips;

        ViewHolderBottom(View view) {
            super(view);
            tips = (TextView) view.findViewById(R.id.foot_tips);
        }
    }

    /**
     * The extra slot is the footer, so an empty list still shows one row.
     */
    @Override
    public int getItemCount() {
        return mList.size() + 1;
    }

    /**
     * A new AlignTextView is built for each bind, limited to two lines and using the adapter's
     * title color and size.
     */
    private AlignTextView getTitleView(String title) {
        final AlignTextView view = new AlignTextView(mContext);
        view.setMaxLines(2);
        view.setTextSize(titleSize);
        view.setTextColor(titleColor);
        view.setText(title);
        return view;
    }

    /**
     * A null argument means no more data. hasMore goes false and the footer slot rebinds to show
     * the no-more text.
     */
    public void appendData(List<Object> addList) {
        if (addList == null) {
            hasMore = false;
            notifyItemChanged(mList.size());
        } else {
            // The footer's old slot now holds the first new item; the other new items and the
            // footer are inserted after it, so a list showing its top keeps showing it.
            int index = mList.size();
            mList.addAll(addList);
            if (addList.size() > 0) {
                notifyItemChanged(index);
                notifyItemRangeInserted(index + 1, addList.size());
            }
            // hasMore stays true only if items were added and the list now has more than 10. For
            // example, adding 8 to an empty list gives 8, so false, while adding 5 more gives 13,
            // so true. An empty addList always gives false.
            hasMore = addList.size() > 0 && mList.size() > 10;
            if (!hasMore) {
                // After the add, the footer sits at position mList.size().
                notifyItemChanged(mList.size());
            }
        }
    }

    /**
     * New entries go to the front, and every row is rebound. hasMore is left as it was.
     */
    public void refreshData(List<Object> addList) {
        mList.addAll(0, addList);
        notifyDataSetChanged();
    }


    /**
     * The list is replaced rather than cleared, so the list the caller passed in keeps its entries
     * but is no longer read by the adapter.
     */
    public void cleanData() {
        mList = new ArrayList<>();
        notifyDataSetChanged();
    }
}
