/*
 * Fragment that lists a channel's articles, with pull-to-refresh for newer items and loading of
 * older ones at the bottom of the list. Both paths go through initChannelLoader, which sends a
 * time cursor. Loading more sends ordertime, the oldest order time from the last page appended; a
 * refresh sends maxtime, the newest order time seen. isfirst marks that no non-empty page has
 * arrived yet, and isLoadingMore stops the scroll listener from starting a second load while one
 * is running. onActivityCreated starts the first load after init.
 */
package cn.com.mivetia.bdy.basic.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.com.mivetia.bdy.basic.R;
import cn.com.mivetia.bdy.basic.adapter.ArticleAdapter;
import cn.com.mivetia.bdy.basic.adapter.DividerLine;
import cn.com.mivetia.bdy.basic.common.tools.TokenUtil;
import cn.com.mivetia.bdy.basic.entity.Result;
import cn.com.mivetia.bdy.basic.entity.art.Article;
import cn.com.mivetia.bdy.basic.retrofit.RetrofitFactory;
import cn.com.mivetia.bdy.basic.retrofit.RetrofitObserver;
import cn.com.mivetia.bdy.basic.retrofit.art.ArticleService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private List<Article> mList=new ArrayList<>();
    SwipeRefreshLayout swipeRefreshLayout;
    RelativeLayout mLoading;
    RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    /**
     * The channel sent to the server. The arguments set it, and a config JSON that parses
     * overrides it.
     */
    int channelid=0;
    int id;
    /**
     * Every initChannelLoader call sets this and onFinish clears it; only the scroll listener
     * checks it.
     */
    private boolean isLoadingMore = false;
    /**
     * -1 until a non-empty page supplies an order time; after that it is the cursor for loading
     * older articles.
     */
    private long ordertime=-1;
    private boolean isfirst=true;
    /**
     * -1 until a page supplies an order time; after that it is the largest order time seen, used
     * as the refresh cursor.
     */
    private long maxtime=-1;
    ArticleAdapter mAdapter;
    String config;
    public ArticleFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view=inflater.inflate(R.layout.fragment_article, container, false);
        swipeRefreshLayout=view.findViewById(R.id.swipe_refresh_layout);
        mRecyclerView=view.findViewById(R.id.artlist);
        mLoading=view.findViewById(R.id.loading);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle=getArguments();
        if(bundle!=null)
        {
            this.config=bundle.getString("config");
            this.id=bundle.getInt("id");
            this.channelid=bundle.getInt("channelid");
        }
        // When config is present, its ids value replaces the channelid argument. If the JSON is
        // malformed or has no ids, the exception is printed and the argument value stays.
        if(config!=null) {
            try {
                JSONObject jsonObject=new JSONObject(config);
                this.channelid=jsonObject.getInt("ids");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        init();
        initChannelLoader(false);
    }

    void init(){
        // Reads themeColor from the current theme, falling back to R.color.themeColor, and
        // recycles the TypedArray once the color has been read.
        TypedArray typedArray=getActivity().getTheme().obtainStyledAttributes(null,R.styleable.themeAttr,0,0);
        swipeRefreshLayout.setColorSchemeColors(typedArray.getColor(R.styleable.themeAttr_themeColor,getActivity().getResources().getColor(R.color.themeColor)));
        typedArray.recycle();
        swipeRefreshLayout.setOnRefreshListener(this);
        mLayoutManager=new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter=new ArticleAdapter(mList,getActivity(), TokenUtil.getArtShow(getActivity()));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new DividerLine(getActivity(),12));
        loadingMore();
    }

    private void loadingMore(){
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                {
                    // Loads the next older page when the scroll state changes, no load is running
                    // and the list cannot scroll further down, which means it is at the bottom.
                    if (!isLoadingMore) {
                        if (!recyclerView.canScrollVertically(1)) {
                            initChannelLoader(false);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });
    }

    private void initChannelLoader(boolean isRefresh){
        isLoadingMore = true;
        // A refresh asks for items newer than maxtime, and loading more asks from ordertime. Both
        // start at -1, so the first call sends -1.
        long time= isRefresh?maxtime:ordertime;
        RetrofitFactory
                .getInstance(getActivity())
                .getRetrofit(false,false)
                .create(ArticleService.class)
                .arts(time, channelid,isfirst,isRefresh)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RetrofitObserver<Result<List<Article>>>(getActivity()) {
                    @Override
                    public void onFinish() {
                        // Stops the refresh spinner and clears isLoadingMore so a later scroll to
                        // the bottom can load again, then fades out the loading overlay over 500
                        // ms.
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        isLoadingMore = false;
                        mLoading.animate()
                                .alpha(0f)
                                .setDuration(500)
                                .setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        mLoading.setVisibility(View.GONE);
                                    }



                                });
                    }

                    @Override
                    public void onSuccess(Result<List<Article>> result) {
                        // A code other than 200 leaves the list and both cursors unchanged.
                        if (result.getCode() != 200) {
                            return;
                        }

                        List<Article> list=result.getData();
                        if(isRefresh) {
                            if (list.size() > 0) {
                                for (Article article : list) {
                                    if(article.getOrdertime()!=null)
                                    {
                                        // Keeps the largest non-null order time: with maxtime 100
                                        // and a list of 120, null, 110, maxtime becomes 120. An
                                        // empty refresh changes neither the cursor nor the list.
                                        maxtime=article.getOrdertime()>maxtime?article.getOrdertime():maxtime;
                                    }
                                }
                                mAdapter.refreshData(list);
                            }
                        }else {
                            if (list.size() > 0) {
                                // The next cursor is the last item's order time or, if that is
                                // null, the nearest earlier non-null one: times 300, 250, null
                                // give 250. If all are null, ordertime keeps its old value.
                                if(list.get(list.size() - 1).getOrdertime()==null)
                                {
                                    for (int i=list.size()-2;i>=0;i--)
                                    {
                                        if(list.get(i).getOrdertime()!=null) {
                                            ordertime = list.get(i).getOrdertime();
                                            break;
                                        }
                                    }
                                }else {
                                    ordertime = list.get(list.size() - 1).getOrdertime();
                                }

                                // Only the first non-empty page also sets maxtime, so a later
                                // refresh starts from the newest article shown.
                                if (isfirst) {
                                    for (Article article : list) {
                                        if(article.getOrdertime()!=null) {
                                            maxtime = article.getOrdertime() > maxtime ? article.getOrdertime() : maxtime;
                                        }
                                    }
                                }
                                // isfirst turns false only after a non-empty page, so an empty
                                // first reply means the next load still sends true.
                                isfirst = false;

                            }

                            // Runs even when the list is empty.
                            mAdapter.appendData(list);
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {
        // SwipeRefreshLayout calls this on a pull; the reply replaces the adapter's data through
        // refreshData instead of being appended.
        initChannelLoader(true);
    }
}
