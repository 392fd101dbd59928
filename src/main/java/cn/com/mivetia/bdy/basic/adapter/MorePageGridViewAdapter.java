/*
 * Binds a list of Page entries to a grid, showing each title in a reused cell, and lets callers
 * remove or append entries, each change followed by a redraw. The constructor stores the caller's
 * list by reference, so delete and add change that list and getChannelList returns it.
 */
package cn.com.mivetia.bdy.basic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.mivetia.bdy.basic.R;
import cn.com.mivetia.bdy.basic.entity.page.Page;

import java.util.List;

/**
 * 新闻channel编辑适配器
 */
public class MorePageGridViewAdapter extends BaseAdapter {

    private Context mContext;
    private List<Page> channelList;

    /**
     * Reassigned on every getView call to the holder of the cell being bound, so it carries no
     * state from one row to the next.
     */
    private ViewHolder holder = null;

    public MorePageGridViewAdapter(Context context, List<Page> list) {
        mContext = context;
        channelList = list;
    }

    @Override
    public int getCount() {
        if (channelList != null)
            return channelList.size();
        else
            return 0;
    }

    @Override
    public Object getItem(int position) {
        Object obj = null;
        if (channelList != null)
            obj = channelList.get(position);
        return obj;
    }

    @Override
    public long getItemId(int position) {
        long id = 0;
        // The row id is simply the position; with a null list every id is 0.
        if (channelList != null)
            id = position;
        return id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new cell is inflated once and its TextView cached in the tag; a reused cell takes the
        // cached view instead of looking it up again.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.more_channel_item, null);
            holder.textView = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.textView.setText(channelList.get(position).getTitle());
        return convertView;
    }

    public void delete(int position) {
        if (channelList.get(position).getCommended() != 2) { //commended为2的不能删除
            channelList.remove(position);

        }
        notifyDataSetChanged();
    }

    public void add(Page channelItem) {
        channelList.add(channelItem);
        notifyDataSetChanged();
    }

    public List<Page> getChannelList() {
        return channelList;
    }

    static class ViewHolder {
        TextView textView;
    }
}
