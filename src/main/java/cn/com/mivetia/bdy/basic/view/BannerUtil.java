/*
 * Shows an auto-advancing image carousel. Its ViewPager's adapter reports Integer.MAX_VALUE pages
 * and maps each position to a banner by remainder, so swiping wraps endlessly both ways.
 * initBanner builds one indicator dot per banner and starts mid-range on a page showing banner 0.
 * From then on, onPageSelected keeps the dots and the title in step with the page. start and stop
 * drive a Handler that advances one page every three seconds unless a finger is down, and
 * resetData swaps the list, then rebuilds pages and dots and restarts the cycle.
 */
package cn.com.mivetia.bdy.basic.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.com.mivetia.bdy.basic.R;
import cn.com.mivetia.bdy.basic.common.IntentUtil;
import cn.com.mivetia.bdy.basic.common.tools.DensityUtil;
import cn.com.mivetia.bdy.basic.entity.element.Banner;
import cn.com.mivetia.bdy.basic.glide.GlideUtil;

import java.util.ArrayList;
import java.util.List;

public class BannerUtil extends FrameLayout implements ViewPager.OnPageChangeListener {

    //是否触摸，判断标志
    private boolean mIsTouched = false;
    //轮询handler
    private PollingHandler mHandler = new PollingHandler();
    /**
     * Interval both when polling starts and each time the runnable reschedules itself.
     */
    private static final int BANNER_SWITCH_DELAY_MILLIS = 3 * 1000;
    private List<ImageView> mImageViewList;
    private ViewPager mViewPager;
    private TextView mContent;
    private BannerAdapter mAdapter;
    private LinearLayout mPointLayout;
    private List<Banner> mList;
    /**
     * Index into mList of the dot shown as selected. The remainder in onPageSelected keeps it
     * between 0 and size minus one.
     */
    private int mLastPosition;
    private View mBottomShadow;

    private float mPreviousOffset = 0;
    private int corner = 6;

    /**
     * Dot sizes in dp, converted with DensityUtil.dip2px. Because they are static, every
     * BannerUtil shares them.
     */
    private static float POINT_DEFAULT_WIDTH = 10;
    private static float POINT_DEFAULT_HEIGHT = 2;
    private static float POINT_SELECT_WIDTH = 20;

