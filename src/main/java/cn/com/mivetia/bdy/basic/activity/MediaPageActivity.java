/*
 * Media profile screen: it shows the Media passed in the "data" extra, with its name, description,
 * logo and subscribe button, over a two-tab pager of article and video fragments that share the
 * same mediaId and isArea arguments. A successful subscribe call flips the local subscribe state
 * and marks the screen as changed. finish then returns 200 with the list position and new state,
 * or 201 if nothing changed. When isArea is set the subscribe button is hidden. Tab title colours
 * come from theme attributes and are repainted whenever a page is selected.
 */
package cn.com.mivetia.bdy.basic.activity;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.com.mivetia.bdy.basic.R;
import cn.com.mivetia.bdy.basic.adapter.QuickFragmentPageAdapter;
import cn.com.mivetia.bdy.basic.common.tools.DensityUtil;
import cn.com.mivetia.bdy.basic.common.tools.StatusBarUtils;
import cn.com.mivetia.bdy.basic.entity.Result;
import cn.com.mivetia.bdy.basic.entity.media.Media;
import cn.com.mivetia.bdy.basic.fragment.MediaArticleFragment;
import cn.com.mivetia.bdy.basic.fragment.MediaVideoFragment;
import cn.com.mivetia.bdy.basic.glide.GlideUtil;
import cn.com.mivetia.bdy.basic.retrofit.RetrofitFactory;
import cn.com.mivetia.bdy.basic.retrofit.RetrofitObserver;
import cn.com.mivetia.bdy.basic.retrofit.media.MediaService;

