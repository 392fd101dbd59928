package cn.com.mivetia.bdy.basic.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import cn.com.mivetia.bdy.basic.ExitApplication;

/**
 * Base of the app's screens: each one is kept in ExitApplication while it lives.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExitApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        ExitApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
