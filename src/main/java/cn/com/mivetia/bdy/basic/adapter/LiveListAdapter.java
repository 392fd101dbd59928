/*
 * RecyclerView adapter for live streams. Each row shows the live's cover with corner radius 6 and
 * its title. A tap opens the live's url in LinkActivity, passing the title along. The adapter
 * works on the list given to its constructor: refreshAll redraws every row, while appendData
 * notifies only the inserted range.
 */
package cn.com.mivetia.bdy.basic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.mivetia.bdy.basic.R;
import cn.com.mivetia.bdy.basic.common.IntentUtil;
import cn.com.mivetia.bdy.basic.entity.live.HDLive;
import cn.com.mivetia.bdy.basic.glide.GlideUtil;
import cn.com.mivetia.bdy.basic.view.NiceImageView;

import java.util.List;

/**
 * 活动直播列表: cover and title per live; a tap opens the live's url.
 */
public class LiveListAdapter extends RecyclerView.Adapter<LiveListAdapter.ViewHolder> {

    private Context context;
    private List<HDLive> list;

    /**
     * The list is kept and changed in place by refreshAll and appendData.
     */
    public LiveListAdapter(Context context, List<HDLive> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.live_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final HDLive live = list.get(position);
        holder.title.setText(live.getTitle());
        holder.cover.setCornerRadius(6);
        GlideUtil.imageLoader(context, live.getCover(), holder.cover, R.drawable.bg_gray, R.drawable.bg_gray);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.openLink(live.getUrl(), context, live.getTitle());
            }
        });
    }

    @Override
    public int getItemCount() {
        // No null check is made here, so the constructor's list must be non-null; refreshAll and
        // appendData also use it directly.
        return list.size();
    }

    /**
     * Replaces the rows with items; null leaves the list empty.
     */
    public void refreshAll(List<HDLive> items) {
        // Passing the adapter's own list as items would leave it empty, because clear runs before
        // addAll.
        list.clear();
        if (items != null) {
            list.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Adds items after the last row; null or empty adds nothing.
     */
    public void appendData(List<HDLive> items) {
        if (items == null || items.size() == 0) {
            return;
        }
        // start is the old size. With 20 rows and 5 new items, rows 20 to 24 are reported as
        // inserted and the rows above are not rebound.
        int start = list.size();
        list.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        NiceImageView cover;
        TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.cover);
            title = itemView.findViewById(R.id.title);
        }
    }
}