import com.ogaclejapan.smarttablayout.SmartTabLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class MediaPageActivity extends BaseActivity {

    /**
     * Read from the "isArea" extra; when true the subscribe button is hidden and the flag is
     * passed to both fragments.
     */
    private boolean isArea;
    LinearLayout mBack;
    RelativeLayout mTitleBar;
    CircleImageView mLogo;
    TextView mName;
    TextView mDescribes;
    Button mScribe;

    SmartTabLayout mTab;
    ViewPager mTabViewPager;
    private List<Fragment> mList;

    private Media media;
    private String[] mTitles;
    /**
     * Comes from the "position" extra, or -1 if absent, and is sent back unchanged in the 200
     * result so the caller can find the item.
     */
    private int position;

    private int selectedColor;
    private int unselectedColor;
    /**
     * Index of the tab painted in selectedColor; onPageSelected updates it before each repaint.
     */
    private int selectTabPosition = 0;
    /**
     * Set after any successful subscribe toggle and never cleared, so two toggles that restore the
     * original state still return 200.
     */
    private boolean changed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_page);

        if (StatusBarUtils.setBlackStatusBarColorOnly(this)) {
            StatusBarUtils.setWindowStatusBarThemeColor(this, R.styleable.themeAttr_textBgColor);
        } else {
            StatusBarUtils.setWindowStatusBarColor(this);
        }

        Intent intent = getIntent();
        // init reads media without a null check, so the "data" extra must be present.
        media = (Media) intent.getSerializableExtra("data");
        position = intent.getIntExtra("position", -1);
        isArea = intent.getBooleanExtra("isArea", false);

        // themeColor and titleColor fall back to colour resources when the theme does not set
        // them; recycle releases the TypedArray once both colours are read.
        TypedArray a = getTheme().obtainStyledAttributes(null, R.styleable.themeAttr, 0, 0);
        selectedColor = a.getColor(R.styleable.themeAttr_themeColor, getResources().getColor(R.color.themeColor));
        unselectedColor = a.getColor(R.styleable.themeAttr_titleColor, getResources().getColor(R.color.defaultTitleColor));
        a.recycle();

        mBack = findViewById(R.id.back);
        mTitleBar = findViewById(R.id.title_bar);
        mLogo = findViewById(R.id.logo);
        mName = findViewById(R.id.name);
        mDescribes = findViewById(R.id.describes);
        mScribe = findViewById(R.id.scribe);
        mTab = findViewById(R.id.tab);
        mTabViewPager = findViewById(R.id.tab_viewpager);

        init();
    }


    void init() {
        mName.setText(media.getName());
        mDescribes.setText(media.getDescribes());
        GlideUtil.imageLoader(this, media.getLogo(), mLogo, R.mipmap.not_logged_in_icon, R.mipmap.not_logged_in_icon);

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        if (isArea) {
            mScribe.setVisibility(View.GONE);
        } else {
            scribeType();

            mScribe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    subscribe(media.getId());
                }
            });
        }

        mTitles = new String[]{"文章", "视频"};
        mList = new ArrayList<>();

        MediaArticleFragment mediaArticleFragment = new MediaArticleFragment();
        MediaVideoFragment mediaVideoFragment = new MediaVideoFragment();

        // One Bundle object is given to both fragments, so they receive identical mediaId and
        // isArea values.
        Bundle bundle = new Bundle();
        bundle.putString("mediaId", media.getId());
        bundle.putBoolean("isArea", isArea);
        mediaArticleFragment.setArguments(bundle);
        mediaVideoFragment.setArguments(bundle);

        mList.add(mediaArticleFragment);
        mList.add(mediaVideoFragment);

        ViewGroup.LayoutParams params = mTabViewPager.getLayoutParams();
        // Pager height is the screen height minus 64dp as converted by dip2px; for example, if
        // that gives 192px on a 2000px screen, the pager is 1808px tall.
        params.height = DensityUtil.getScreenHeight(this) - DensityUtil.dip2px(this, 64f);
        mTabViewPager.setLayoutParams(params);

        QuickFragmentPageAdapter adapter = new QuickFragmentPageAdapter<Fragment>(getSupportFragmentManager(), mList, mTitles);
        mTabViewPager.setAdapter(adapter);
        mTab.setViewPager(mTabViewPager);

        // refreshTabs runs once here so the first tab is coloured before any page change has
        // happened.
        refreshTabs();

        // The listener goes on the SmartTabLayout, which passes on page changes from the ViewPager
        // it was bound to just above.
        mTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                selectTabPosition = position;
                refreshTabs();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void scribeType() {
        // A null subscribe state leaves the button as laid out; 1 shows the gray subscribed style,
        // and any other value shows the theme style.
        if (media.getSubscribe() != null) {
            if (media.getSubscribe().intValue() == 1) {
                mScribe.setBackground(getResources().getDrawable(R.drawable.btn_bg_gray));
                mScribe.setText("已订阅");
            } else {
                // From API 21 the theme-aware getDrawable overload is used; older versions load a
                // separate default drawable.
                if (Build.VERSION.SDK_INT >= 21) {
                    mScribe.setBackground(getResources().getDrawable(R.drawable.btn_bg_theme, getTheme()));
                } else {
                    mScribe.setBackground(getResources().getDrawable(R.drawable.btn_bg_theme_default));
                }
                mScribe.setText("订阅");
            }
        }
    }


    private void refreshTabs() {
        // Each tab view is cast to TextView, so the tab layout must create TextView tabs.
        for (int i = 0; i < mTitles.length; ++i) {
            View itemView = mTab.getTabAt(i);
            if (selectTabPosition == i) {
                ((TextView) itemView).setTextColor(selectedColor);
            } else {
                ((TextView) itemView).setTextColor(unselectedColor);
            }
        }
    }


    private void subscribe(String id) {
        RetrofitFactory.getInstance(this).getRetrofit(false, false)
                .create(MediaService.class)
                .subscribe(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RetrofitObserver<Result>(this) {
                    @Override
                    public void onSuccess(Result result) {
                        // Only code 200 flips the state; any other reply leaves the button and
                        // changed untouched.
                        if (result.getCode() == 200) {
                            // Toggles between 0 and 1; a null state shows as not subscribed, so it
                            // becomes 1.
                            media.setSubscribe(Integer.valueOf(1).equals(media.getSubscribe()) ? 0 : 1);
                            scribeType();
                            changed = true;
                        }
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }


    @Override
    public void finish() {
        if (changed) {
            Intent intent = new Intent();
            intent.putExtra("position", position);
            intent.putExtra("scribe", media.getSubscribe());
            setResult(200, intent);
        } else {
            setResult(201);
        }
        super.finish();
    }
}
