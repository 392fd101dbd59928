/*
 * Lays out articles two to a row in a RecyclerView and ends with one footer row that shows a
 * loading or end-of-list message. The row count, the footer's view type and the article indices
 * all derive from the size of mList, and row p shows articles 2p and 2p+1. refreshData puts new
 * articles at the front of the caller's list and appendData adds them at the end. appendData also
 * sets hasMore, which the footer reads to choose its text. Every image is sized to half the screen
 * width, computed once in the constructor.
 */
package cn.com.mivetia.bdy.basic.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.mivetia.bdy.basic.R;
import cn.com.mivetia.bdy.basic.common.IntentUtil;
import cn.com.mivetia.bdy.basic.common.tools.DensityUtil;
import cn.com.mivetia.bdy.basic.entity.art.Article;
import cn.com.mivetia.bdy.basic.glide.GlideUtil;

import java.util.List;

/**
 * 视频频道，双列
 *
 */
public class VideoDoubleListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Article> mList;
    private int width;
    private int height;
    private Context mContext;
    private Handler mHandler;
    /**
     * Whether the last append brought any articles; it is false only between an empty append and
     * the footer's delayed reset.
     */
    private boolean hasMore = true;


    public VideoDoubleListAdapter(List<Article> list, Activity context) {
        mList = list;
        mContext = context;
        // Bound to the looper of the thread that builds the adapter; the footer's delayed task
        // runs there.
        mHandler = new Handler();
        width = DensityUtil.getScreenWidth(context) / 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Layout ids double as view types, so onCreateViewHolder inflates the type directly, and
        // the last row is always the footer.
        return position == getItemCount() - 1 ? R.layout.bottom_more_item : R.layout.double_video_item;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(viewType, viewGroup, false);
        if (viewType == R.layout.bottom_more_item) {
            return new ViewHolderBottom(view);
        } else {
            return new VideoDoubleListAdapter.ViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolderBottom) {
            // The loading text shows only while more may come and at least 10 articles are loaded;
            // a short first page or an empty append shows the end text instead.
            if (hasMore && mList.size() >= 10) {
                ViewHolderBottom viewHolderBottom = (ViewHolderBottom) holder;
                viewHolderBottom.tips.setVisibility(View.VISIBLE);
                viewHolderBottom.tips.setText("加载中...");
            } else {
                ViewHolderBottom viewHolderBottom = (ViewHolderBottom) holder;
                viewHolderBottom.tips.setVisibility(View.VISIBLE);
                viewHolderBottom.tips.setText("没有更多了");
                // One second later the footer is hidden, hasMore is set back to true and the
                // loading text restored, so the next time the footer is bound it starts as
                // loading.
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
            // Row p reads articles 2p and 2p+1; for row 2 those are indices 4 and 5.
            final Article article1 = mList.get(position * 2);
            final ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.title1.setText(article1.getTitle());
            viewHolder.title1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IntentUtil.openArticle(article1, mContext);
                }
            });
            GlideUtil.RoundedCornerLoader(mContext, article1.getCovers() == null ? "" : article1.getCovers().split(",")[0], viewHolder.image1, R.drawable.bg_gray, 6);
            viewHolder.image1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IntentUtil.openArticle(article1, mContext);
                }
            });
            // The width is set in code to half the screen width, measured once at construction.
            ViewGroup.LayoutParams layoutParams = viewHolder.image1.getLayoutParams();
            layoutParams.width = width;
            viewHolder.image1.setLayoutParams(layoutParams);
            // With an odd count the last row has no second article, so the right cell is cleared
            // to transparent, loses the click handlers of the row it showed before and keeps its
            // width to hold the layout.
            if (mList.size() > (position * 2 + 1)) {
                final Article article2 = mList.get(position * 2 + 1);
                viewHolder.title2.setText(article2.getTitle());
                viewHolder.title2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        IntentUtil.openArticle(article2, mContext);
                    }
                });
                GlideUtil.RoundedCornerLoader(mContext, article2.getCovers() == null ? "" : article2.getCovers().split(",")[0], viewHolder.image2, R.drawable.bg_gray, 6);
                viewHolder.image2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        IntentUtil.openArticle(article2, mContext);
                    }
                });
                layoutParams = viewHolder.image2.getLayoutParams();
                layoutParams.width = width;
                viewHolder.image2.setLayoutParams(layoutParams);
            } else {
                layoutParams = viewHolder.image2.getLayoutParams();
                layoutParams.width = width;
                viewHolder.image2.setLayoutParams(layoutParams);
                viewHolder.title2.setText("");
                viewHolder.title2.setOnClickListener(null);
                viewHolder.image2.setOnClickListener(null);
                viewHolder.image2.setImageDrawable(mContext.getResources().getDrawable(R.drawable.full_trans_bg));
            }
        }
    }


    @Override
    public int getItemCount() {
        // One row for each pair, one more for an odd leftover, plus the footer: 10 articles give 5
        // + 1 = 6 rows, 11 give 5 + 2 = 7, and an empty list gives only the footer.
        return mList.size() % 2 == 0 ? mList.size() / 2 + 1 : mList.size() / 2 + 2;
    }

    public void refreshData(List<Article> list) {
        // New articles go before the existing ones in the caller's list, and every row is redrawn
        // because all the pairings shift.
        mList.addAll(0, list);
        notifyDataSetChanged();
    }

    public void appendData(List<Article> list) {
        mList.addAll(list);
        // An empty page marks the end, and then only the footer is redrawn, since no article rows
        // changed.
        hasMore = list.size() > 0;
        if (hasMore) notifyDataSetChanged();
        else
            notifyItemChanged(getItemCount() - 1);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image1;
        ImageView image2;
        TextView title1;
        TextView title2;

        public ViewHolder(View view) {
            super(view);
            image1 = (ImageView) view.findViewById(R.id.image1);
            image2 = (ImageView) view.findViewById(R.id.image2);
            title1 = (TextView) view.findViewById(R.id.title1);
            title2 = (TextView) view.findViewById(R.id.title2);
        }
    }

    static class ViewHolderBottom extends RecyclerView.ViewHolder {
        public TextView tips;

        ViewHolderBottom(View itemView) {
            super(itemView);
            tips = (TextView) itemView.findViewById(R.id.foot_tips);
        }
    }


}
