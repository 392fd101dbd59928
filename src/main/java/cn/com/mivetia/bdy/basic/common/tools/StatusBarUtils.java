package cn.com.mivetia.bdy.basic.common.tools;

import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import cn.com.mivetia.bdy.basic.R;

/**
 * Status bar colour and icon tone.
 */
public class StatusBarUtils {

    /**
     * Asks for dark status bar icons (API 23+). Returns whether that was possible; only then can
     * a light bar colour be used.
     */
    public static boolean setBlackStatusBarColorOnly(Activity activity) {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23; earlier systems keep light
        // icons, so callers need a dark bar there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            // ORed into the current flags so the other system UI flags stay set.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            return true;
        }
        return false;
    }

    /**
     * Colours the status bar with a colour of the theme, read through R.styleable.themeAttr at
     * the given index (e.g. R.styleable.themeAttr_textBgColor).
     */
    public static void setWindowStatusBarThemeColor(Activity activity, int styleableIndex) {
        // Read from the activity's theme, so the same index gives each theme its own colour.
        TypedArray ta = activity.getTheme().obtainStyledAttributes(R.styleable.themeAttr);
        // Falls back to white when the theme does not define the attribute.
        int color = ta.getColor(styleableIndex, ContextCompat.getColor(activity, R.color.white));
        // The colour is already read, so the TypedArray can be recycled before the bar is
        // coloured.
        ta.recycle();
        setStatusBarColor(activity, color);
    }

    /**
     * A plain dark status bar, for systems where the icons cannot be made dark.
     */
    public static void setWindowStatusBarColor(Activity activity) {
        setStatusBarColor(activity, ContextCompat.getColor(activity, R.color.black));
    }

    private static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        // Translucent status must be cleared and bar-background drawing enabled, or
        // setStatusBarColor has no visible effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }
}
