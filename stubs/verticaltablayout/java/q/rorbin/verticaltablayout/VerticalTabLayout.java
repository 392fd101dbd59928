/*
 * Stand-in for the VerticalTabLayout library (q.rorbin.verticaltablayout), written for this
 * project: a vertical strip of text tabs that follows a ViewPager.
 */
package q.rorbin.verticaltablayout;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * One TextView per page title of the pager's adapter, top to bottom. A tap selects that page;
 * a page change moves the selection. The selected tab is white with blue bold text, the others
 * light gray with gray text. The tabs are built again when the adapter's data change.
 */
public class VerticalTabLayout extends ScrollView {
    private static final int SELECTED_TEXT = 0xFF2196F3;
    private static final int SELECTED_BG = Color.WHITE;
    private static final int NORMAL_TEXT = 0xFF666666;
    private static final int NORMAL_BG = 0xFFF5F5F5;

    private final LinearLayout tabStrip;
    private ViewPager viewPager;
    private PagerAdapter adapter;
    private int selected = -1;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            setSelectedTab(position);
        }
    };

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }

        @Override
        public void onInvalidated() {
            populate();
        }
    };

    public VerticalTabLayout(Context context) {
        this(context, null);
    }

    /**
     * This stub passes attrs only to ScrollView and reads none of the library's own attributes, so
     * the tab colors and sizes are always the fixed values above. The library instead styles its
     * tabs and indicator from those attributes.
     */
    public VerticalTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setBackgroundColor(NORMAL_BG);
        tabStrip = new LinearLayout(context);
        tabStrip.setOrientation(LinearLayout.VERTICAL);
        addView(tabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Follows pager and its current adapter (set the adapter first); a second call replaces the
     * previous pager.
     */
    public void setupWithViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        if (adapter != null) {
            adapter.unregisterDataSetObserver(dataObserver);
        }
        viewPager = pager;
        adapter = pager == null ? null : pager.getAdapter();
        if (pager != null) {
            pager.addOnPageChangeListener(pageListener);
        }
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        populate();
    }

    /** Position of the selected tab, -1 when there is none. */
    public int getSelectedTabPosition() {
        return selected;
    }

    private void populate() {
        tabStrip.removeAllViews();
        selected = -1;
        if (adapter == null) {
            return;
        }
        int padH = dp(12);
        int padV = dp(14);
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            CharSequence title = adapter.getPageTitle(i);
            TextView tab = new TextView(getContext());
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setPadding(padH, padV, padH, padV);
            tab.setOnClickListener(v -> viewPager.setCurrentItem(position));
            tabStrip.addView(tab, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        setSelectedTab(viewPager.getCurrentItem());
    }

    private void setSelectedTab(int position) {
        int count = tabStrip.getChildCount();
        selected = position >= 0 && position < count ? position : -1;
        for (int i = 0; i < count; i++) {
            TextView tab = (TextView) tabStrip.getChildAt(i);
            boolean on = i == selected;
            tab.setSelected(on);
            tab.setTextColor(on ? SELECTED_TEXT : NORMAL_TEXT);
            tab.setBackgroundColor(on ? SELECTED_BG : NORMAL_BG);
            tab.setTypeface(null, on ? Typeface.BOLD : Typeface.NORMAL);
        }
        if (selected >= 0) {
            final TextView tab = (TextView) tabStrip.getChildAt(selected);
            post(() -> {
                int top = tab.getTop();
                int bottom = tab.getBottom();
                if (top < getScrollY()) {
                    smoothScrollTo(0, top);
                } else if (bottom > getScrollY() + getHeight()) {
                    smoothScrollTo(0, bottom - getHeight());
                }
            });
        }
    }

    private int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
