/*
 * Adapter for a list of text options. Each row inflates bottom_select_item and shows one string. A
 * tap passes the row's current adapter position to the listener set with setItemClickListener.
 * With no listener set, taps do nothing, and a null list shows no rows.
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

import java.util.List;

/**
 * Rows of BottomSelectWindow: one text option per row; a tap reports the row's position.
 */
public class BottomSelectAdapter extends RecyclerView.Adapter<BottomSelectAdapter.ViewHolder> {

    private Context context;
    private List<String> list;
    private ItemClickListener itemClickListener;

    public BottomSelectAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false keeps the item's layout params without
        // adding the view to parent here.
        View view = LayoutInflater.from(context).inflate(R.layout.bottom_select_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.text.setText(list.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The position is read at tap time rather than at bind time, so the index
                    // stays right if rows moved after binding. It can be NO_POSITION (-1) while
                    // the row is being removed.
                    itemClickListener.onClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onClick(int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView text;

        ViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.text);
        }
    }
}
