/*
 * RecyclerView adapter for recommended media. Each row inflates media_commend_item and shows the
 * name and description. The head picture is loaded through GlideUtil.cycleLoader, with
 * not_logged_in_icon passed as its image resource. Rows have no click handling, and a null list
 * gives no rows.
 */
package cn.com.mivetia.bdy.basic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.mivetia.bdy.basic.R;
import cn.com.mivetia.bdy.basic.entity.element.CommendItem;
import cn.com.mivetia.bdy.basic.glide.GlideUtil;

import java.util.List;

/**
 * 媒体推荐列表: round head picture, name and description per row.
 */
public class MediaCommendAdapter extends RecyclerView.Adapter<MediaCommendAdapter.ViewHolder> {

    private Context context;
    private List<CommendItem> list;

    public MediaCommendAdapter(Context context, List<CommendItem> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.media_commend_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The list is kept as passed and read at bind time, so a change to it shows only after the
        // owner notifies the adapter.
        CommendItem item = list.get(position);
        holder.name.setText(item.getName());
        holder.describe.setText(item.getDescribe());
        GlideUtil.cycleLoader(context, item.getHeadpic(), holder.headpic, R.mipmap.not_logged_in_icon);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView headpic;
        TextView name;
        TextView describe;

        ViewHolder(View itemView) {
            super(itemView);
            headpic = itemView.findViewById(R.id.headpic);
            name = itemView.findViewById(R.id.name);
            describe = itemView.findViewById(R.id.describe);
        }
    }
}
