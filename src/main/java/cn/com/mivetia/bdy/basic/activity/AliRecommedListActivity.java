/*
 * Shows a swipe-to-refresh list of recommended items fetched page by page from
 * ArticleService.aliRecommend. The first page is requested in onCreate, and a pull-to-refresh
 * resets the page counter and replaces the list. The response is delivered on the main thread into
 * the shared AliRecommendAdapter, which appends or replaces rows. The page counter advances only
 * after a non-empty page, so the next request asks for the following page.
 */
package cn.com.mivetia.bdy.basic.activity;

import android.annotation.SuppressLint;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.com.mivetia.bdy.basic.R;
import cn.com.mivetia.bdy.basic.adapter.AliRecommendAdapter;
import cn.com.mivetia.bdy.basic.adapter.DividerLine;
import cn.com.mivetia.bdy.basic.common.tools.DeviceUtil;
import cn.com.mivetia.bdy.basic.common.tools.MD5;
import cn.com.mivetia.bdy.basic.common.tools.StatusBarUtils;
import cn.com.mivetia.bdy.basic.common.tools.TokenUtil;
import cn.com.mivetia.bdy.basic.entity.Result;
import cn.com.mivetia.bdy.basic.entity.art.AliItem;
import cn.com.mivetia.bdy.basic.entity.item.PageItem;
import cn.com.mivetia.bdy.basic.entity.user.User;
import cn.com.mivetia.bdy.basic.retrofit.RetrofitFactory;
import cn.com.mivetia.bdy.basic.retrofit.RetrofitObserver;
import cn.com.mivetia.bdy.basic.retrofit.art.ArticleService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

//推荐流
public class AliRecommedListActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView mRecyclerView;
    TextView title;
    ImageView back;
    AliRecommendAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private boolean isLoadingMore = false;
    private long ordertime = -1;

    private boolean isfirst = true;
    private long maxtime = -1;

    private List<AliItem> mList = new ArrayList<>();

    /**
     * 1-based page number sent with each request; onRefresh resets it to 1, and a successful
     * non-empty response moves it forward by one.
     */
    int page = 1;
    /**
     * Page size sent to the server, fixed at 15 rows per request.
     */
    int size = 15;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_list);
        if (StatusBarUtils.setBlackStatusBarColorOnly(this)) {
            //主题色状态栏
            StatusBarUtils.setWindowStatusBarThemeColor(AliRecommedListActivity.this, R.styleable.themeAttr_textBgColor);
        } else {
            //普通的深色状态栏
            StatusBarUtils.setWindowStatusBarColor(this);
        }
        // The request is started before the views and adapter exist. This works because the result
        // is delivered on the main thread after onCreate returns, by which time init has assigned
        // mAdapter and swipeRefreshLayout.
        initCommendLoader(false);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mRecyclerView = (RecyclerView) findViewById(R.id.artlist);
        title = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.back_btn);
        init();
    }

    void init() {
        // Reads the theme's themeColor for the refresh spinner, falling back to R.color.themeColor
        // when the theme does not define it; the TypedArray must be recycled after use.
        TypedArray typedArray = getTheme().obtainStyledAttributes(null, R.styleable.themeAttr, 0, 0);
        swipeRefreshLayout.setColorSchemeColors(
                typedArray.getColor(R.styleable.themeAttr_themeColor, getResources().getColor(R.color.themeColor)));
        typedArray.recycle();
        swipeRefreshLayout.setOnRefreshListener(this);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The adapter wraps mList, which starts empty and is filled only through refreshAll and
        // appendData.
        mAdapter = new AliRecommendAdapter(mList, this, true);
        mRecyclerView.setAdapter(mAdapter);
        DividerLine line = new DividerLine(this, 12);
        mRecyclerView.addItemDecoration(line);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }

    void back() {
        finish();
    }

    @SuppressLint("CheckResult")
    private void initCommendLoader(boolean isRefresh) {
        User user = TokenUtil.getUser(this);
        // A logged-out user is sent as an empty id, and the device is identified by the MD5 hash
        // of DeviceUtil's id rather than the raw value.
        RetrofitFactory.getInstance(this).getRetrofit(false, false).create(ArticleService.class)
                .aliRecommend(user == null ? "" : user.getId(),
                        MD5.md5(DeviceUtil.getID(this)),
                        page, size)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RetrofitObserver<Result<PageItem<AliItem>>>(this) {
                    @Override
                    public void onSuccess(Result<PageItem<AliItem>> result) {
                        // Any code other than 200 leaves the list and page untouched; onFinish
                        // still stops the spinner.
                        if (result.getCode() != 200) {
                            return;
                        }
                        PageItem<AliItem> item = result.getData();
                        List<AliItem> list = item.getRecords();
                        // A refresh replaces every row, while a normal load appends. For example,
                        // two loads of 15 items give 30 rows, and a refresh afterwards leaves only
                        // the new 15.
                        if (isRefresh) {
                            mAdapter.refreshAll(list);
                        } else {
                            mAdapter.appendData(list);
                        }
                        // An empty page keeps page unchanged, so the same page is requested again
                        // next time. After a first page of 15 items, page becomes 2.
                        if(list.size()>0){
                            page ++;
                        }
                    }

                    // The refresh indicator stops once the answer, or an error, is in.
                    @Override
                    public void onFinish() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    @Override
    public void onRefresh() {
        page = 1;
        initCommendLoader(true);
    }
}
