/*
 * Fills a grid with search words, and the hot flag given at construction decides whether cells
 * show the hot icon. Each cell is inflated once and reused through a ViewHolder kept in its tag.
 * clear swaps in a new empty list instead of emptying the caller's list.
 */
package cn.com.mivetia.bdy.basic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.mivetia.bdy.basic.R;
import cn.com.mivetia.bdy.basic.common.tools.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * gridView的适配器
 *
 */

public class SearchGridViewAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> wordslist;
    private boolean isHot;
    private int left;
    private ViewHolder holder;

    public SearchGridViewAdapter(Context context, List<String> list, boolean isHot) {
        super();
        mContext = context;
        wordslist = list;
        this.isHot = isHot;
        left = DensityUtil.dip2px(mContext, 12);
    }

    @Override
    public int getCount() {
        if (wordslist != null)
            return wordslist.size();
        else
            return 0;
    }

    @Override
    public String getItem(int position) {
        String obj = null;
        if (wordslist != null)
            obj = wordslist.get(position);
        return obj;
    }

    @Override
    public long getItemId(int position) {
        long id = 0;
        if (wordslist != null)
            id = position;
        return id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.search_item, null);
            holder.text = convertView.findViewById(R.id.text);
            holder.line = convertView.findViewById(R.id.line);
            holder.icon = convertView.findViewById(R.id.hot_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.text.setText(wordslist.get(position));
        // Only ever hides the icon: isHot is fixed for the adapter, so in a non-hot adapter every
        // cell's icon is gone and no branch shows it again.
        if (!isHot)
            holder.icon.setVisibility(View.GONE);
        // Odd positions hide the divider and even ones show it, so both states are set and a
        // reused cell cannot keep the wrong one; position 3 gives 3 % 2 = 1 and no line, while
        // position 4 shows it.
        if (position % 2 == 1) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    public void clear() {
        // A new list is assigned, so the list passed to the constructor keeps its words, and
        // getWordslist returns the new empty list from then on.
        wordslist = new ArrayList<>();
        notifyDataSetChanged();
    }

    public List<String> getWordslist() {
        return wordslist;
    }

    class ViewHolder {
        View line;
        TextView text;
        ImageView icon;
    }
}
