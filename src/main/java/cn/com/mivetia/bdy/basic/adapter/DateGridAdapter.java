/*
 * Builds the date tab cells for a list-based view such as a grid, each showing a weekday and a day
 * number. The cell at the selected index gets the theme color and a visible underline, while the
 * others get the describe color. Views are reused through a ViewHolder kept in each view's tag.
 * setList and setSelected both redraw every cell.
 */
package cn.com.mivetia.bdy.basic.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.mivetia.bdy.basic.R;
import cn.com.mivetia.bdy.basic.entity.item.DateItem;

import java.util.List;

public class DateGridAdapter extends BaseAdapter {

    private Context mContext;
    private List<DateItem> list;
    /**
     * Not range-checked, so an index outside the list simply leaves every tab unhighlighted.
     */
    private int selected = 0;
    /**
     * Overwritten on every getView call, so it only means something inside that call.
     */
    private ViewHolder holder;
    private int selectColor;
    private int defaultColor;

    public DateGridAdapter(Context context, List<DateItem> list){
        mContext = context;
        this.list=list;
        TypedArray array = context.getTheme().obtainStyledAttributes(null, R.styleable.themeAttr, 0, 0);
        // The theme color marks the selected tab, with the app's themeColor resource as fallback.
        selectColor = array.getColor(R.styleable.themeAttr_themeColor, context.getResources().getColor(R.color.themeColor));
        defaultColor = array.getColor(R.styleable.themeAttr_describeColor, context.getResources().getColor(R.color.defaultDescribeColor));
        array.recycle();

    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is not called to read from it.
        return list==null?0:list.size();
    }

    @Override
    public Object getItem(int position) {
        return list==null?null:list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return list==null?0:position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            holder = new ViewHolder();
            // The holder is stored in the view's tag so that reuse skips the findViewById lookups.
            convertView = View.inflate(mContext, R.layout.date_tab_item,null);

            holder.date = convertView.findViewById(R.id.date);
            holder.week = convertView.findViewById(R.id.week);
            holder.line = convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 绑定数据
        holder.week.setText(list.get(position).getDayOfWeek());
        holder.date.setText(list.get(position).getDay()+"");

        if(position == selected) {
            holder.line.setVisibility(View.VISIBLE);
            holder.date.setTextColor(selectColor);
            holder.week.setTextColor(selectColor);
        } else {
            // INVISIBLE keeps the line's space, so selected and unselected tabs lay out alike.
            holder.line.setVisibility(View.INVISIBLE);
            holder.date.setTextColor(defaultColor);
            holder.week.setTextColor(defaultColor);
        }

        return convertView;
    }

    static class ViewHolder {
        TextView week;
        TextView date;
        View line;
    }

    public void setList(List<DateItem> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setSelected(int selected){
        this.selected = selected;
        notifyDataSetChanged();
    }
}
