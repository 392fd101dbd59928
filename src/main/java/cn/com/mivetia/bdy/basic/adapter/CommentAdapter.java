/*
 * Lists comments followed by one extra footer row that shows the loading state. getItemViewType
 * gives the footer layout to the position just past the last comment and the comment layout to the
 * others. onCreateViewHolder inflates that layout id and picks the holder. appendData and
 * refreshData set hasMore from whether the new batch was empty, and the footer combines it with
 * the list size when bound.
 */
package cn.com.mivetia.bdy.basic.adapter;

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
import cn.com.mivetia.bdy.basic.common.tools.DateTimeUtil;
import cn.com.mivetia.bdy.basic.entity.art.Comment;
import cn.com.mivetia.bdy.basic.glide.GlideUtil;

import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<Comment> mList;

    // 记录是否有更多
    private boolean hasMore = true;
    private Context mContext;
    /**
     * Created with no looper argument, so it uses the constructing thread's looper, and the
     * adapter must be built on a thread that has one, usually the main thread.
     */
    private Handler mHandler;

    public CommentAdapter(Context context, List<Comment> list) {
        mContext = context;
        mList = list;
        mHandler = new Handler();
    }

    @Override
    public int getItemViewType(int position) {
        int layout;
        // The footer sits at index mList.size(), so with no comments it is the only row.
        if(position == mList.size())
            layout = R.layout.bottom_more_item;
        else
            layout = R.layout.comment_item;
        return layout;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        if(viewType == R.layout.bottom_more_item){
            return new ViewHolderBottom(view);
        } else
            return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if(holder instanceof ViewHolderBottom) {
            // The loading text needs both hasMore and at least 10 comments. A first page of 6
            // comments shows "no more" straight away.
            if(hasMore&&mList.size()>=10){
                // 底部提示
                ((ViewHolderBottom)holder).tips.setVisibility(View.VISIBLE);
                ((ViewHolderBottom)holder).tips.setText("加载中...");
            }else{
                ((ViewHolderBottom)holder).tips.setVisibility(View.VISIBLE);
                ((ViewHolderBottom)holder).tips.setText("没有更多了");
                // After one second, the footer is hidden, reset to the loading text, and hasMore
                // goes back to true without a notify. The next bind then judges the footer again.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((ViewHolderBottom)holder).tips.setVisibility(View.GONE);
                        hasMore = true ;
                        ((ViewHolderBottom)holder).tips.setText("加载中...");
                    }
                }, 1000L);
            }
        } else {
            Comment comment = mList.get(position);

            GlideUtil.imageLoader(mContext, comment.getHeadpic(),
                    ((ViewHolder)holder).headpic, R.mipmap.not_logged_in_icon, R.mipmap.not_logged_in_icon);
            ((ViewHolder)holder).nickname.setText(comment.getUname());
            ((ViewHolder)holder).content.setText(comment.getContent());

            // The creation time is shown in whatever form DateTimeUtil.showDate gives.
            DateTimeUtil dateTimeUtil = new DateTimeUtil(comment.getCreatetime());
            ((ViewHolder)holder).time.setText(dateTimeUtil.showDate());
        }
    }

    @Override
    public int getItemCount() {
        // The +1 is the footer, so the count is never below 1.
        return mList.size()+1;
    }

    /**
     * 追加数据
     * @param comments List
     */
    public void appendData(List<Comment> comments) {
        // Adds to the list object the adapter holds, which is the caller's list passed in earlier.
        mList.addAll(comments);
        // An empty batch marks the end of the data.
        hasMore = comments.size()>0;
        if(hasMore){
            notifyDataSetChanged();
        }else{
            //显示底部 更多或没有更多
            notifyItemChanged(mList.size());
        }
    }

    public void refreshData(List<Comment> list) {
        // Keeps the given list itself. An empty one sets hasMore to false, so the footer shows "no
        // more".
        mList = list;
        hasMore = mList.size()>0;
        if(hasMore){
            notifyDataSetChanged();
        }else{
            //显示底部 更多或没有更多
            // The earlier rows are gone too, so every row is redrawn, not only the footer.
            notifyDataSetChanged();
        }
    }

    static class ViewHolderBottom extends RecyclerView.ViewHolder {
        TextView tips;
        ViewHolderBottom(View itemView) {
            super(itemView);
            tips = itemView.findViewById(R.id.foot_tips);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView headpic;
        TextView content;
        TextView nickname;
        TextView time;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            headpic = itemView.findViewById(R.id.headpic);
            content = itemView.findViewById(R.id.content);
            nickname = itemView.findViewById(R.id.nickname);
            time = itemView.findViewById(R.id.time);
        }
    }
}
