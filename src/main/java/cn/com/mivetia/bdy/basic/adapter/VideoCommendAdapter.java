/*
 * Shows recommended articles, each with a title and a rounded cover image, and opens an article
 * when its cell is tapped. Each cell is reused through a ViewHolder kept in its tag, and resetData
 * replaces the whole list and redraws.
 */
package cn.com.mivetia.bdy.basic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.mivetia.bdy.basic.R;
import cn.com.mivetia.bdy.basic.common.IntentUtil;
import cn.com.mivetia.bdy.basic.entity.art.Article;
import cn.com.mivetia.bdy.basic.glide.GlideUtil;

import java.util.List;

/**
 * 视频频道页面 推荐列表适配
 */
public class VideoCommendAdapter extends BaseAdapter {

    private ViewHolder holder;
    private Context mContext;
    private List<Article> list;


    public VideoCommendAdapter(Context mContext, List<Article> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        if (list != null)
            return list.size();
        else
            return 0;
    }

    @Override
    public Object getItem(int position) {
        if (list != null)
            return list.get(position);
        else
            return null;
    }

    @Override
    public long getItemId(int position) {
        long id = 0;
        if (list != null)
            id = position;
        return id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Read before the reuse branch so the click listener below can capture it as a final
        // value.
        final Article article = list.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.element_square_commend_item, null);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.title.setText(article.getTitle());
        // Covers is a comma-separated string and only its first entry is loaded: for "a.jpg,b.jpg"
        // the URL is "a.jpg". A null value passes an empty URL to the loader.
        String url = article.getCovers() == null ? "" : article.getCovers().split(",")[0];
        GlideUtil.RoundedCornerLoader(mContext, url, holder.image, R.drawable.bg_gray, 8);

        // Replaced on every bind, so a reused cell opens the article it now shows and not the one
        // it held before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.openArticle(article, mContext);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        TextView title;
        ImageView image;
    }

    public void resetData(List<Article> articles) {
        list = articles;
        notifyDataSetChanged();
    }
}
