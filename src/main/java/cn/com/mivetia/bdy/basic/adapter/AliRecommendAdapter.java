/*
 * Shows a list of AliItem rows, each wrapping an Article, in a RecyclerView that adds one footer
 * row at the end for load-more status. getItemViewType chooses a layout resource from the
 * article's style, and that ID is also the view type that onCreateViewHolder inflates and maps to
 * one of four holder classes. Binding fills the title, source, date and read count, sizes and
 * loads the covers, and sets a click that opens the item and raises its read count. appendData,
 * refreshData and refreshAll change the list, and appendData also sets the hasMore flag that
 * decides the footer text; a Handler sets that flag back one second after the end text appears.
 */
package cn.com.mivetia.bdy.basic.adapter;

import android.app.Activity;
import android.os.Handler;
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
import cn.com.mivetia.bdy.basic.entity.art.AliItem;
import cn.com.mivetia.bdy.basic.entity.art.Article;
import cn.com.mivetia.bdy.basic.glide.GlideUtil;
import cn.com.mivetia.bdy.basic.view.NiceImageView;

import java.text.MessageFormat;
import java.util.List;

import me.codeboy.android.aligntextview.AlignTextView;

public class AliRecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<AliItem> mList;
    private Activity mContext;
    /**
     * Applied to every title view that getTitleView builds; titleSize is set to 17 in the
     * constructor.
     */
    private int titleColor;
    private int titleSize;
    /**
     * Set once in the constructor; when false, the date and read count are hidden in every row.
     */
    private boolean showDesc;
    /**
     * Created in the constructor, so it posts to the Looper of the thread that built the adapter.
     */
    private Handler mHandler;
    /**
     * True makes the footer show the loading text; false makes it show the end text, and the
     * footer bind then sets it back to true after one second.
     */
    private boolean hasMore = true;

    public AliRecommendAdapter(List<AliItem> list, Activity context, boolean showDesc) {
        this.mList = list;
        this.mContext = context;
        this.showDesc = showDesc;

        mHandler = new Handler();

        titleColor = this.mContext.getResources().getColor(R.color.defaultTitleColor);
        titleSize = 17;
    }

    @Override
    public int getItemViewType(int position) {
        // The slot after the last item is the footer, because getItemCount returns one more than
        // the list size.
        if (position == mList.size()) {
            return R.layout.bottom_more_item;
        }

        Article article = mList.get(position).getArticle();

        // A null style counts as 0, and both 0 and any value not listed below select the
        // no-picture layout.
        int style = article.getStyle() == null ? 0 : article.getStyle();
        switch (style) {
            case 4:
                return R.layout.article_video;
            case 3:
                return R.layout.article_three_pic;
            case 2:
                return R.layout.article_long_pic;
            case 1:
                return R.layout.article_small_pic;
            default:
                return R.layout.article_no_pic;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is itself a layout resource ID, so it is inflated directly and then mapped
        // to a holder class.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        if (viewType == R.layout.bottom_more_item) {
            return new ViewHolderBottom(view);
        } else if (viewType == R.layout.article_small_pic || viewType == R.layout.article_long_pic || viewType == R.layout.article_video) {
            return new ViewHolder(view);
        } else if (viewType == R.layout.article_three_pic) {
            return new ViewHolderThree(view);
        } else {
            return new ViewHolderNoPic(view);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolderBottom) {
            // The text is set on both branches because the footer holder is rebound whenever
            // appendData notifies its position.
            if (hasMore) {
                ((ViewHolderBottom) holder).tips.setVisibility(View.VISIBLE);
                ((ViewHolderBottom) holder).tips.setText("加载中...");
            } else {
                ((ViewHolderBottom) holder).tips.setVisibility(View.VISIBLE);
                ((ViewHolderBottom) holder).tips.setText("没有更多了");
                // One second after the end text is shown, the footer is hidden and hasMore goes
                // back to true, so the next bind of the footer shows the loading text again.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((ViewHolderBottom) holder).tips.setVisibility(View.GONE);
                        hasMore = true;
                        ((ViewHolderBottom) holder).tips.setText("加载中...");
                    }
                }, 1000);
            }
        } else {
            if (holder instanceof ViewHolder) {
                final Article article = mList.get(position).getArticle();
                ViewHolder vh = (ViewHolder) holder;
                // The old title view is removed first; otherwise a recycled holder would keep
                // adding a new title view on every bind.
                vh.title.removeAllViews();
                vh.title.addView(getTitleView(article.getTitle()));

                // A null or empty source hides the field instead of showing a blank.
                if (article.getSource() != null && !"".equals(article.getSource())) {
                    vh.source.setText(article.getSource());
                    vh.source.setVisibility(View.VISIBLE);
                } else {
                    vh.source.setVisibility(View.GONE);
                }
                if (showDesc) {
                    if (article.getPubtime() != null) {
                        vh.date.setText(new DateTimeUtil(article.getPubtime()).showDate());
                    } else {
                        vh.date.setText("");
                    }
                    // A read count of zero or less is not shown; a missing date or count clears the
                    // text a recycled holder kept.
                    if (article.getReadedNum() != null && article.getReadedNum() > 0) {
                        vh.readnum.setText(MessageFormat.format("{0}阅读", article.getReadedNum()));
                    } else {
                        vh.readnum.setText("");
                    }
                } else {
                    // These are hidden only here and never made visible again, which holds because
                    // showDesc does not change after construction.
                    vh.date.setVisibility(View.GONE);
                    vh.readnum.setVisibility(View.GONE);
                }
                //长图按原图宽高比缩放
                if (article.getStyle() == 2 && article.getPicWidth() != null && article.getPicHeight() != null) {
                    ViewGroup.LayoutParams lp = vh.image.getLayoutParams();
                    // The long image spans the screen width minus 24dp; its height follows the
                    // picture's own proportions, so a 600x900 picture gets a height of about 1.5
                    // times that width, computed in dp and then converted back to pixels.
                    lp.width = DensityUtil.getScreenWidth(mContext) - DensityUtil.dip2px(mContext, 24);
                    lp.height = DensityUtil.dip2px(mContext,
                            DensityUtil.px2dip(mContext, lp.width * 1.0F) * article.getPicHeight()
                            / article.getPicWidth());
                }

                GlideUtil.RoundedCornerLoader(mContext, article.getCovers(), vh.image, R.drawable.bg_gray, 6);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The whole AliItem is passed to IntentUtil here, while the read count is
                        // raised on its Article. notifyItemChanged with a payload still reaches
                        // this two-argument onBindViewHolder, because the payload version is not
                        // overridden, so the new count is drawn.
                        IntentUtil.openArticle(mList.get(position), mContext);

                        if (article.getReadedNum() != null) {
                            article.setReadedNum(article.getReadedNum() + 1);
                            notifyItemChanged(position, 0);
                        }
                    }
                });
            } else if (holder instanceof ViewHolderThree) {
                final Article article = mList.get(position).getArticle();
                ViewHolderThree vh = (ViewHolderThree) holder;

                vh.title.removeAllViews();
                vh.title.addView(getTitleView(article.getTitle()));

                if (article.getSource() != null && !"".equals(article.getSource())) {
                    vh.source.setText(article.getSource());
                    vh.source.setVisibility(View.VISIBLE);
                } else {
                    vh.source.setVisibility(View.GONE);
                }
                if (showDesc) {
                    if (article.getPubtime() != null) {
                        vh.date.setText(new DateTimeUtil(article.getPubtime()).showDate());
                    } else {
                        vh.date.setText("");
                    }
                    if (article.getReadedNum() != null && article.getReadedNum() > 0) {
                        vh.readnum.setText(MessageFormat.format("{0}阅读", article.getReadedNum()));
                    } else {
                        vh.readnum.setText("");
                    }
                } else {
                    vh.date.setVisibility(View.GONE);
                    vh.readnum.setVisibility(View.GONE);
                }

                // Covers is a comma-separated list; missing entries stay empty, so "a.jpg,b.jpg"
                // gives pic1 "a.jpg", pic2 "b.jpg" and pic3 "".
                String pic1 = "", pic2 = "", pic3 = "";
                if (article.getCovers() != null) {
                    String[] imgs = article.getCovers().split(",");
                    pic1 = imgs.length > 0 ? imgs[0] : "";
                    pic2 = imgs.length > 1 ? imgs[1] : "";
                    pic3 = imgs.length > 2 ? imgs[2] : "";
                }

                // Three equal columns share the screen width minus 36dp; the height is three
                // quarters of the width, converted to dp and back, so a width of 324 gives about
                // 243.
                int w = (DensityUtil.getScreenWidth(mContext) - DensityUtil.dip2px(mContext, 36)) / 3;
                int h = DensityUtil.dip2px(mContext, DensityUtil.px2dip(mContext, w * 1.0F) * 3.0F / 4.0F);

                ViewGroup.LayoutParams lp1 = vh.image1.getLayoutParams();
                lp1.width = w;
                lp1.height = h;
                vh.image1.setLayoutParams(lp1);

                ViewGroup.LayoutParams lp2 = vh.image2.getLayoutParams();
                lp2.width = w;
                lp2.height = h;
                vh.image2.setLayoutParams(lp2);

                ViewGroup.LayoutParams lp3 = vh.image3.getLayoutParams();
                lp3.width = w;
                lp3.height = h;
                vh.image3.setLayoutParams(lp3);

                // All three images are always loaded, even with an empty string, so a recycled
                // holder does not keep old covers.
                GlideUtil.RoundedCornerLoader(mContext, pic1, vh.image1, R.drawable.bg_gray, 6);
                GlideUtil.RoundedCornerLoader(mContext, pic2, vh.image2, R.drawable.bg_gray, 6);
                GlideUtil.RoundedCornerLoader(mContext, pic3, vh.image3, R.drawable.bg_gray, 6);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        IntentUtil.openArticle(mList.get(position), mContext);
                        if (article.getReadedNum() != null) {
                            article.setReadedNum(article.getReadedNum() + 1);
                            notifyItemChanged(position, 0);
                        }
                    }
                });
            } else {
                // The no-picture holder gets no image sizing or loading, only the text fields and
                // the click.
                final Article article = mList.get(position).getArticle();
                ViewHolderNoPic vh = (ViewHolderNoPic) holder;

                vh.title.removeAllViews();
                vh.title.addView(getTitleView(article.getTitle()));

                if (article.getSource() != null && !"".equals(article.getSource())) {
                    vh.source.setText(article.getSource());
                    vh.source.setVisibility(View.VISIBLE);
                } else {
                    vh.source.setVisibility(View.GONE);
                }
                if (showDesc) {
                    if (article.getPubtime() != null) {
                        vh.date.setText(new DateTimeUtil(article.getPubtime()).showDate());
                    } else {
                        vh.date.setText("");
                    }
                    if (article.getReadedNum() != null && article.getReadedNum() > 0) {
                        vh.readnum.setText(MessageFormat.format("{0}阅读", article.getReadedNum()));
                    } else {
                        vh.readnum.setText("");
                    }
                } else {
                    vh.date.setVisibility(View.GONE);
                    vh.readnum.setVisibility(View.GONE);
                }

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        IntentUtil.openArticle(mList.get(position), mContext);
                        if (article.getReadedNum() != null) {
                            article.setReadedNum(article.getReadedNum() + 1);
                            notifyItemChanged(position, 0);
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the footer, so even an empty list shows one row.
        return mList.size() + 1;
    }

    /**
     * A new AlignTextView is built on every bind, limited to two lines and styled with the color
     * and size fixed in the constructor.
     */
    private AlignTextView getTitleView(String title) {
        AlignTextView alignTextView = new AlignTextView(mContext);
        alignTextView.setMaxLines(2);
        alignTextView.setTextSize(this.titleSize);
        alignTextView.setTextColor(this.titleColor);
        alignTextView.setText(title);
        return alignTextView;
    }

    public void appendData(List<AliItem> list) {
        // A null batch sets hasMore to false and rebinds the footer, which is at position
        // mList.size(), to show the end text.
        if (list == null) {
            hasMore = false;
            notifyItemChanged(mList.size());
        } else {
            // s is the old size, which is also the footer's position before the new rows are
            // added.
            int s = mList.size();
            mList.addAll(list);
            if (list.size() > 0) {
                // The footer's old slot s now holds the first new row; the other new rows and the
                // footer are inserted after it, so a list showing its top keeps showing it.
                notifyItemChanged(s);
                notifyItemRangeInserted(s + 1, list.size());
            }
            // More is expected only if this batch was not empty and the list now holds over 10
            // items: 8 plus 5 gives 13, so true; 4 plus 5 gives 9, so false; any empty batch gives
            // false.
            hasMore = list.size() > 0 && mList.size() > 10;
            if (!hasMore) {
                // The footer now sits at the new mList.size(); rebinding it switches its text to
                // the end text.
                notifyItemChanged(mList.size());
            }
        }
    }

    public void refreshData(List<AliItem> list) {
        // New items are inserted at the front of the list the adapter already holds, which is the
        // same object the caller passed in, and every row is redrawn.
        this.mList.addAll(0, list);
        notifyDataSetChanged();
    }

    public void refreshAll(List<AliItem> list) {
        // Replaces the list reference instead of merging; hasMore is left as it was.
        this.mList = list;
        notifyDataSetChanged();
    }

    /**
     * Footer holder; tips shows either the loading text or the end text.
     */
    static class ViewHolderBottom extends RecyclerView.ViewHolder {
        TextView tips;

        ViewHolderBottom(View view) {
            super(view);
            tips = view.findViewById(R.id.foot_tips);
        }
    }

    /**
     * Shared by the small-picture, long-picture and video layouts; image is the one cover that is
     * sized and loaded during binding.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout title;
        TextView source;
        TextView date;
        TextView readnum;
        NiceImageView image;

        public ViewHolder(View ItemView) {
            super(ItemView);

            title = (LinearLayout) ItemView.findViewById(R.id.title);
            source = (TextView) ItemView.findViewById(R.id.source);
            date = (TextView) ItemView.findViewById(R.id.date);
            readnum = (TextView) ItemView.findViewById(R.id.readnum);
            image = (NiceImageView) ItemView.findViewById(R.id.image);
        }
    }

    static class ViewHolderThree extends RecyclerView.ViewHolder {
        LinearLayout title;
        TextView source;
        TextView date;
        TextView readnum;
        LinearLayout imglist;
        NiceImageView image1;
        NiceImageView image2;
        NiceImageView image3;

        ViewHolderThree(View ItemView) {
            super(ItemView);

            title = (LinearLayout) ItemView.findViewById(R.id.title);
            source = (TextView) ItemView.findViewById(R.id.source);
            date = (TextView) ItemView.findViewById(R.id.date);
            readnum = (TextView) ItemView.findViewById(R.id.readnum);
            imglist = (LinearLayout) ItemView.findViewById(R.id.imglist);
            image1 = (NiceImageView) ItemView.findViewById(R.id.image1);
            image2 = (NiceImageView) ItemView.findViewById(R.id.image2);
            image3 = (NiceImageView) ItemView.findViewById(R.id.image3);
        }
    }

    static class ViewHolderNoPic extends RecyclerView.ViewHolder {
        LinearLayout title;
        TextView source;
        TextView date;
        TextView readnum;

        public ViewHolderNoPic(View ItemView) {
            super(ItemView);

            title = (LinearLayout) ItemView.findViewById(R.id.title);
            source = (TextView) ItemView.findViewById(R.id.source);
            date = (TextView) ItemView.findViewById(R.id.date);
            readnum = (TextView) ItemView.findViewById(R.id.readnum);
        }
    }
}