    public BannerUtil(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public BannerUtil(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public BannerUtil(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        // The child check keeps the layout from being inflated twice into this FrameLayout.
        // inflate attaches the layout as a child, and the views are then looked up by id.
        if (getChildCount() == 0) {
            inflate(getContext(), R.layout.element_banner, this);
            mViewPager = findViewById(R.id.vp_banner);
            mContent = findViewById(R.id.tv_banner_content);
            mPointLayout = findViewById(R.id.ll_banner_point);
            mBottomShadow = findViewById(R.id.bottom_shadow);
        }
    }

    public void setTitleShow(boolean isShow) {
        // Only hiding is handled: passing true leaves the title and shadow as they are. INVISIBLE
        // keeps their space in the layout.
        if (!isShow) {
            mContent.setVisibility(View.INVISIBLE);
            mBottomShadow.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Writes the static sizes, so the change reaches every banner. Existing dots keep their old
     * sizes until they are rebuilt or reselected, so call this before initBanner.
     */
    public void setPoint(float DEFAULT_WIDTH, float DEFAULT_HEIGHT, float SELECT_WIDTH) {
        POINT_DEFAULT_WIDTH = DEFAULT_WIDTH;
        POINT_DEFAULT_HEIGHT = DEFAULT_HEIGHT;
        POINT_SELECT_WIDTH = SELECT_WIDTH;
    }

    /**
     * 设置焦点在中央
     */
    public void makePointCenter() {
        // RelativeLayout params only take effect if the dot row's parent is a RelativeLayout. The
        // row gets a 12 dp height and is centered horizontally at the bottom.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                DensityUtil.dip2px(mContext, 12));
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mPointLayout.setLayoutParams(params);
    }

    public void setCorner(int corner) {
        this.corner = corner;
    }

    /**
     * 设置轮播图广告数据
     *
     * @param list 轮播图数据
     */
    public void initBanner(List<Banner> list) {
        // A new adapter is created even for an empty list, and resetData later relies on it to
        // notify.
        mList = list;
        mAdapter = new BannerAdapter();
        initData();
    }

    /**
     * An empty or null list returns early, leaving the adapter unset until resetData brings data;
     * start() on that state would fail on mList. A second call replaces the dots.
     */
    private void initData() {
        if (mList == null || mList.size() == 0) {
            return;
        }
        mPointLayout.removeAllViews();
        mLastPosition = 0;
        mImageViewList = new ArrayList<>();
        int size = mList.size();
        for (int i = 0; i < size; i++) {
            Banner slideshow = mList.get(i);
            NiceImageView itemView = new NiceImageView(getContext());
            itemView.setCornerRadius(corner);
            itemView.setScaleType(ImageView.ScaleType.FIT_XY);
            GlideUtil.RoundedCornerLoader(mContext, slideshow.getPic(), itemView, R.drawable.bg_gray, corner);
            mImageViewList.add(itemView);
            //定义指示点
            View pointView = new ImageView(getContext());
            pointView.setBackgroundResource(R.drawable.selector_banner_point);

            LinearLayout.LayoutParams layoutParams = new LinearLayout
                    .LayoutParams(DensityUtil.dip2px(mContext, POINT_DEFAULT_WIDTH), DensityUtil.dip2px(mContext, POINT_DEFAULT_HEIGHT));
            //设置指示点间的间距
            if (i != 0) {
                // Every dot after the first gets a left gap of half the default width; with the
                // default 10 dp, that is 5 dp.
                layoutParams.leftMargin = DensityUtil.dip2px(getContext(), POINT_DEFAULT_WIDTH / 2);
                pointView.setEnabled(false);
            }
            pointView.setLayoutParams(layoutParams);
            //添加点到布局中
            mPointLayout.addView(pointView);
        }
        //给ViewPager 设置adapter，设置监听
        mViewPager.setAdapter(mAdapter);
        // The listener is taken off first, so calling initBanner twice registers this banner once.
        mViewPager.removeOnPageChangeListener(this);
        mViewPager.addOnPageChangeListener(this);
        //设置初始值
        int index = Integer.MAX_VALUE / 2 % mList.size();
        // The start sits near Integer.MAX_VALUE / 2, rounded down to a multiple of the list size,
        // so it shows banner 0 with about a billion pages of room each way. For 4 banners,
        // 1073741823 % 4 = 3, giving 1073741820, and 1073741820 % 4 = 0.
        mViewPager.setCurrentItem(Integer.MAX_VALUE / 2 - index);
        /*
            Banner标题初始化
         */
        mContent.setText(mList.get(0).getTitle());
        //初始化指示点
        mPointLayout.getChildAt(0).setEnabled(true);
        //设置初始指示点大小
        LinearLayout.LayoutParams layoutParams = new LinearLayout
                .LayoutParams(DensityUtil.dip2px(getContext(), POINT_SELECT_WIDTH), DensityUtil.dip2px(getContext(), POINT_DEFAULT_HEIGHT));
        // The first dot is widened to the selected width and, like any index-0 dot, keeps no left
        // margin.
        mPointLayout.getChildAt(0).setLayoutParams(layoutParams);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // This maps the virtual position back to a data index; mLastPosition holds the index of
        // the dot selected before this one, cleared first so the same index stays selected.
        int newIndex = position % mList.size();
        //取消上一个点的选中状态
        mPointLayout.getChildAt(mLastPosition).setEnabled(false);
        mPointLayout.getChildAt(newIndex).setEnabled(true);

        LinearLayout.LayoutParams defaultParams = new LinearLayout
                .LayoutParams(DensityUtil.dip2px(getContext(), POINT_DEFAULT_WIDTH), DensityUtil.dip2px(getContext(), POINT_DEFAULT_HEIGHT));
        LinearLayout.LayoutParams selectParams = new LinearLayout
                .LayoutParams(DensityUtil.dip2px(getContext(), POINT_SELECT_WIDTH), DensityUtil.dip2px(getContext(), POINT_DEFAULT_HEIGHT));
        // Margins are set again on the new params, so only dots after the first get the half-width
        // gap. With the defaults, the selected dot becomes 20 × 2 dp and the previous one 10 × 2
        // dp.
        if(newIndex != 0) {
            selectParams.leftMargin = DensityUtil.dip2px(getContext(), POINT_DEFAULT_WIDTH/2);
        }
        if(mLastPosition != 0) {
            defaultParams.leftMargin = DensityUtil.dip2px(getContext(), POINT_DEFAULT_WIDTH/2);
        }
        // When the same index is reselected, as after resetPoint, the later call wins and the dot
        // stays at the selected width.
        mPointLayout.getChildAt(mLastPosition).setLayoutParams(defaultParams);
        mPointLayout.getChildAt(newIndex).setLayoutParams(selectParams);

        /*
            Banner标题初始化
         */
        mContent.setText(mList.get(newIndex).getTitle());

        mLastPosition = newIndex;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Reports a near-endless page count and builds a fresh image view for each position requested.
     * The position modulo the list size chooses the banner.
     */
    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public int getItemPosition(Object object) {
            // Pages are rebuilt on every data change, so resetData shows the new images.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // For example, with 3 banners, position 1073741824 gives 1073741824 % 3 = 1, which is
            // the second banner.
            final int newposition = position % mList.size();
            NiceImageView imageView = new NiceImageView(getContext());
            imageView.setCornerRadius(corner);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            if (mList != null && newposition < mList.size()) {
                GlideUtil.RoundedCornerLoader(mContext, mList.get(newposition).getPic(), imageView, R.drawable.bg_gray, corner);
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtil.openLink(mList.get(newposition).getLink(), mContext);
                }
            });
            // The view is both added to the container and returned as the page key, which
            // isViewFromObject and destroyItem depend on.
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }


    /**
     * 触摸和松开时改变判断属性值
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // mIsTouched pauses auto-advance while a finger is down; an up or a cancelled gesture
        // (e.g. a parent taking a vertical scroll) clears it.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mIsTouched = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsTouched = false;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * True from start until stop. While it is set, delayRunnable reposts itself and start will not
     * post a second runnable.
     */
    private boolean pollingEnable = false;

    public boolean isPollingEnable() {
        return pollingEnable;
    }

    public void start() {
        // mList must already be set, since its size is read here. A single banner never starts
        // polling.
        if (!pollingEnable && mList.size() > 1) {
            pollingEnable = true;
            mHandler.postDelayed(delayRunnable, BANNER_SWITCH_DELAY_MILLIS);
        }
    }


    public void stop() {
        pollingEnable = false;
        mIsTouched = false;
        // Clearing every callback on the handler drops the pending advance, and mIsTouched is
        // cleared so that a stale touch cannot hold back the next start.
        mHandler.removeCallbacksAndMessages(null);
    }

    Runnable delayRunnable = new Runnable() {
        @Override
        public void run() {
            // A finger down skips only this advance; the runnable still reposts, so the carousel
            // moves again on the first tick after the finger lifts.
            if (!mIsTouched) {
                int newItem = mViewPager.getCurrentItem() + 1;
                mViewPager.setCurrentItem(newItem);
            }
            if (pollingEnable) {
                mHandler.postDelayed(delayRunnable, BANNER_SWITCH_DELAY_MILLIS);
            }
        }
    };

    /**
     * An empty Handler subclass created with the view, so it posts to the Looper of the
     * constructing thread. Because it is static, it holds no reference to the banner.
     */
    private static class PollingHandler extends Handler {

    }

    /**
     * Every constructor sets this, and it is used for dp conversion, image loading and opening
     * links.
     */
    private Context mContext;

    /**
     * A list with different contents reuses the same adapter; notifyDataSetChanged rebuilds the
     * pages already created, since getItemPosition answers POSITION_NONE. If initBanner had no
     * data, this attaches the adapter first.
     */
    public void resetData(List<Banner> mList) {
        // An empty list leaves the current banners in place. mAdapter comes from initBanner, so
        // initBanner must have run before this.
        if (mList.size() == 0) {
            return;
        }
        this.mList = mList;
        if (pollingEnable) {   //说明在轮播
            stop();
        }
        // initData runs only when initBanner had no data, and it also moves the pager to its
        // middle start page.
        if (mViewPager.getAdapter() == null) initData();
        mAdapter.notifyDataSetChanged();
        // After rebuilding the dots, the current page's dot and title are selected again.
        resetPoint();
        onPageSelected(mViewPager.getCurrentItem());
        // start runs whatever the earlier state, so a banner that was stopped starts advancing
        // again if it has more than one item.
        start();
    }

    /**
     * Rebuilds one dot per banner at default sizes, with every dot but the first disabled. The
     * caller then marks the real current dot through onPageSelected.
     */
    private void resetPoint() {
        //清除点并根据数据集重新初始化
        mPointLayout.removeAllViews();
        mLastPosition = 0;
        for (int i = 0; i < mList.size(); i++) {
            //定义指示点
            View pointView = new ImageView(getContext());
            pointView.setBackgroundResource(R.drawable.selector_banner_point);

            LinearLayout.LayoutParams layoutParams = new LinearLayout
                    .LayoutParams(DensityUtil.dip2px(getContext(), POINT_DEFAULT_WIDTH), DensityUtil.dip2px(getContext(), POINT_DEFAULT_HEIGHT));
            //设置指示点间的间距
            if (i != 0) {
                layoutParams.leftMargin = DensityUtil.dip2px(getContext(), POINT_DEFAULT_WIDTH / 2);
                pointView.setEnabled(false);
            }
            pointView.setLayoutParams(layoutParams);
            //添加点到布局中
            mPointLayout.addView(pointView);
        }
    }
}
