package cn.com.mivetia.bdy.basic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose pages are stacked and swiped vertically: a page transformer moves each page
 * from the horizontal strip into a vertical one, and touch events reach ViewPager with x and y
 * swapped.
 */
public class VerticalViewPager extends ViewPager {

    /**
     * The page shown now (transform position near 0); its scrollable views keep vertical drags.
     */
    private View mCurrentPage;

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewPager draws its edge glow at the left and right edges, which would be on the wrong
        // sides for a vertical pager.
        setOverScrollMode(OVER_SCROLL_NEVER);
        setPageTransformer(true, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Pages more than one page away are hidden so they cannot show through the current
                // one.
                if (position < -1 || position > 1) {
                    page.setAlpha(0);
                    return;
                }
                page.setAlpha(1);
                // Cancel the horizontal slide and slide by the same fraction vertically.
                page.setTranslationX(page.getWidth() * -position);
                page.setTranslationY(page.getHeight() * position);
                // Only a page within half a page of centre becomes current, so this follows the
                // drag as it passes the midpoint.
                if (position > -0.5f && position < 0.5f) {
                    mCurrentPage = page;
                }
            }
        });
    }

    /**
     * Maps a vertical motion onto the horizontal axis ViewPager works on, and back again.
     */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        // Scaling keeps the swapped point inside the view. On 1080×1920, (270, 1440) becomes (810,
        // 480). Swapping again restores (270, 1440), so two calls undo each other. The event is
        // changed in place.
        ev.setLocation(ev.getY() / height * width, ev.getX() / width * height);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The intercept decision is made on swapped coordinates.
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // Children get the event with its own coordinates.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // ViewPager drags along x, which here carries the vertical motion.
        return super.onTouchEvent(swapXY(ev));
    }

    /**
     * dx arrives swapped, so it is a vertical drag: a list on the current page that can still
     * scroll that way keeps it, and the pager turns the page only at the list's end.
     */
    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // ViewPager's dx is x − last x. After the swap, a positive dx is a downward finger move,
        // which scrolls content up, so the direction is −dx. v, x and y are ignored: the whole
        // current page is checked. Before the first transform, mCurrentPage is null and the pager
        // takes every drag.
        return mCurrentPage != null && scrollsVertically(mCurrentPage, -dx);
    }

    /**
     * Depth first. Children that are not VISIBLE are skipped; the root view is checked whatever
     * its visibility.
     */
    private static boolean scrollsVertically(View v, int direction) {
        if (v.canScrollVertically(direction)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == VISIBLE && scrollsVertically(child, direction)) {
                    return true;
                }
            }
        }
        return false;
    }
}
