/*
 * Grid adapter for one page of an icon menu. Each cell inflates icon_menu_grid_item, shows the
 * item's title and loads its icon with bg_gray as both placeholder and error image. A tap opens
 * the item's link in LinkActivity through IntentUtil.openLink. Cells are recycled through a
 * ViewHolder kept in the view's tag.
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
import cn.com.mivetia.bdy.basic.entity.element.IconItem;
import cn.com.mivetia.bdy.basic.glide.GlideUtil;

import java.util.List;

/**
 * 图标菜单一页的gridView适配器: icon over title; a tap opens the item's link.
 */
public class InconMenuGridAdapter extends BaseAdapter {

    private Context mContext;
    private List<IconItem> list;

    public InconMenuGridAdapter(Context context, List<IconItem> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public IconItem getItem(int position) {
        // Unlike getCount, getItem assumes the list is non-null.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The cell is inflated without a parent, so the grid supplies its layout params. The
            // holder is stored in the tag so recycled cells skip findViewById.
            convertView = View.inflate(mContext, R.layout.icon_menu_grid_item, null);
            holder = new ViewHolder();
            holder.icon = convertView.findViewById(R.id.icon);
            holder.title = convertView.findViewById(R.id.title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final IconItem item = list.get(position);
        holder.title.setText(item.getTitle());
        GlideUtil.imageLoader(mContext, item.getIcon(), holder.icon, R.drawable.bg_gray, R.drawable.bg_gray);
        // The listener is replaced on every bind, so a recycled cell opens the link of the item it
        // shows now, not the one it was created for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.openLink(item.getLink(), mContext);
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView icon;
        TextView title;
    }
}
