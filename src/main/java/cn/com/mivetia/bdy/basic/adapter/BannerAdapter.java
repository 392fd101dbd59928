/*
 * Supplies ViewPager pages for banners: each page is a new ImageView that loads the banner picture
 * with rounded corners and opens the banner link when tapped. The view itself serves as the page
 * key, so isViewFromObject compares by identity and destroyItem removes it. resetData swaps in a
 * new list and notifies the pager.
 */
package cn.com.mivetia.bdy.basic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import cn.com.mivetia.bdy.basic.R;
import cn.com.mivetia.bdy.basic.common.IntentUtil;
import cn.com.mivetia.bdy.basic.entity.element.Banner;
import cn.com.mivetia.bdy.basic.glide.GlideUtil;

import java.util.List;

public class BannerAdapter extends PagerAdapter {
    private List<Banner> mList;
    private Context mContext;

    public BannerAdapter(List<Banner> list, Context context) {
        this.mList = list;
        this.mContext = context;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The position wraps around the list size, so with 3 banners position 4 shows index 1. The
        // list must not be empty, because modulo zero throws ArithmeticException.
        int index = position % mList.size();
        final Banner banner = mList.get(index);
        ImageView image = new ImageView(mContext);
        image.setScaleType(ImageView.ScaleType.FIT_XY);

        if (mList != null && index < mList.size()) {
            GlideUtil.RoundedCornerLoader(mContext, banner.getPic(), image, R.drawable.bg_gray, 6);
        }

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtil.openLink(banner.getLink(), mContext);
            }
        });
        // Adding the view to the container before returning it is needed for it to appear.
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * 重新设置数据
     */
    public void resetData(List<Banner> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The page count equals the number of banners.
        return mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
