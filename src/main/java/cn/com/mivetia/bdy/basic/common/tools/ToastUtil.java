package cn.com.mivetia.bdy.basic.common.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast from any thread: the message is posted to the main looper.
 */
public class ToastUtil {
    private static Context context;
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Keeps the application context, so no Activity is held.
     */
    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static void show(final String msg) {
        // Messages before init are dropped silently.
        if (context == null) {
            return;
        }
        // Posted even when called on the main thread, so the toast shows after the current message
        // finishes.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
