/*
 * Task centre screen: it binds its views, makes the back button finish the screen, and fills the
 * banner with two fixed image URLs. The views are looked up in onCreate before initEvent and
 * initBanner use them.
 */
package cn.com.mivetia.bdy.basic.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.com.mivetia.bdy.basic.R;
import cn.com.mivetia.bdy.basic.common.tools.StatusBarUtils;
import cn.com.mivetia.bdy.basic.entity.element.Banner;
import cn.com.mivetia.bdy.basic.view.BannerUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务中心
 */
public class MissionActivity extends BaseActivity {

    private ViewFlipper mFlipper;
    private TextView mSignDayNum, mSignBtn, mTodayScore;
    private LinearLayout mToShop;
    private TextView mCurrScores;
    private TextView mAllScores;
    private TextView mScoreRecord;
    private ImageView mBack;
    private BannerUtil mBanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mission);
        // Same status bar choice as the other screens: the theme text background colour when the
        // black-only call returns true, otherwise the default.
        if (StatusBarUtils.setBlackStatusBarColorOnly(this)) {
            StatusBarUtils.setWindowStatusBarThemeColor(this, R.styleable.themeAttr_textBgColor);
        } else {
            StatusBarUtils.setWindowStatusBarColor(this);
        }

        mBanner = findViewById(R.id.banner);
        mBack = findViewById(R.id.back_btn);
        mScoreRecord = findViewById(R.id.score_record);
        mCurrScores = findViewById(R.id.curr_scores);
        mAllScores = findViewById(R.id.all_scores);
        mFlipper = findViewById(R.id.flipper);
        mSignDayNum = findViewById(R.id.sign_day_num);
        mSignBtn = findViewById(R.id.sign_btn);
        mTodayScore = findViewById(R.id.today_score);
        mToShop = findViewById(R.id.to_shop);

        // Listeners are attached before the banner is filled.
        initEvent();

        initBanner();
    }


    private void initEvent() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mScoreRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mToShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }


    /**
     * The banner hides titles, centres its indicator points, sets point sizes and an 8 corner,
     * then initBanner receives the list after this setup.
     */
    private void initBanner() {
        mBanner.setTitleShow(false);
        List<Banner> list = new ArrayList<>();

        Banner b1 = new Banner();
        b1.setPic("https://p2.ssl.qhimgs1.com/sdr/400__/t01deae670060b6accc.jpg");
        list.add(b1);
        Banner b2 = new Banner();
        b2.setPic("http://www.ce.cn/xwzx/gjss/gjzt/2005/05sjjdtphg/csp/ht/200512/28/W020051231362681047398.jpg");
        list.add(b2);

        mBanner.makePointCenter();
        mBanner.setPoint(2f, 2f, 2f);
        mBanner.setCorner(8);
        mBanner.initBanner(list);
    }
}
