/*
 * Single content page: it takes a page id from the int "data" extra (0 if absent), loads it
 * through PageService.getPage, sets the title and puts the fragment that FragementUtil.create
 * builds for the page into fragment_container. When started from the launcher action while the
 * "FirstRun" preference "First" is still true (the default), it also shows a CenterPopWindow
 * centred over the screen.
 */
package cn.com.mivetia.bdy.basic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.com.mivetia.bdy.basic.R;
import cn.com.mivetia.bdy.basic.common.tools.FragementUtil;
import cn.com.mivetia.bdy.basic.common.tools.StatusBarUtils;
import cn.com.mivetia.bdy.basic.entity.Result;
import cn.com.mivetia.bdy.basic.entity.page.Page;
import cn.com.mivetia.bdy.basic.retrofit.RetrofitFactory;
import cn.com.mivetia.bdy.basic.retrofit.RetrofitObserver;
import cn.com.mivetia.bdy.basic.retrofit.page.PageService;
import cn.com.mivetia.bdy.basic.view.CenterPopWindow;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/* 单页
 *
 * */
public class PageActivity extends BaseActivity {
    TextView title;
    ImageView mBack;
    FrameLayout mFrame;

    private int pageid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page);
        if (StatusBarUtils.setBlackStatusBarColorOnly(this)) {
            StatusBarUtils.setWindowStatusBarThemeColor(this, R.styleable.themeAttr_textBgColor);
        } else {
            StatusBarUtils.setWindowStatusBarColor(this);
        }
        Intent intent = getIntent();
        // Without the extra the id is 0, and that value is still sent to getPage.
        pageid = intent.getIntExtra("data", 0);

        mFrame = (FrameLayout) findViewById(R.id.fragment_container);
        title = (TextView) findViewById(R.id.title);
        mBack = (ImageView) findViewById(R.id.back_btn);

        init();
        // The launcher's start shows the agreement until 同意 stores First=false in "FirstRun".
        if (Intent.ACTION_MAIN.equals(intent.getAction())
                && getSharedPreferences("FirstRun", MODE_PRIVATE).getBoolean("First", true)) {
            // Posting to the decor view delays the popup until the view has been laid out, so
            // getWidth is no longer 0; on a 1080px-wide root the popup is 864px wide.
            final View root = getWindow().getDecorView();
            root.post(new Runnable() {
                @Override
                public void run() {
                    new CenterPopWindow(PageActivity.this, root.getWidth() * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT)
                            .showAtLocation(root, Gravity.CENTER, 0, 0);
                }
            });
        }
    }

    void init() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        requestPage();
    }


    private void requestPage() {
        RetrofitFactory.getInstance(this).getRetrofit(false, false)
                .create(PageService.class)
                .getPage(pageid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RetrofitObserver<Result<Page>>(this) {
                    @Override
                    public void onSuccess(Result<Page> cResult) {
                        // A non-200 reply or null data leaves the title and container untouched,
                        // with no message shown.
                        if (cResult.getCode() != 200) return;

                        Page page = cResult.getData();
                        if (page == null) return;

                        title.setText(page.getTitle());
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        // create may return null; the transaction is then committed empty, so any
                        // fragment already in the container stays.
                        Fragment fg = FragementUtil.create(page, -1);
                        if (fg != null) {
                            transaction.replace(R.id.fragment_container, fg);
                            // show is called after replace so the new fragment is visible even if
                            // it was hidden earlier.
                            transaction.show(fg);
                        }
                        transaction.commit();
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }


    void back() {
        finish();
    }
}
