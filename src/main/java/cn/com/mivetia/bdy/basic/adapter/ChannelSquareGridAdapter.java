/*
 * Shows live channels as a grid with one channel per row when there are five or fewer, and two per
 * row otherwise. The constructor and refreshData choose the mode from the list size.
 * getItemViewType returns the matching layout resource id as the view type, and onCreateViewHolder
 * inflates that id and builds the matching holder. In two-per-row mode, row position maps to list
 * items 2*position and 2*position+1, and getItemCount rounds the row count up. Each cell shows a
 * name, a cover and an animated playing marker, and a tap opens the live view with the whole list.
 */
package cn.com.mivetia.bdy.basic.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.mivetia.bdy.basic.R;
import cn.com.mivetia.bdy.basic.common.IntentUtil;
import cn.com.mivetia.bdy.basic.entity.live.Domain;
import cn.com.mivetia.bdy.basic.glide.GlideUtil;
import cn.com.mivetia.bdy.basic.view.NiceImageView;

import com.github.penfeizhou.animation.apng.APNGDrawable;
import com.github.penfeizhou.animation.loader.ResourceStreamLoader;

import java.util.ArrayList;
import java.util.List;

public class ChannelSquareGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<Domain> list;
    /**
     * Handed to IntentUtil.openLive on every tap; refreshData can replace it.
     */
    private boolean hasProgram;

    /**
     * type=1时单列显示，type=2时每行显示2个
     */
    private int type;
    /**
     * One loader for the playing_pic drawable, shared by every APNGDrawable this adapter creates.
     */
    ResourceStreamLoader resourceLoader;
    public ChannelSquareGridAdapter(Context context,List<Domain> list, boolean hasProgram){
        this.list = list;
        this.context = context;
        // Five items give five single rows, while six give three rows of two. The list is read
        // straight away, so it must not be null here.
        this.type =this.list.size() > 5 ? 2 : 1;
        this.hasProgram = hasProgram;
        resourceLoader = new ResourceStreamLoader(context,R.drawable.playing_pic);
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is the layout id that getItemViewType returned.
        View view = View.inflate(context, viewType, null);
        // The holder class follows type, which changes only together with the layout id returned
        // as viewType, so the holder always fits the inflated layout.
        if(type==1)
            return new SingleViewHolder(view);
        else
            return new ViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // A mode change in refreshData also changes the view type, so RecyclerView does not reuse
        // holders built for the other layout.
        int layout ;
        if (type == 1)
            layout = R.layout.channel_square_item_single;
        else
            layout = R.layout.channel_square_item;
        return layout;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Single mode: the row position indexes the list directly.
        if (holder instanceof SingleViewHolder){
            Domain domain = list.get(position);
            String nickName = domain.getNickName();
            // Falls back to the full name when the nick name is missing or empty.
            if(nickName == null || TextUtils.isEmpty(nickName))
                nickName = domain.getName();
            ((SingleViewHolder) holder).title.setText(nickName);
            // The "playing" tag marks an image view that already has the animated drawable, so a
            // recycled holder keeps its drawable instead of getting a new one on every bind.
            if (!"playing".equals(((SingleViewHolder) holder).playView.getTag())){
                APNGDrawable apngDrawable = new APNGDrawable(resourceLoader);
                ((SingleViewHolder) holder).playView.setImageDrawable(apngDrawable);
                ((SingleViewHolder) holder).playView.setTag("playing");
            }
            // Loads the cover through the rounded-corner loader, with bg_gray and 6 as the same
            // arguments used for every cell.
            GlideUtil.RoundedCornerLoader(context,domain.getCover(),
                    ((SingleViewHolder) holder).logo,R.drawable.bg_gray,6 );


            ((SingleViewHolder) holder).container1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener captures this bind's domain and opens it together with the
                    // whole list, which must be an ArrayList for this cast.
                    IntentUtil.openLive(domain,(ArrayList<Domain>) list,context,hasProgram);
                }
            });
        }else {
            // Row 2, for example, shows items 4 and 5.
            int p = position * 2;
            Domain domain = list.get(p);
            String nickName = domain.getNickName();
            if(nickName == null || TextUtils.isEmpty(nickName))
                nickName = domain.getName();
            ((ViewHolder) holder).title.setText(nickName);
            if (!"playing".equals(((ViewHolder) holder).playView.getTag())){
                APNGDrawable apngDrawable = new APNGDrawable(resourceLoader);
                ((ViewHolder) holder).playView.setImageDrawable(apngDrawable);
                ((ViewHolder) holder).playView.setTag("playing");
            }
            GlideUtil.RoundedCornerLoader(context,domain.getCover(),
                    ((ViewHolder) holder).logo,R.drawable.bg_gray,6 );

            ((ViewHolder) holder).container1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtil.openLive(domain,(ArrayList<Domain>) list,context,hasProgram);
                }
            });
            // ++p moves to the second item before the bounds check. With 7 items, row 3 has p=6,
            // and 7 > 7 fails, so the second cell is hidden.
            if(list.size() > ++p) {
                ((ViewHolder) holder).container2.setVisibility(View.VISIBLE);
                Domain domain2 = list.get(p);
                String nickName2 = domain2.getNickName();
                if(nickName2 == null || TextUtils.isEmpty(nickName2))
                    nickName2 = domain2.getName();
                ((ViewHolder) holder).title2.setText(nickName2);
                if (!"playing".equals(((ViewHolder) holder).playView2.getTag())){
                    APNGDrawable apngDrawable = new APNGDrawable(resourceLoader);
                    ((ViewHolder) holder).playView2.setImageDrawable(apngDrawable);
                    ((ViewHolder) holder).playView2.setTag("playing");
                }
                GlideUtil.RoundedCornerLoader(context, domain2.getCover(),
                        ((ViewHolder) holder).logo2, R.drawable.bg_gray, 6);


                ((ViewHolder) holder).container2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentUtil.openLive(domain2, (ArrayList<Domain>) list, context, hasProgram);
                    }
                });
            }else
                ((ViewHolder) holder).container2.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        int size = list == null ? 0 : list.size();
        if(type == 1)
            return size;

        // Rounds up, so 7 items give 3 full rows plus one, 4 in all.
        int yu = size % 2;
        return yu != 0 ? (size/2)+1 : size / 2;
    }


    /**
     * A null list becomes an empty one in single mode. Otherwise the mode is recomputed with the
     * constructor's more-than-five rule.
     */
    public void refreshData(List<Domain> list,boolean hasProgram){
        if(list == null){
            this.list = new ArrayList<>();
            this.type = 1;
        } else {
            this.list = list;
            this.type = this.list.size() > 5 ? 2 : 1;
        }

        this.hasProgram = hasProgram;
        // A full refresh is needed because both the mode and the row count can change.
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holder for a two-cell row, whose second-cell views have ids ending in 2.
     */
    static class ViewHolder extends RecyclerView.ViewHolder{
        TextView title;
        NiceImageView logo;
        TextView title2;
        NiceImageView logo2;
        LinearLayout container1;
        LinearLayout container2;
        ImageView playView;
        ImageView playView2;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            logo = itemView.findViewById(R.id.logo);
            title2 = itemView.findViewById(R.id.title2);
            logo2 = itemView.findViewById(R.id.logo2);
            container1 = itemView.findViewById(R.id.container1);
            container2 = itemView.findViewById(R.id.container2);

            playView = itemView.findViewById(R.id.play_view);
            playView2 = itemView.findViewById(R.id.play_view2);

            // The radius is set on the views as well as passed to the loader.
            logo.setCornerRadius(6);
            logo2.setCornerRadius(6);
        }
    }

    /**
     * Holder for the one-cell layout, using the same ids as the first cell of the two-cell layout.
     */
    static class SingleViewHolder extends RecyclerView.ViewHolder{
        TextView title;
        NiceImageView logo;
        LinearLayout container1;
        ImageView playView;

        public SingleViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            logo = itemView.findViewById(R.id.logo);
            container1 = itemView.findViewById(R.id.container1);
            playView = itemView.findViewById(R.id.play_view);

            logo.setCornerRadius(6);
        }
    }
}
