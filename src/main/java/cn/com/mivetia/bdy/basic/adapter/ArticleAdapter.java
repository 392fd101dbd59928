/*
 * Feeds a RecyclerView with article rows plus one trailing footer row that reports whether more
 * pages are loading. getItemViewType picks a layout resource from each article's type and style,
 * and that resource id doubles as the view type that onCreateViewHolder inflates and maps to one
 * of four holder classes. onBindViewHolder fills the title, source, date, read count and images,
 * and sizes the images from the screen width. appendData, refreshData and refreshAll change the
 * shared list and the hasMore flag that the footer binding reads. A delayed Handler task later
 * resets that flag.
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
import cn.com.mivetia.bdy.basic.glide.GlideUtil;
import cn.com.mivetia.bdy.basic.view.NiceImageView;

import java.text.MessageFormat;
import java.util.List;

import me.codeboy.android.aligntextview.AlignTextView;

/**
 * 文章列表adapter
 */
public class ArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The caller's list is stored as is, so appends and prepends here also change the caller's
     * list. The footer sits at index mList.size(), one past the last article.
     */
    private List<Article> mList;
    private Handler mHandler;
    private Activity mContext;
    /**
     * Starts true. appendData clears it at end of data, and the footer's delayed task sets it back
     * to true about one second after showing the end message.
     */
    private boolean hasMore = true;
    private int titleColor;
    private int titleSize;
    /**
     * Fixed at construction; when false, every article row hides its date and read-count views.
     */
    private boolean showDesc;

    /**
     * Returns layout resource ids directly, so onCreateViewHolder can inflate the view type
     * without a lookup table.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == mList.size()) {
            return R.layout.bottom_more_item;
        }
        Article article = mList.get(position);
        // Types 2 and 9 take the video layout before style is read, so a type-9 article with style
        // 1 still gets article_video.
        if (article.getType() == 2||article.getType() == 9) {//视频布局
            return R.layout.article_video ;
        }
        // A null style counts as 0, which falls through the switch to the no-picture layout, as
        // does any style outside 1 to 4.
        int style = article.getStyle() == null ? 0 : article.getStyle();
        switch (style) {
            case 1:
                return R.layout.article_small_pic;
            case 2:
                return R.layout.article_long_pic;
            case 3:
                return R.layout.article_three_pic;
            case 4://视频布局
                return R.layout.article_video ;
        }
        return R.layout.article_no_pic;
    }

    /**
     * Receives the layout id chosen by getItemViewType and inflates it unattached, leaving the
     * RecyclerView to add it.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(type, viewGroup, false);
        if (type == R.layout.bottom_more_item) {
            return new ViewHolderBottom(view);
        }

        // Small-picture, long-picture and video layouts share one holder, so all three must
        // provide the title, source, date, readnum and image ids that ViewHolder looks up.
        switch (type) {
            //左文右图
            case R.layout.article_small_pic:
            case R.layout.article_long_pic:
            case R.layout.article_video:
               return new ViewHolder(view);
            case R.layout.article_three_pic://三张图片
                return new ViewHolderThree(view);
            default:
                return new ViewHolderNoPic(view);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // The footer reads the current hasMore value at bind time: "loading" while more may come,
        // otherwise the end message.
        if (holder instanceof ViewHolderBottom) {
            if (hasMore) {
                ((ViewHolderBottom) holder).tips.setVisibility(View.VISIBLE);
                ((ViewHolderBottom) holder).tips.setText("加载中...");
            } else {
                ((ViewHolderBottom) holder).tips.setVisibility(View.VISIBLE);
                ((ViewHolderBottom) holder).tips.setText("没有更多了");
                // After one second the end message is hidden and hasMore goes back to true with
                // the loading text restored, so the next rebind of the footer shows loading again.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((ViewHolderBottom) holder).tips.setVisibility(View.GONE);
                        hasMore = true;
                        ((ViewHolderBottom) holder).tips.setText("加载中...");
                    }
                }, 1000);
            }
        } else if (holder instanceof ViewHolder) {//左文右图、长图、视频
            final Article article = mList.get(position);
            final ViewHolder ho = (ViewHolder) holder;
            // The title container is emptied before a fresh AlignTextView is added, so a reused
            // holder never shows two titles.
            ho.title.removeAllViews();
            ho.title.addView(getTitleView(article.getTitle()));
            // An empty source falls back to the author. With the non-short-circuit operator both
            // operands are evaluated, and TextUtils.isEmpty treats null as empty.
            String source = article.getSource();
            if (source == null |TextUtils.isEmpty(source)){
                source=article.getAuthor();
            }
            // A recycled holder that once had no source shows the field again for a row that has
            // one.
            if (source == null || "".equals(source)) {
                ho.source.setVisibility(View.GONE);
            } else {
                // Sources longer than 8 characters are cut to their first 8, so a 12-character
                // source shows only its first 8.
                if (source.length() > 8) {
                    source = source.substring(0, 8);
                }
                ho.source.setText(source);
                ho.source.setVisibility(View.VISIBLE);
            }

            // When showDesc is false, the date and read count are hidden. When it is true, they
            // are set if present and cleared otherwise, so a reused holder drops its old text.
            if (showDesc ){
                if (article.getPubtime() != null) {
                    ho.date.setText(new DateTimeUtil(article.getPubtime()).showDate());
                } else {
                    ho.date.setText("");
                }
                if (article.getReadedNum()!=null && article.getReadedNum() > 0) {
                    ho.readnum.setText(MessageFormat.format("{0}阅读", article.getReadedNum()));
                } else {
                    ho.readnum.setText("");
                }
            } else {
                ho.date.setVisibility(View.GONE);
                ho.readnum.setVisibility(View.GONE);
            }
            // Only style 2 with both picture dimensions present resizes the image. The width is
            // the screen width minus 24dp of margin, and the height keeps the picture's aspect
            // ratio.
            if (article.getStyle()!=null && article.getStyle()==2 && article.getPicWidth()!=null && article.getPicHeight()!=null) {
                ViewGroup.LayoutParams layoutParams=ho.image.getLayoutParams() ;
                layoutParams.width= DensityUtil.getScreenWidth(mContext)- DensityUtil.dip2px(mContext,24);
                // The width goes to dp, is scaled by picHeight/picWidth and goes back to pixels.
                // For example, a 336dp width and a 600x400 picture give 336*400/600 = 224dp.
                layoutParams.height=DensityUtil.dip2px(mContext,DensityUtil.px2dip(mContext,layoutParams.width*1.0f)*article.getPicHeight()/article.getPicWidth());
            }
            GlideUtil.RoundedCornerLoader(mContext,article.getCovers(),ho.image,R.drawable.bg_gray,6);
            // The listener captures the article and the position from this bind.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtil.openArticle(article, mContext);
                    if(article.getReadedNum()!= null) {
                        article.setReadedNum(article.getReadedNum() + 1);
                        // The payload 0 makes this a partial change, so the row is rebound in
                        // place and shows the incremented read count. Counts that are null are not
                        // incremented.
                        notifyItemChanged(position, 0);
                    }
                }
            });
        } else if (holder instanceof ViewHolderThree) {//文章三张图方法
            // Same source, date and read-count handling as the single-image rows, followed by
            // three fixed-size images.
            final Article article = mList.get(position);
            final ViewHolderThree ho = (ViewHolderThree) holder;
            ho.title.removeAllViews();
            ho.title.addView(getTitleView(article.getTitle()));
            String source = article.getSource();
            if (source == null |TextUtils.isEmpty(source)){
                source=article.getAuthor();
            }
            if (source == null || "".equals(source)) {
                ho.source.setVisibility(View.GONE);
            } else {
                if (source.length() > 8) {
                    source = source.substring(0, 8);
                }
                ho.source.setText(source);
                ho.source.setVisibility(View.VISIBLE);
            }
            if (showDesc) {
                if (article.getPubtime() != null) {
                    ho.date.setText(new DateTimeUtil(article.getPubtime()).showDate());
                } else {
                    ho.date.setText("");
                }
                if (article.getReadedNum()!=null && article.getReadedNum() >0) {
                    ho.readnum.setText(MessageFormat.format("{0}阅读",article.getReadedNum()));
                } else {
                    ho.readnum.setText("");
                }
            } else {
                ho.date.setVisibility(View.GONE);
                ho.readnum.setVisibility(View.GONE);
            }
            // Covers is a comma-separated list. Missing entries stay empty strings, so a two-cover
            // article passes "" for the third image.
            String img1 = "",img2 = "",img3 = "";

            if (article.getCovers()!=null){
                String[] covers=article.getCovers().split(",");
                if (covers.length>0){
                    img1=covers[0];
                }
                if (covers.length>1){
                    img2=covers[1];
                }
                if (covers.length>2){
                    img3=covers[2];
                }
            }

            // Each image gets a third of the screen width after 36dp of margins, and its height is
            // three quarters of that. For example, 972px left over gives 324px wide by about 243px
            // high.
            int width=(DensityUtil.getScreenWidth(mContext)-DensityUtil.dip2px(mContext,36))/3;
            int height=DensityUtil.dip2px(mContext,DensityUtil.px2dip(mContext,width*1.0f)*3/4.0f);

            // One LayoutParams object is fetched, edited and set back for each image in turn, so
            // all three get the same size.
            ViewGroup.LayoutParams layoutParams=ho.image1.getLayoutParams() ;
            layoutParams.width=width;
            layoutParams.height=height;
            ho.image1.setLayoutParams(layoutParams);
            layoutParams=ho.image2.getLayoutParams() ;
            layoutParams.width=width;
            layoutParams.height=height;
            ho.image2.setLayoutParams(layoutParams);
            layoutParams=ho.image3.getLayoutParams() ;
            layoutParams.width=width;
            layoutParams.height=height;
            ho.image3.setLayoutParams(layoutParams);
            GlideUtil.RoundedCornerLoader(mContext,img1,ho.image1,R.drawable.bg_gray,6);
            GlideUtil.RoundedCornerLoader(mContext,img2,ho.image2,R.drawable.bg_gray,6);
            GlideUtil.RoundedCornerLoader(mContext,img3,ho.image3,R.drawable.bg_gray,6);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtil.openArticle(article, mContext);
                    if(article.getReadedNum()!= null) {
                        article.setReadedNum(article.getReadedNum() + 1);
                        notifyItemChanged(position, 0);
                    }
                }
            });
        } else {//文章无图
            // Any holder that is not the footer, the single-image holder or the three-image holder
            // is treated as the no-picture holder, matching the default branch in
            // onCreateViewHolder.
            final Article article = mList.get(position);
            final ViewHolderNoPic ho = (ViewHolderNoPic) holder;
            ho.title.removeAllViews();
            ho.title.addView(getTitleView(article.getTitle()));
            String source = article.getSource();
            if (source == null |TextUtils.isEmpty(source)){
                source=article.getAuthor();
            }
            if (source == null || "".equals(source)) {
                ho.source.setVisibility(View.GONE);
            } else {
                if (source.length() > 8) {
                    source = source.substring(0, 8);
                }
                ho.source.setText(source);
                ho.source.setVisibility(View.VISIBLE);
            }
            if (showDesc) {
                if (article.getPubtime() != null  ) {
                    ho.date.setText(new DateTimeUtil(article.getPubtime()).showDate());
                } else {
                    ho.date.setText("");
                }
                if (article.getReadedNum() != null && article.getReadedNum() > 0) {
                    ho.readnum.setText(MessageFormat.format("{0}阅读", article.getReadedNum()));
                } else {
                    ho.readnum.setText("");
                }
            } else {
                ho.date.setVisibility(View.GONE);
                ho.readnum.setVisibility(View.GONE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtil.openArticle(article, mContext);
                    if(article.getReadedNum()!= null) {
                        article.setReadedNum(article.getReadedNum() + 1);
                        notifyItemChanged(position, 0);
                    }
                }
            });

        }
    }

    /**
     * One more than the article count, for the footer. An empty list still shows the footer at
     * position 0.
     */
    @Override
    public int getItemCount() {
        return mList.size() + 1;
    }

    /**
     * A new view is built on each bind, limited to two lines, using the size and colour fixed in
     * the constructor.
     */
    private AlignTextView getTitleView(String mytitle) {
        AlignTextView title = new AlignTextView(mContext);
        title.setMaxLines(2);
        title.setTextSize(titleSize);
        title.setTextColor(titleColor);
        title.setText(mytitle);
        return title;
    }

    /**
     * The Activity serves as the context for inflation, density conversion, image loading and
     * opening articles.
     */
    public ArticleAdapter(List<Article> mList, Activity mContext, boolean showDesc) {
        this.mList = mList;
        this.mContext=mContext;
        this.showDesc = showDesc;
        // The title colour is read once here, so every title row uses the same colour.
        titleColor = mContext.getResources().getColor(R.color.defaultTitleColor);
        titleSize = 17;
        // A Handler built with no arguments uses the Looper of the thread running the constructor,
        // and that Looper runs the footer's delayed task.
        mHandler = new Handler();
    }

    /**
     * Holder for the small-picture, long-picture and video layouts. Each lookup needs the matching
     * id in all three layouts.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout title;
        public TextView source, date, readnum;
        public NiceImageView image ;

        public ViewHolder(View view) {
            super(view);
            title = (LinearLayout) view.findViewById(R.id.title);
            source = (TextView) view.findViewById(R.id.source);
            date = (TextView) view.findViewById(R.id.date);
            readnum = (TextView) view.findViewById(R.id.readnum);
            image =  view.findViewById(R.id.image);
        }
    }

    static class ViewHolderNoPic extends RecyclerView.ViewHolder {
        public LinearLayout title;
        public TextView source, date, readnum;

        public ViewHolderNoPic(View view) {
            super(view);
            title = (LinearLayout) view.findViewById(R.id.title);
            source = (TextView) view.findViewById(R.id.source);
            date = (TextView) view.findViewById(R.id.date);
            readnum = (TextView) view.findViewById(R.id.readnum);
        }
    }

    /**
     * Holds the three-image layout, whose ids must include image1, image2, image3 and imglist
     * along with the shared text fields.
     */
    static class ViewHolderThree extends RecyclerView.ViewHolder {
        public LinearLayout title, imglist;
        public TextView source, date, readnum;
        public NiceImageView image1 ,image2 ,image3;

        ViewHolderThree(View view) {
            super(view);
            title = (LinearLayout) view.findViewById(R.id.title);
            source = (TextView) view.findViewById(R.id.source);
            date = (TextView) view.findViewById(R.id.date);
            readnum = (TextView) view.findViewById(R.id.readnum);
            imglist = (LinearLayout) view.findViewById(R.id.imglist);
            image1 =  view.findViewById(R.id.image1);
            image2 =  view.findViewById(R.id.image2);
            image3 = view.findViewById(R.id.image3);
        }
    }

    /**
     * Holds the footer row, whose only view is the tips text set by the bind.
     */
    static class ViewHolderBottom extends RecyclerView.ViewHolder {
        public TextView tips;

        ViewHolderBottom(View view) {
            super(view);
            tips = (TextView) view.findViewById(R.id.foot_tips);
        }
    }


    /**
     * A null list marks the end of the data and only rebinds the footer. Otherwise the new items
     * are appended and announced as inserted before the footer.
     */
    public void appendData(List<Article> entitys) {
        if (entitys == null) {
            hasMore = false;
            notifyItemChanged(mList.size());
        } else {
            int current = mList.size();
            mList.addAll(entitys);
            if (entitys.size() > 0) {
                // The footer's old slot now holds the first new row; the other new rows and the
                // footer are inserted after it, so a list showing its top keeps showing it.
                notifyItemChanged(current);
                notifyItemRangeInserted(current + 1, entitys.size());
            }
            // More pages are expected only if this page had items and the total now exceeds 10.
            // For example, a first page of 8 items sets hasMore to false, while a second page of 8
            // (total 16) leaves it true.
            hasMore = entitys.size() > 0 && mList.size() > 10;
            if (!hasMore) {
                // After the append, mList.size() is the footer's position, so the footer is
                // rebound with the end message.
                notifyItemChanged(mList.size());
            }
        }
    }

    /**
     * New items go to the front in their given order, and the whole list is rebound because every
     * position shifts.
     */
    public void refreshData(List<Article> entitys) {
        mList.addAll(0, entitys);
        notifyDataSetChanged();
    }

    /**
     * The adapter now holds the passed list itself, so later appends modify that list. A full
     * rebind follows.
     */
    public void refreshAll(List<Article> entitys) {
        mList = entitys ;
        notifyDataSetChanged();
    }

}
