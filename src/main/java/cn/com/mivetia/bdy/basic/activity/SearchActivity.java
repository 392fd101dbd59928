/*
 * Search screen: a words fragment shows first, and either picking a word there or typing one and
 * pressing the button runs dealSearch. dealSearch stores the word in the history once, hides the
 * fragment and shows the result list with a fresh adapter and page counter, then loads the first
 * page. search asks for page current, 20 results at a time, for the stored word and appends what
 * comes back. The scroll listener calls search again whenever the list cannot scroll further down
 * and no request is pending. word, current and isLoadingMore are the state these steps share.
 */
package cn.com.mivetia.bdy.basic.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.mivetia.bdy.basic.R;
import cn.com.mivetia.bdy.basic.adapter.ArticleAdapter;
import cn.com.mivetia.bdy.basic.adapter.DividerLine;
import cn.com.mivetia.bdy.basic.common.tools.KeyboardUtils;
import cn.com.mivetia.bdy.basic.common.tools.StatusBarUtils;
import cn.com.mivetia.bdy.basic.common.tools.TokenUtil;
import cn.com.mivetia.bdy.basic.entity.Result;
import cn.com.mivetia.bdy.basic.entity.art.Article;
import cn.com.mivetia.bdy.basic.entity.item.PageItem;
import cn.com.mivetia.bdy.basic.entity.item.Search;
import cn.com.mivetia.bdy.basic.fragment.SearchWordsFragment;
import cn.com.mivetia.bdy.basic.greendao.ope.SearchDaoOpe;
import cn.com.mivetia.bdy.basic.retrofit.RetrofitFactory;
import cn.com.mivetia.bdy.basic.retrofit.RetrofitObserver;
import cn.com.mivetia.bdy.basic.retrofit.search.SearchService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/*
 * 搜索
 * */
public class SearchActivity extends BaseActivity implements SearchWordsFragment.SearchListener {
    /**
     * A search box over the hot and history words; a search stores the word in the history and
     * lists the matching articles, 20 a page, the next page when scrolled to the bottom.
     */
    ImageView mBack;
    EditText mSearchText;
    TextView mSearchBtn;
    RecyclerView mArtList;

    private SearchWordsFragment wordsFragment;
    private ArticleAdapter mAdapter;
    private String word;
    private int current = 1;
    private boolean isLoadingMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        if (StatusBarUtils.setBlackStatusBarColorOnly(this)) {
            StatusBarUtils.setWindowStatusBarThemeColor(this, R.styleable.themeAttr_textBgColor);
        } else {
            StatusBarUtils.setWindowStatusBarColor(this);
        }
        mBack = (ImageView) findViewById(R.id.back_btn);
        mSearchText = (EditText) findViewById(R.id.search_text);
        mSearchBtn = (TextView) findViewById(R.id.search_btn);
        mArtList = (RecyclerView) findViewById(R.id.artlist);

        // init uses the views found above, so it must run after them.
        init();
    }

    void init() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only input is ignored; the trimmed text is what gets
                // searched.
                String text = mSearchText.getText().toString().trim();
                if (!"".equals(text)) {
                    dealSearch(text);
                }
            }
        });
        mArtList.setLayoutManager(new LinearLayoutManager(this));
        mArtList.addItemDecoration(new DividerLine(this, 12));
        mArtList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(1) is false at the bottom and also when the list is too
                // short to scroll, so each scroll-state change there asks for the next page unless
                // one is already loading.
                if (!isLoadingMore && !recyclerView.canScrollVertically(1)) {
                    search();
                }
            }
        });

        // This activity implements the fragment's SearchListener, whose dealSearch runs a search
        // for a picked word.
        wordsFragment = SearchWordsFragment.newInstance("", "");
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, wordsFragment)
                .commit();
    }

    @Override
    public void dealSearch(String word) {
        // Writing the word into the box keeps it in step when the word came from the fragment
        // rather than from typing.
        KeyboardUtils.hideKeyboard(mSearchText);
        mSearchText.setText(word);
        // A word already in the history is not stored twice.
        boolean stored = false;
        // The whole history is scanned, and the match is exact and case-sensitive, so "abc" and
        // "ABC" are both stored.
        for (Search search : SearchDaoOpe.queryAll(this)) {
            if (word.equals(search.getText())) {
                stored = true;
            }
        }
        if (!stored) {
            SearchDaoOpe.insertData(this, new Search(null, word));
        }
        // Nothing in this activity shows the fragment again once it is hidden; the result list
        // takes its place.
        getSupportFragmentManager().beginTransaction().hide(wordsFragment).commit();
        mArtList.setVisibility(View.VISIBLE);

        this.word = word;
        // A new search restarts at page 1 with an empty adapter, so the previous word's results
        // are dropped. The value from TokenUtil.getArtShow is passed to the adapter as is.
        current = 1;
        mAdapter = new ArticleAdapter(new ArrayList<Article>(), this, TokenUtil.getArtShow(this));
        mArtList.setAdapter(mAdapter);
        search();
    }

    private void search() {
        // word is null until the first dealSearch, so scroll events before any search do nothing.
        if (word == null) return;
        // The flag is set before the request and cleared only in onFinish, so the scroll listener
        // cannot start a second request for the same page meanwhile.
        isLoadingMore = true;
        RetrofitFactory.getInstance(this).getRetrofit(false, false)
                .create(SearchService.class)
                .search(word, current, 20)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RetrofitObserver<Result<PageItem<Article>>>(this) {
                    @Override
                    public void onSuccess(Result<PageItem<Article>> result) {
                        // A failed code or a missing page leaves current unchanged, so the next
                        // bottom scroll asks for the same page again.
                        if (result.getCode() != 200 || result.getData() == null) return;
                        List<Article> items = result.getData().getRecords();
                        if (items == null) return;
                        // current advances only on a non-empty page. After page 3 the next request
                        // is page 4; an empty page 4 keeps current at 4 and appends nothing.
                        if (items.size() > 0) {
                            current++;
                        }
                        mAdapter.appendData(items);
                    }

                    @Override
                    public void onFinish() {
                        // Clearing the flag here rather than in onSuccess lets the next page load
                        // even after the early returns above.
                        isLoadingMore = false;
                    }
                });
    }
}
