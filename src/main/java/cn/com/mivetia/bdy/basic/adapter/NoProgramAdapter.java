/*
 * Shows a RecyclerView list of Domain entries, each with its name, a rounded cover, a description
 * and a play indicator. The playing field holds the id of the entry now playing. onBindViewHolder
 * compares that id with each entry's id to choose the selected or the normal icon, label and
 * colour, and updatePlaying swaps the id and rebinds every row. A tap on a row is passed by
 * position to the PlayClickListener given through setPlayClickListener, which has to be set before
 * the first tap.
 */
package cn.com.mivetia.bdy.basic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.mivetia.bdy.basic.R;
import cn.com.mivetia.bdy.basic.entity.live.Domain;
import cn.com.mivetia.bdy.basic.glide.GlideUtil;
import cn.com.mivetia.bdy.basic.view.NiceImageView;

import java.util.List;

public class NoProgramAdapter extends RecyclerView.Adapter<NoProgramAdapter.ViewHolder> {

    private List<Domain> list;
    /**
     * Id of the entry shown as playing; it must not be null, since every bind calls equals on it.
     */
    private String playing;
    private Context context;
    private PlayClickListener playClickListener;
    public NoProgramAdapter(Context context, List<Domain> list, String playing) {
        this.list=list;
        this.context=context;
        this.playing=playing;
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view= View.inflate(context, R.layout.no_program_item,null);
        ViewHolder viewHolder=new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        Domain domain=list.get(position);
        holder.name.setText(domain.getName());
        GlideUtil.RoundedCornerLoader(context,domain.getCover(),holder.logo,R.drawable.bg_gray,6);
        holder.describe.setText(domain.getExplains());
        // Both branches set the icon, the label and the colour, so a reused row never keeps the
        // playing look of the entry it showed before.
        if(playing.equals(domain.getId())){
            holder.playIcon.setImageDrawable(context.getResources().getDrawable(R.mipmap.viedio_icon_sel));
            holder.playText.setText("播放中");
            holder.playText.setTextColor(context.getResources().getColor(R.color.themeColor));
        }else{
            holder.playIcon.setImageDrawable(context.getResources().getDrawable(R.mipmap.viedio_icon_nor));
            holder.playText.setText("点击播放");
            holder.playText.setTextColor(context.getResources().getColor(R.color.defaultDescribeColor));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured when this row was bound, and each bind installs a
                // fresh listener.
                playClickListener.onClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void updatePlaying(String playing){
        this.playing=playing;
        // A full refresh, because both the old and the new playing rows must change and their
        // positions are not known here.
        this.notifyDataSetChanged();
    }

    public void setPlayClickListener(PlayClickListener playClickListener) {
        this.playClickListener = playClickListener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder{
        NiceImageView logo;
        TextView name;
        TextView describe;
        ImageView playIcon;
        TextView playText;
        public ViewHolder(@NonNull View view) {
            super(view);
            logo=(NiceImageView)view.findViewById(R.id.logo);
            name=(TextView)view.findViewById(R.id.name);
            describe=(TextView)view.findViewById(R.id.describe);
            playIcon=(ImageView)view.findViewById(R.id.play_icon);
            playText=(TextView)view.findViewById(R.id.play_text);
            logo.setCornerRadius(6);
        }
    }

    public interface PlayClickListener{
        void onClick(int position);
    }

}
