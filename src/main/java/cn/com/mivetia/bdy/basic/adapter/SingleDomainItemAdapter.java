/*
 * Binds a programme schedule, held as two parallel lists of times and names, to rows that each
 * show a status and a play button. Two indices drive every row. now marks the live item, so
 * earlier rows read as replay and later ones as waiting. selected marks the highlighted row and
 * starts equal to now. setSelected and setNow each move one index and redraw the list, and taps on
 * the button of a past or live row reach the PlayClickListener with the row's position.
 */
package cn.com.mivetia.bdy.basic.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.mivetia.bdy.basic.R;
import cn.com.mivetia.bdy.basic.entity.art.Program;

import java.util.List;

//节目单adapter：直播中、回放、等待开播
public class SingleDomainItemAdapter extends ArrayAdapter {

    private Context mContext;
    /**
     * The row count comes from this list alone, so the name list must hold at least as many
     * entries.
     */
    private List<String> timelist;
    private List<String> namelist;
    private ViewHolder holder;
    private int now;
    private int resourceId;
    private int selected;
    private int selectColor;
    private int normalColor;
    private PlayClickListener playClickListener;

    public SingleDomainItemAdapter(Context context, int resource, Program program, int now) {
        // ArrayAdapter gets only the layout id; rows come from the two lists, through the
        // overridden getCount and getView.
        super(context, resource);
        this.resourceId=resource;
        this.mContext = context;
        this.timelist = program.getTime();
        this.namelist = program.getName();
        this.selected = now;
        this.now =now;
        selectColor= Color.parseColor("#333333");
        normalColor=Color.parseColor("#101010");
    }

    @Override
    public int getCount() {
        if (timelist != null)
            return timelist.size();
        else
            return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The layout id passed in must contain all five views looked up here, since each one is
        // used on every bind.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, resourceId, null);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.clock = (ImageView) convertView.findViewById(R.id.clock);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.btn = (Button) convertView.findViewById(R.id.btn);
            holder.selectLine = convertView.findViewById(R.id.select_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(namelist.get(position));
        holder.time.setText(timelist.get(position));
        // Status is set against the live index: with now 3, row 3 is live, rows 0 to 2 are replays
        // and rows from 4 on are waiting.
        if(position==now){
            holder.btn.setText("直播中");
        }else if(position<now){
            holder.btn.setText("回放");
        }else{
            holder.btn.setText("等待开播");
        }
        // The selected row gets the theme button and no click listener; a recycled view's is cleared.
        if(position==selected){
            holder.btn.setOnClickListener(null);
            holder.selectLine.setVisibility(View.VISIBLE);
            holder.time.setTextColor(selectColor);
            holder.name.setTextColor(selectColor);
            holder.clock.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.viedio_icon_time_sel));
            holder.btn.setBackgroundResource(R.drawable.btn_bg_theme);
        }else{
            holder.selectLine.setVisibility(View.INVISIBLE);
            holder.time.setTextColor(normalColor);
            holder.name.setTextColor(normalColor);
            holder.clock.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.viedio_icon_time_nor));
            // Only past or live rows play; an upcoming row clears the listener a recycled view
            // may still hold.
            if(position<=now){
                holder.btn.setBackgroundResource(R.drawable.btn_bg_blue);
                // A new listener is set on each bind, so the position it captures matches the row
                // this reused view now shows.
                holder.btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        playClickListener.onClick(position);
                    }
                });
            }else{
                holder.btn.setBackgroundResource(R.drawable.btn_bg_gray);
                holder.btn.setOnClickListener(null);
            }
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView clock;
        TextView name;
        TextView time;
        Button btn;
        View selectLine;
    }

    /**
     * Moves only the highlight and leaves the live index alone, so one row can be selected while
     * another is live.
     */
    public void setSelected(int i) {
        selected = i;
        this.notifyDataSetChanged();
    }
    public int getSelected(){
        return selected;
    }

    /**
     * Moves the live index, which changes the status and the playability of every row but not the
     * selection.
     */
    public void setNow(int i) {
        now = i;
        this.notifyDataSetChanged();
    }
    public void setPlayClickListener(PlayClickListener playClickListener) {
        this.playClickListener = playClickListener;
    }
    public interface PlayClickListener{
        void onClick(int position);
    }
}
