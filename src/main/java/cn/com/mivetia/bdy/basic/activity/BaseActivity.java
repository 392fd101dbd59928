package cn.com.mivetia.bdy.basic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import cn.com.mivetia.bdy.basic.ExitApplication;
import cn.com.mivetia.bdy.basic.R;
import cn.com.mivetia.bdy.basic.common.webview.JSMethods;
import cn.com.mivetia.bdy.basic.common.webview.MyWebView;

/**
 * Base of the app's screens: each one is kept in ExitApplication while it lives. The web bridge and
 * clients of a page (LinkFragment) start their requests from the Activity, so their answers are
 * handed on here to the fragments; requests a fragment started itself (code above 16 bits) reach it
 * already.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ExitApplication.onCreate runs before any activity, so the instance is set by this point.
        ExitApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Removed before super so the list never holds a destroyed activity.
        ExitApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes that use only the low 16 bits are the Activity's own. For example, 5 is passed on,
        // while 65541 (1 << 16 | 5) is not.
        if ((requestCode >> 16) == 0) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                // Every fragment sees the result, including ones that never asked for it. Each
                // must ignore codes that are not its own.
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if ((requestCode >> 16) != 0) {
            return;
        }
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        // The bridge asks too (EasyPermissions: 1 camera, 2 location); it keeps nothing but the
        // Activity and the page, so a new one takes the answer for the page shown.
        View web = findViewById(R.id.web);
        // Only layouts holding a MyWebView with the id web get the bridge call. Other screens skip
        // it.
        if ((requestCode == 1 || requestCode == 2) && web instanceof MyWebView) {
            new JSMethods(this, (MyWebView) web, null).onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
