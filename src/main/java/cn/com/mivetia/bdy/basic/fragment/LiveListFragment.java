/*
 * Shows live items in a vertical list that supports pull-to-refresh and loads the next page when
 * the list is scrolled to its bottom. onCreateView finds the views, and onActivityCreated themes
 * the refresh spinner, wires the adapter, installs the scroll listener and requests the first
 * page. Every load goes through initLoader, which fetches page `page` of `size` items off the main
 * thread and handles the result on the main thread. The fields `page` and `isLoadingMore` are
 * shared by the scroll listener, onRefresh and the request callbacks, and onFinish clears the
 * refresh spinner and fades out the loading overlay.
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
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.com.mivetia.bdy.basic.R;
import cn.com.mivetia.bdy.basic.adapter.LiveListAdapter;
import cn.com.mivetia.bdy.basic.adapter.VertSpaceDecoration;
import cn.com.mivetia.bdy.basic.common.tools.DensityUtil;
import cn.com.mivetia.bdy.basic.entity.Result;
import cn.com.mivetia.bdy.basic.entity.item.PageItem;
import cn.com.mivetia.bdy.basic.entity.live.HDLive;
import cn.com.mivetia.bdy.basic.retrofit.RetrofitFactory;
import cn.com.mivetia.bdy.basic.retrofit.RetrofitObserver;
import cn.com.mivetia.bdy.basic.retrofit.live.LiveService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Retrofit;

public class LiveListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView mRecycler;
    private LiveListAdapter mAdapter;
    /**
     * This list instance is handed to LiveListAdapter when the adapter is created; the fragment
     * itself never adds to it, and all updates go through the adapter's refreshAll and appendData.
     */
    private List<HDLive> mList = new ArrayList<>();
    SwipeRefreshLayout swipeRefreshLayout;
    RelativeLayout mLoading;

    /**
     * The 1-based page number sent as the first argument of getHdList. It advances only after a
     * non-empty page arrives and is reset to 1 by onRefresh. For example, after pages 1 and 2 both
     * return records it is 3, and an empty page leaves it unchanged.
     */
    private int page = 1;
    /**
     * The page size sent with every request; nothing changes it.
     */
    private int size = 10;

    public LiveListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_live_list, container, false);
        mRecycler = view.findViewById(R.id.recyclerview);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        mLoading = view.findViewById(R.id.loading);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //设置主题色
        TypedArray ta = getActivity().getTheme().obtainStyledAttributes(null, R.styleable.themeAttr, 0, 0);
        // Takes themeAttr_themeColor from the activity theme and falls back to R.color.themeColor
        // when the theme does not define it.
        swipeRefreshLayout.setColorSchemeColors(ta.getColor(R.styleable.themeAttr_themeColor, getActivity().getResources().getColor(R.color.themeColor)));
        // The TypedArray is recycled once the colour has been read, because it is not used after
        // this point.
        ta.recycle();
        // The fragment implements OnRefreshListener, so a pull gesture calls onRefresh.
        swipeRefreshLayout.setOnRefreshListener(this);
        mAdapter = new LiveListAdapter(getActivity(), mList);
        mRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecycler.setAdapter(mAdapter);
        // Adds a 10 dp gap between items, converted to pixels for the device density.
        mRecycler.addItemDecoration(new VertSpaceDecoration(DensityUtil.dip2px(getActivity(), 10)));
        // The listener is installed before the first request; initLoader(false) then appends page
        // 1 to the still-empty adapter.
        loadingMore();
        initLoader(false);
    }

    /**
     * Set to true when a request starts and back to false in onFinish, so the scroll listener
     * starts at most one paging request at a time.
     */
    private boolean isLoadingMore = false;

    /**
     * 加载更多
     */
    private void loadingMore() {
        // The bottom check runs on each scroll-state change rather than on every scrolled pixel;
        // onScrolled only forwards to super.
        mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (!isLoadingMore) {
                    // canScrollVertically(1) is false once the list cannot scroll further down, i.e.
                    // it has reached the bottom; only then does a scroll-state change start the
                    // next page.
                    if (!recyclerView.canScrollVertically(1)) {
                        initLoader(false);
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }


    @Override
    public void onRefresh() {
        // Setting page to 1 before the request makes a refresh fetch the first page, which
        // refreshAll then puts in place of the current contents.
        page = 1;
        initLoader(true);
    }


    /**
     * Shared by the initial load, pull-to-refresh and scroll paging. When isRefresh is true the
     * fetched page replaces the adapter contents; otherwise it is appended. isLoadingMore is set
     * before the request is built so the scroll listener starts no second request while this one
     * is in flight.
     */
    private void initLoader(final boolean isRefresh) {
        isLoadingMore = true;
        // A new LiveService proxy is created on every call from the factory's shared Retrofit.
        final Retrofit retrofit = RetrofitFactory.getInstance(getActivity()).getRetrofit(false, false);
        LiveService apiService = retrofit.create(LiveService.class);
        // The request runs on the io scheduler and its callbacks run on the main thread, so they
        // may touch views directly.
        apiService.getHdList(page, size)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RetrofitObserver<Result<PageItem<HDLive>>>(getActivity()) {

                    @Override
                    public void onFinish() {
                        //停止刷新
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        isLoadingMore = false;
                        // Fades the loading overlay over 500 ms and sets it to GONE when the fade
                        // ends. On later loads the overlay is already gone, so only the first load
                        // changes it visibly.
                        mLoading.animate().alpha(0f)
                                .setDuration(500)
                                .setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        mLoading.setVisibility(View.GONE);
                                    }
                                });
                    }

                    @Override
                    public void onSuccess(Result<PageItem<HDLive>> result) {
                        // Any response code other than 200 is dropped, which leaves both page and
                        // the adapter unchanged.
                        if (result.getCode() != 200) {
                            return;
                        }
                        List<HDLive> items = result.getData().getRecords();
                        // Only a non-empty page advances page. Once the server runs out of
                        // records, each further bottom scroll asks for the same page number again.
                        if (items != null && items.size() > 0) {
                            page++;
                        }
                        // A refresh puts the fetched page in place of the current contents and any
                        // other load appends to them. The list is passed on as received, even when
                        // it is null or empty.
                        if (isRefresh) {
                            mAdapter.refreshAll(items);
                        } else {
                            mAdapter.appendData(items);
                        }
                    }
                });
    }

}
