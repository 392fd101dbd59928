/*
 * Extends the app bar's coordinator behavior so that a press landing at x coordinate 0 first stops
 * any scroller animation still running, then hands the event to the normal intercept logic. The
 * scroller is looked up by reflection on every such press.
 */
package cn.com.mivetia.bdy.basic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.OverScroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

import java.lang.reflect.Field;

/**
 * App bar behavior that stops a running fling when a new touch begins at the left edge.
 */
public class FixAppBarLayout extends AppBarLayout.Behavior {
    private static final String TAG = "AppBarLayoutBehavior";

    public FixAppBarLayout() {
        super();
    }

    public FixAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        // Only an ACTION_DOWN exactly at x == 0 triggers the abort; touches anywhere else, and
        // moves or ups, go straight to the parent behavior.
        if (ev.getX() == 0 && ev.getAction() == MotionEvent.ACTION_DOWN) {
            Object mScroller = getSuperSuperField(this, "scroller");
            // The instanceof check also rejects null, so a failed lookup simply skips the abort.
            if (mScroller != null && mScroller instanceof OverScroller) {
                ((OverScroller) mScroller).abortAnimation();
            }
        }
        return super.onInterceptTouchEvent(parent, child, ev);
    }

    // Reads a private field declared two levels above AppBarLayout.Behavior via reflection
    private Object getSuperSuperField(Object object, String fieldName) {
        Object value = null;
        try {
            // If the class chain lacks a "scroller" field or access is refused, the exception is
            // printed and null is returned.
            Field field = AppBarLayout.Behavior.class.getSuperclass().getSuperclass().getDeclaredField(fieldName);
            field.setAccessible(true);
            value = field.get(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }
}
