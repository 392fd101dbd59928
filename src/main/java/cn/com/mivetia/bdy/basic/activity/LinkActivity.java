/*
 * Wraps a web link in a screen with a title bar. The intent's url is packed into the JSON string
 * argument LinkFragment takes, and the fragment is placed in fragment_container.
 */
package cn.com.mivetia.bdy.basic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.mivetia.bdy.basic.R;
import cn.com.mivetia.bdy.basic.common.tools.StatusBarUtils;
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
        // A missing title extra passes null, which leaves the title text empty.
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
        // The JSON is serialized, so the bundle carries a plain String under "config".
        bundle.putString("config", config.toJSONString());
        LinkFragment linkFragment = new LinkFragment();
        linkFragment.setArguments(bundle);
        // replace puts the fragment into fragment_container and drops any fragment already there;
        // commit runs the transaction asynchronously, after this onCreate.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, linkFragment)
                .commit();
    }
}
