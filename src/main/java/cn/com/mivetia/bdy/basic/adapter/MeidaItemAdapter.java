/*
 * ListView adapter for the media of one group. Each row is inflated from the layout id given to
 * the constructor and shows name, description and logo, with not_logged_in_icon as the placeholder
 * and error image. Rows in groups that are not areas also get a subscription label. A tap reports
 * the row position to the listener set through setItemClickListener, if there is one. updateData
 * swaps in a new list and redraws every row.
 */
package cn.com.mivetia.bdy.basic.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.mivetia.bdy.basic.R;
import cn.com.mivetia.bdy.basic.entity.media.Media;
import cn.com.mivetia.bdy.basic.glide.GlideUtil;

import java.util.List;

/**
 * Media rows of one group: logo, name, description and the subscription state. Areas cannot be
 * subscribed, so their rows show no state.
 */
public class MeidaItemAdapter extends BaseAdapter {

    private Activity mContext;
    private int resource;
    private List<Media> list;
    private boolean isArea;
    private ItemClickListener itemClickListener;

    /**
     * resource is the row layout; it must hold logo, name, describe and scribe.
     */
    public MeidaItemAdapter(Activity context, int resource, List<Media> list, boolean isArea) {
        this.mContext = context;
        this.resource = resource;
        this.list = list;
        this.isArea = isArea;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Media getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The row is inflated without a parent, so the ListView supplies its layout params.
            // The holder keeps the four lookups for recycled rows.
            convertView = View.inflate(mContext, resource, null);
            holder = new ViewHolder();
            holder.logo = convertView.findViewById(R.id.logo);
            holder.name = convertView.findViewById(R.id.name);
            holder.describe = convertView.findViewById(R.id.describe);
            holder.scribe = convertView.findViewById(R.id.scribe);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Media media = list.get(position);
        holder.name.setText(media.getName());
        holder.describe.setText(media.getDescribes());
        GlideUtil.imageLoader(mContext, media.getLogo(), holder.logo, R.mipmap.not_logged_in_icon, R.mipmap.not_logged_in_icon);
        // A null subscribe value hides the label, as areas do. A value of 1 shows 已订阅, and any
        // other value, such as 0 or 2, shows 订阅.
        if (isArea || media.getSubscribe() == null) {
            holder.scribe.setVisibility(View.GONE);
        } else {
            holder.scribe.setVisibility(View.VISIBLE);
            holder.scribe.setText(media.getSubscribe() == 1 ? "已订阅" : "订阅");
        }
        // position is final and captured at each bind, and the listener is reset each time, so a
        // recycled row reports the position it shows now.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onClick(position);
                }
            }
        });
        return convertView;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Takes the list as given (the caller's own list after a subscription change) and redraws.
     */
    public void updateData(List<Media> list) {
        // No copy is made: the adapter reads the caller's list directly, and a null list shows no
        // rows.
        this.list = list;
        notifyDataSetChanged();
    }

    public interface ItemClickListener {
        void onClick(int position);
    }

    class ViewHolder {
        ImageView logo;
        TextView name;
        TextView describe;
        TextView scribe;
    }
}
