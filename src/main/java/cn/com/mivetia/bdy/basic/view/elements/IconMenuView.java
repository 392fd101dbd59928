/*
 * Builds a paged grid of icon menu entries with a row of dot indicators. The item list is cut into
 * pages of columnCount × lineCount items. Each page becomes a GridView with its own adapter, and a
 * ViewPager shows these prebuilt page views. The lastposition field links the page-change listener
 * to the dots: it remembers which dot is enabled so the next selection can disable it.
 */
package cn.com.mivetia.bdy.basic.view.elements;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.com.mivetia.bdy.basic.R;
import cn.com.mivetia.bdy.basic.adapter.InconMenuGridAdapter;
import cn.com.mivetia.bdy.basic.common.tools.DensityUtil;
import cn.com.mivetia.bdy.basic.entity.element.Icon;
import cn.com.mivetia.bdy.basic.entity.element.IconItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 图标菜单组件
 */

public class IconMenuView {

    private Context mContext;
    private Icon obj;
    private boolean showTitle;
    private InconMenuGridAdapter adapter;

    public IconMenuView(Context mContext, Icon obj) {
        this.mContext = mContext;
        this.obj = obj;
        // The title is shown only when the flag equals 1; any other value hides it.
        this.showTitle = obj.getShowTitle() == 1;
    }

    public View getView() {
        List<IconItem> data = obj.getItems();
        int pagesize = obj.getColumnCount() * obj.getLineCount();
        View view = View.inflate(mContext, R.layout.element_icon_menu_pager, null);
        TextView title = (TextView) view.findViewById(R.id.title);
        if (!showTitle) title.setVisibility(View.GONE);
        else title.setText(obj.getTitle());
        LinearLayout points = (LinearLayout) view.findViewById(R.id.ll_banner_point);
        ViewPager pager = (ViewPager) view.findViewById(R.id.icon_pager);
        pager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        ViewGroup.LayoutParams params = pager.getLayoutParams();
        // Pager height for n rows is 85dp per row, plus 15dp between rows, plus 10dp. For 2 rows
        // that is 15 + 170 + 10 = 195dp. getPageView gives each grid the same height.
        int space1 = (obj.getLineCount() - 1) * 15;
        int space2 = obj.getLineCount() * 85;
        params.height = DensityUtil.dip2px(mContext, space1 + space2 + 10);
        pager.setLayoutParams(params);
        // Ceiling division. With 10 items, 4 columns and 2 lines, pagesize is 8 and (10 + 7) / 8 =
        // 2 pages. The first page holds items 0–7 and the second holds items 8–9 through the
        // clamped subList end. An empty list gives zero pages.
        final int total = (data.size() + pagesize - 1) / pagesize;
        final List<View> viewList = new ArrayList<>();
        for (int m = 0; m < total; m++) {
            int start = m * pagesize;
            int end = (m + 1) * pagesize;
            viewList.add(getPageView(data.subList(start, Math.min(end, data.size()))));
            // Dots are created only when there is more than one page, one per page in page order,
            // so dot index equals page index.
            if (total > 1) points.addView(getPoint(m));
        }
        if (total <= 1) points.setVisibility(View.GONE);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return total;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Pages are built once up front. The adapter only attaches and detaches the same
                // views by position, and each view itself serves as the key object.
                container.addView(viewList.get(position));
                return viewList.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(viewList.get(position));
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Enables the new page's dot and disables the previous one. lastposition starts at
                // 0 to match the first dot, which is the only one left enabled initially.
                points.getChildAt(position).setEnabled(true);
                points.getChildAt(lastposition).setEnabled(false);
                lastposition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        return view;
    }

    private View getPageView(List<IconItem> list) {
        View pageView = View.inflate(mContext, R.layout.element_icon_menu, null);
        GridView gridView = pageView.findViewById(R.id.icon_list);
        gridView.setNumColumns(obj.getColumnCount());
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        int space1 = (obj.getLineCount() - 1) * 15;
        int space2 = obj.getLineCount() * 85;
        params.height = DensityUtil.dip2px(mContext, space1 + space2 + 10);
        gridView.setLayoutParams(params);
        // This field is overwritten for each page, so after getView it refers only to the last
        // page's adapter.
        adapter = new InconMenuGridAdapter(mContext, list);
        gridView.setAdapter(adapter);
        return pageView;
    }

    private View getPoint(int position) {
        ImageView view = new ImageView(mContext);
        view.setBackgroundResource(R.drawable.selector_point);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                DensityUtil.dip2px(mContext, POINT_DEFAULT_HEIGHT),
                DensityUtil.dip2px(mContext, POINT_DEFAULT_HEIGHT));
        // Dots after the first are spaced by 4dp and start disabled, which leaves the first dot
        // enabled for page 0.
        if (position != 0) {
            params.leftMargin = DensityUtil.dip2px(mContext, POINT_DEFAULT_HEIGHT);
            view.setEnabled(false);
        }
        view.setLayoutParams(params);
        return view;
    }

    private int lastposition = 0;
    /**
     * Dot size in dp, used for both width and height and as the gap between dots.
     */
    private static final float POINT_DEFAULT_HEIGHT = 4;
}
