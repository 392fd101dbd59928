package cn.com.mivetia.bdy.basic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.com.mivetia.bdy.basic.R;
import cn.com.mivetia.bdy.basic.common.tools.StatusBarUtils;
import cn.com.mivetia.bdy.basic.common.webview.JSMethods;
import cn.com.mivetia.bdy.basic.common.webview.MyWebView;
import cn.com.mivetia.bdy.basic.fragment.LinkFragment;

import com.alibaba.fastjson.JSONObject;

/*
 * 链接页面
 * */
public class LinkActivity extends BaseActivity {
    /**
     * Shows the "url" extra in a LinkFragment, with the "title" extra in the title bar.
     */
    TextView title;
    ImageView mBack;

    private LinkFragment linkFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_link);
        if (StatusBarUtils.setBlackStatusBarColorOnly(this)) {
            StatusBarUtils.setWindowStatusBarThemeColor(this, R.styleable.themeAttr_textBgColor);
        } else {
            StatusBarUtils.setWindowStatusBarColor(this);
        }
        Intent intent = getIntent();
        title = (TextView) findViewById(R.id.title);
        mBack = (ImageView) findViewById(R.id.back_btn);
        title.setText(intent.getStringExtra("title"));
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // LinkFragment reads the link from its "config" JSON.
        JSONObject config = new JSONObject();
        config.put("link", intent.getStringExtra("url"));
        Bundle bundle = new Bundle();
        bundle.putString("config", config.toJSONString());
        linkFragment = new LinkFragment();
        linkFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, linkFragment)
                .commit();
    }

    /**
     * JSMethods and the web clients start their requests from this Activity, so their results
     * reach the fragment only through here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        linkFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        linkFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The bridge asks from this Activity too (EasyPermissions, 1 camera, 2 location); JSMethods
        // keeps nothing but the Activity and the page, so a new one can take the answer.
        if (requestCode == 1 || requestCode == 2) {
            new JSMethods(this, (MyWebView) findViewById(R.id.web), null)
                    .onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
