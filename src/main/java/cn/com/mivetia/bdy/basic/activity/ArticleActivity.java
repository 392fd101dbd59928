/*
 * Reads the article key from the intent, then starts two independent requests. One fills the
 * header and web content; the other loads comments a page at a time into CommentAdapter. current
 * is the next page to ask for, and isLoadingMore keeps the scroll listener from stacking requests
 * while one is in flight. Each further page is triggered by reaching the bottom of the outer
 * NestedScrollView. The WebView is torn down in onDestroy.
 */
package cn.com.mivetia.bdy.basic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.mivetia.bdy.basic.R;
import cn.com.mivetia.bdy.basic.adapter.CommentAdapter;
import cn.com.mivetia.bdy.basic.common.tools.DateTimeUtil;
import cn.com.mivetia.bdy.basic.common.tools.StatusBarUtils;
import cn.com.mivetia.bdy.basic.common.webview.MyWebView;
import cn.com.mivetia.bdy.basic.entity.Result;
import cn.com.mivetia.bdy.basic.entity.art.Article;
import cn.com.mivetia.bdy.basic.entity.art.Comment;
import cn.com.mivetia.bdy.basic.entity.item.PageItem;
import cn.com.mivetia.bdy.basic.entity.param.CommListParam;
import cn.com.mivetia.bdy.basic.retrofit.RetrofitFactory;
import cn.com.mivetia.bdy.basic.retrofit.RetrofitObserver;
import cn.com.mivetia.bdy.basic.retrofit.art.ArticleService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/*
 * 稿件详情
 * */
public class ArticleActivity extends BaseActivity {
    /**
     * Article detail: title, source, time and content of the "id"/"divcol" article, then its
     * comments, 10 a page, the next page when scrolled to the bottom.
     */
    TextView title, mSource, mTime;
    ImageView mBack;
    MyWebView mContent;
    RecyclerView mComments;
    NestedScrollView mScroll;

    private long id;
    private String divcol;
    private CommentAdapter mAdapter;
    /**
     * 1-based number of the next comment page to request; with 10 per page, page 3 covers comments
     * 21 to 30.
     */
    private int current = 1;
    /**
     * True from the moment requestComments starts until that request's onFinish; the scroll
     * listener checks it so the same page is not requested twice.
     */
    private boolean isLoadingMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article);
        if (StatusBarUtils.setBlackStatusBarColorOnly(this)) {
            StatusBarUtils.setWindowStatusBarThemeColor(this, R.styleable.themeAttr_textBgColor);
        } else {
            StatusBarUtils.setWindowStatusBarColor(this);
        }
        Intent intent = getIntent();
        // A missing extra yields id 0 and a null divcol, and both are still sent with the article
        // and comment requests.
        id = intent.getLongExtra("id", 0);
        divcol = intent.getStringExtra("divcol");

        title = (TextView) findViewById(R.id.title);
        mBack = (ImageView) findViewById(R.id.back_btn);
        mSource = (TextView) findViewById(R.id.source);
        mTime = (TextView) findViewById(R.id.time);
        mContent = (MyWebView) findViewById(R.id.content);
        mComments = (RecyclerView) findViewById(R.id.comments);
        mScroll = (NestedScrollView) findViewById(R.id.scroll);

        init();
    }

    void init() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mComments.setLayoutManager(new LinearLayoutManager(this));
        // Turning off nested scrolling makes the list scroll with the outer NestedScrollView, so
        // the page moves as one and the listener below sees its real bottom.
        mComments.setNestedScrollingEnabled(false);
        // The adapter starts empty, and every comment page is appended to it.
        List<Comment> list = new ArrayList<>();
        mAdapter = new CommentAdapter(this, list);
        mComments.setAdapter(mAdapter);
        mScroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // canScrollVertically(1) turns false once the scroll view can't move further down.
                // Many scroll events can arrive at the bottom, and isLoadingMore lets only the
                // first one start a request.
                if (!isLoadingMore && !v.canScrollVertically(1)) {
                    requestComments();
                }
            }
        });
        // The article and the first comment page (current is still 1) are requested together;
        // neither waits for the other.
        requestArticle();
        requestComments();
    }

    private void requestArticle() {
        RetrofitFactory.getInstance(this).getRetrofit(false, false)
                .create(ArticleService.class)
                .art(id, divcol)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RetrofitObserver<Result<Article>>(this) {
                    @Override
                    public void onSuccess(Result<Article> result) {
                        // A non-200 code or missing data leaves the header and content as the
                        // layout set them.
                        if (result.getCode() != 200 || result.getData() == null) return;
                        Article article = result.getData();
                        title.setText(article.getTitle());
                        mSource.setText(article.getSource());
                        if (article.getPubtime() != null) {
                            mTime.setText(new DateTimeUtil(article.getPubtime()).showDate());
                        }
                        // The HTML is loaded with no base URL, so relative links in the content
                        // have no origin to resolve against.
                        mContent.loadDataWithBaseURL(null, article.getContent(), "text/html", "utf-8", null);
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    private void requestComments() {
        // Set before the request is built, so a scroll event arriving in the meantime doesn't
        // start a second one.
        isLoadingMore = true;
        CommListParam param = new CommListParam();
        param.setId(id);
        param.setDivcol(divcol);
        param.setPageNum(current);
        // For example, after two non-empty pages current is 3, so this asks for page 3 with size
        // 10.
        param.setPageSize(10);
        RetrofitFactory.getInstance(this).getRetrofit(false, false)
                .create(ArticleService.class)
                .comments(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RetrofitObserver<Result<PageItem<Comment>>>(this) {
                    @Override
                    public void onSuccess(Result<PageItem<Comment>> result) {
                        if (result.getCode() != 200 || result.getData() == null) return;
                        List<Comment> items = result.getData().getRecords();
                        if (items == null) return;
                        // The page advances only on a non-empty page.
                        if (items.size() > 0) {
                            current++;
                        }
                        // Each page goes after the comments already shown. An empty page adds
                        // nothing and leaves current unchanged, so the next bottom scroll asks for
                        // that same page again.
                        mAdapter.appendData(items);
                    }

                    @Override
                    public void onFinish() {
                        // Reopens the scroll listener for the next page.
                        isLoadingMore = false;
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy, and the field is nulled so nothing uses
        // it afterwards.
        if (mContent != null) {
            mContent.destroy();
            mContent = null;
        }
        super.onDestroy();
    }
}
