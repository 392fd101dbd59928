/*
 * Binds each Album to a card showing its name and up to three of its articles: the first as a wide
 * cover with its title, the second and third as two smaller covers side by side. The constructor
 * works out both cover heights once from the screen width, and onBindViewHolder writes them into
 * the layout params on every bind. Taps pass the album, or the chosen article, to IntentUtil
 * together with the Activity. refreshData swaps in a new list and redraws every row.
 */
package cn.com.mivetia.bdy.basic.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.mivetia.bdy.basic.R;
import cn.com.mivetia.bdy.basic.common.IntentUtil;
import cn.com.mivetia.bdy.basic.common.tools.DensityUtil;
import cn.com.mivetia.bdy.basic.entity.art.Album;
import cn.com.mivetia.bdy.basic.entity.art.Article;
import cn.com.mivetia.bdy.basic.glide.GlideUtil;

import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.ViewHolder> {
    private List<Album> mList;
    private Activity mContext;
    /**
     * Pixel heights fixed at construction: height is for the big cover and half is for each of the
     * two small covers.
     */
    private int height;
    private int half;

    public AlbumAdapter(Activity context, List<Album> list) {
        this.mContext = context;
        this.mList = list;

        // Screen width in pixels minus 24dp, the width both cover heights are derived from.
        int width = DensityUtil.getScreenWidth(context) - DensityUtil.dip2px(context, 24);

        // Integer division happens before the multiply, so the result rounds down to a multiple of
        // 9; with width 1008, 1008/16=63 and 63*9=567.
        this.height = width / 16 * 9;
        // Each small cover takes half of what is left after 9dp, then the same 16:9 rule; with
        // width 1008 and 9dp as 27px, (1008-27)/2=490, 490/16=30 and 30*9=270.
        this.half = (width - DensityUtil.dip2px(context, 9)) / 2 / 16 * 9;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.album_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Album album = mList.get(position);

        holder.albumTitle.setText(album.getName());

        // Listeners are set again on every bind, so a recycled holder opens this row's album and
        // articles, not the ones it showed before.
        holder.albumBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.openAlbum(album, mContext);
            }
        });

        // The article count decides the layout: zero hides both sections, one or two show only the
        // big cover, and three or more also show the small row; articles after the third are never
        // shown.
        final List<Article> list = album.getArts();
        int count = list.size();
        if (count == 0) {
            // Both branches set visibility explicitly because a recycled holder may still carry
            // the previous album's state.
            holder.bigContainer.setVisibility(View.GONE);
            holder.smallContainer.setVisibility(View.GONE);
        } else {
            holder.bigContainer.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams lp = holder.bigContainer.getLayoutParams();
            // Only the height is changed here; the width comes from the inflated layout.
            lp.height = this.height;
            holder.bigContainer.setLayoutParams(lp);

            GlideUtil.RoundedCornerLoader(mContext, list.get(0).getCovers(), holder.bigImage, R.drawable.bg_gray, 6);

            holder.bigTitle.setText(list.get(0).getTitle());
            holder.bigContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtil.openArticle(list.get(0), mContext);
                }
            });

            // With exactly one or two articles the small row is hidden, because it needs the
            // articles at index 1 and 2.
            if (list.size() < 3) {
                holder.smallContainer.setVisibility(View.GONE);
            } else {
                holder.smallContainer.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams lpSmall1 = holder.image1.getLayoutParams();
                lpSmall1.height = half;
                holder.image1.setLayoutParams(lpSmall1);

                ViewGroup.LayoutParams lpSmall2 = holder.image2.getLayoutParams();
                lpSmall2.height = half;
                holder.image2.setLayoutParams(lpSmall2);

                GlideUtil.RoundedCornerLoader(mContext, list.get(1).getCovers(), holder.image1, R.drawable.bg_gray, 6);
                GlideUtil.RoundedCornerLoader(mContext, list.get(2).getCovers(), holder.image2, R.drawable.bg_gray, 6);

                holder.title1.setText(list.get(1).getTitle());
                holder.title2.setText(list.get(2).getTitle());

                // The image and the title of each small item are separate click targets that open
                // the same article.
                holder.image1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentUtil.openArticle(list.get(1), mContext);
                    }
                });
                holder.title1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentUtil.openArticle(list.get(1), mContext);
                    }
                });
                holder.image2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentUtil.openArticle(list.get(2), mContext);
                    }
                });
                holder.title2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentUtil.openArticle(list.get(2), mContext);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * The new list reference is stored directly, and notifyDataSetChanged rebinds every row, so
     * the new list's size need not match the old one.
     */
    public void refreshData(List<Album> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView albumTitle;
        RelativeLayout albumBtn;
        ImageView bigImage;
        TextView bigTitle;
        ImageView image1;
        ImageView image2;
        TextView title1;
        TextView title2;

        RelativeLayout bigContainer;
        TableLayout smallContainer;

        public ViewHolder(View ItemView) {
            super(ItemView);

            albumTitle = (TextView) ItemView.findViewById(R.id.album_title);
            albumBtn = (RelativeLayout) ItemView.findViewById(R.id.album_btn);
            bigImage = (ImageView) ItemView.findViewById(R.id.big_image);
            bigTitle = (TextView) ItemView.findViewById(R.id.big_title);
            image1 = (ImageView) ItemView.findViewById(R.id.image1);
            image2 = (ImageView) ItemView.findViewById(R.id.image2);
            title1 = (TextView) ItemView.findViewById(R.id.title1);
            title2 = (TextView) ItemView.findViewById(R.id.title2);
            bigContainer = (RelativeLayout) ItemView.findViewById(R.id.big_container);
            smallContainer = (TableLayout) ItemView.findViewById(R.id.small_container);
        }
    }
}
