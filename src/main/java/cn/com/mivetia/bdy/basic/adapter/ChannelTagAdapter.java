/*
 * Shows live groups as tags, with the tag at selectedPosition drawn in the theme text color on the
 * selected background and the others in the describe color. A tap only reports its position
 * through OnItemClickListener, and the highlight moves only when the caller then calls
 * setSelectedPosition.
 */
package cn.com.mivetia.bdy.basic.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.mivetia.bdy.basic.R;
import cn.com.mivetia.bdy.basic.common.tools.DensityUtil;
import cn.com.mivetia.bdy.basic.entity.live.LiveGroup;

import java.util.List;

public class ChannelTagAdapter extends RecyclerView.Adapter<ChannelTagAdapter.ViewHolder> {

    private Context context;
    private List<LiveGroup> list;
    private int paddingh;
    private int paddingv;
    /**
     * Starts at 0, so the first tag is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition;
    private int unselectedColor;
    private int selectedColor;
    private OnItemClickListener onItemClickListener;


    public ChannelTagAdapter(Context context, List<LiveGroup> list){
        this.list = list;
        this.context = context;
        selectedPosition = 0;
        // The styled attributes are read from the current theme; the array is recycled once both
        // colors have been taken from it.
        TypedArray array = context.getTheme().obtainStyledAttributes(null,R.styleable.themeAttr,0,0);
        // Each color falls back to the app's default resource color when the theme does not set
        // it.
        selectedColor = array.getColor(R.styleable.themeAttr_textColor,context.getResources().getColor(R.color.defaultTextColor));
        unselectedColor = array.getColor(R.styleable.themeAttr_describeColor,context.getResources().getColor(R.color.defaultDescribeColor));
        array.recycle();
        // 15dp horizontal and 5dp vertical, converted to pixels once.
        paddingh = DensityUtil.dip2px(context,15);
        paddingv = DensityUtil.dip2px(context,5);
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.channel_tag_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        LiveGroup liveGroup = list.get(position);
        holder.title.setText(liveGroup.getName());
        if(selectedPosition == position) {
            holder.title.setTextColor(selectedColor);
            holder.title.setBackground(context.getResources().getDrawable(R.drawable.channel_tag_bg));
            // Padding is applied after setBackground because a background drawable that has its
            // own padding replaces the view's padding.
            holder.title.setPadding(paddingh,paddingv,paddingh,paddingv);
        }else {
            holder.title.setTextColor(unselectedColor);
            holder.title.setBackground(context.getResources().getDrawable(R.drawable.channel_tag_bg_white));
            holder.title.setPadding(paddingh,paddingv,paddingh,paddingv);
        }
        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured at bind time, and a listener must be set before
                // any tag is tapped.
                onItemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface OnItemClickListener{
        void onItemClick(int position);
    }
    /**
     * Rebinds every row so the old and the new tag both change style.
     */
    public void setSelectedPosition(int position){
        selectedPosition = position;
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder{
        TextView title;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.onItemClickListener = listener;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
