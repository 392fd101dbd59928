/*
 * Lists articles, each row with a title, an optional source and date, and the first cover image. A
 * tap opens the article through IntentUtil. The title is a new AlignTextView built on every bind
 * and placed into the row's title container. resetData swaps the list and redraws every row.
 */
package cn.com.mivetia.bdy.basic.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.mivetia.bdy.basic.R;
import cn.com.mivetia.bdy.basic.common.IntentUtil;
import cn.com.mivetia.bdy.basic.common.tools.DateTimeUtil;
import cn.com.mivetia.bdy.basic.entity.art.Article;
import cn.com.mivetia.bdy.basic.glide.GlideUtil;
import cn.com.mivetia.bdy.basic.view.NiceImageView;

import com.bumptech.glide.Glide;

import java.util.List;

import me.codeboy.android.aligntextview.AlignTextView;

public class ContentCommendAdapter extends RecyclerView.Adapter<ContentCommendAdapter.ViewHolder> {


    private Context mContext;
    private List<Article> mList;
    /**
     * Taken once from the defaultTitleColor resource, not from the theme.
     */
    private int titleColor;
    /**
     * Passed to setTextSize of every title view.
     */
    private int titleSize;

    public ContentCommendAdapter(Context mContext, List<Article> mList) {
        this.mContext = mContext;
        this.mList = mList;

        titleColor=mContext.getResources().getColor(R.color.defaultTitleColor);
        titleSize = 17;
    }

    @Override
    public ContentCommendAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.element_content_list_item,parent,false);
        return new ContentCommendAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        Article article = mList.get(position);

        // A recycled row still holds the previous title view, which must be removed or titles
        // would stack up.
        holder.title.removeAllViews();
        holder.title.addView(getTitleView(article.getTitle()));
        // The source and date are hidden when missing and shown again when present, so a recycled
        // row that hid them shows them for its next article.
        if(article.getSource() != null && !TextUtils.isEmpty(article.getSource())) {
            holder.source.setText(article.getSource());
            holder.source.setVisibility(View.VISIBLE);
        } else {
            holder.source.setVisibility(View.GONE);
        }

        if(article.getPubtime() != null ) {
            DateTimeUtil dateTimeUtil = new DateTimeUtil(article.getPubtime());
            holder.pubtime.setText(dateTimeUtil.showDate());
            holder.pubtime.setVisibility(View.VISIBLE);
        } else {
            holder.pubtime.setVisibility(View.GONE);
        }
        String[] urls = null;
        if(article.getCovers() != null) {
            // Only the first of the comma-separated covers is loaded. With no covers, the image
            // shows the placeholder instead of a recycled row's cover.
            urls=article.getCovers().split(",");
            // split always yields at least one element, so with no comma the whole string is the
            // URL. For example, "a.jpg,b.jpg" loads "a.jpg".
            String url = urls[0];
            GlideUtil.RoundedCornerLoader(mContext,url,holder.image,R.drawable.bg_gray,6);
        } else {
            // Clearing the Glide target first stops a pending load from a recycled row from
            // replacing the placeholder later.
            Glide.with(mContext).clear(holder.image);
            holder.image.setImageResource(R.drawable.bg_gray);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Captures this bind's article, so a tap opens the article shown in the row.
                IntentUtil.openArticle(article,mContext);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Every call builds a fresh view, capped at two lines, with the adapter's title size and
     * color.
     */
    private AlignTextView getTitleView(String title){
        AlignTextView alignTextView=new AlignTextView(mContext);
        alignTextView.setMaxLines(2);
        alignTextView.setTextSize(titleSize);//字体大小
        alignTextView.setTextColor(titleColor);//字体颜色
        alignTextView.setText(title);
        return  alignTextView;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        NiceImageView image;
        LinearLayout title;
        TextView source;
        TextView pubtime;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.title);
            source = itemView.findViewById(R.id.source);
            pubtime = itemView.findViewById(R.id.date);
        }
    }

    /**
     * Keeps the given list itself, and it must not be null since getItemCount reads its size.
     */
    public void resetData(List<Article> list) {
        this.mList = list;
        notifyDataSetChanged();
    }
}
