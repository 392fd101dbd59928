/*
 * Boots the manifest's launcher activity under Robolectric with native graphics and gives the
 * app's background answers time to arrive. It then lays the decor view out at 1080 x 1920, prints
 * each non-empty visible text and any showing popup's texts, and draws the screen into a PNG. The
 * PortalServer start in @BeforeClass and the Retrofit reset in @Before both run before the
 * launcher opens, so its requests reach this sandbox's server.
 */
package cn.com.mivetia.bdy.basic;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.PopupWindow;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import portal.PortalServer;

/**
 * The start: runs the manifest's launcher against the portal stand-in, prints the screen's visible
 * texts and saves a PNG of it to target/start.png. Run with `mvn -B test -Dtest=AppStart`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    @Before
    public void setUp() {
        Screens.freshRetrofit();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launch intent's component names the launcher class; asSubclass throws
        // ClassCastException if the manifest names something that is not an Activity.
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Screens.start(type, launch);
        // There are ten settle rounds, each of 25 idle-and-nap cycles of 20 ms, so startup
        // requests get about five seconds of wall time to answer and post back.
        for (int i = 0; i < 10; i++) {
            Screens.settle();
        }
        // Laying out at 1080 x 1920 matches the bitmap made below, so the draw fills the whole
        // picture.
        Screens.layout(activity);
        StringBuilder texts = new StringBuilder();
        for (String text : Screens.texts(activity.getWindow().getDecorView())) {
            if (!text.isEmpty()) {
                texts.append("  ").append(text).append('\n');
            }
        }
        System.out.println("Screen " + type.getSimpleName() + ":\n" + texts);
        // Only the latest popup is read, and only while it is showing, so a dismissed one does not
        // print old texts.
        PopupWindow popup = Shadows.shadowOf(app).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            System.out.println("Popup over it: " + String.join(" ", Screens.texts(popup.getContentView())));
        }
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        activity.getWindow().getDecorView().draw(new Canvas(bitmap));
        // The path is relative to the JVM's working directory, and FileOutputStream throws if that
        // directory has no target folder.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }
}
