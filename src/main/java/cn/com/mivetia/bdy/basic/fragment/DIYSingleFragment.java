/*
 * Shows one channel page: a stack of page elements built into a container, above a paged list that
 * mixes articles and elements. The elements load fetches the element list for the page id, then
 * sends one banner request per banner element, and rebuilds the container only when a shared
 * countdown of those banners reaches zero. The channel loader requests article pages using a
 * cursor made of the last article's ordertime and an isfirst flag, and appends each page to the
 * adapter. Pull-to-refresh works only while the app bar is fully expanded; it resets the list and
 * cursor, then reruns every load.
 */
package cn.com.mivetia.bdy.basic.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.com.mivetia.bdy.basic.R;
import cn.com.mivetia.bdy.basic.adapter.ArticleElementAdapter;
import cn.com.mivetia.bdy.basic.adapter.DividerLine;
import cn.com.mivetia.bdy.basic.common.tools.TokenUtil;
import cn.com.mivetia.bdy.basic.entity.Result;
import cn.com.mivetia.bdy.basic.entity.art.Article;
import cn.com.mivetia.bdy.basic.entity.element.Banner;
import cn.com.mivetia.bdy.basic.entity.page.Element;
import cn.com.mivetia.bdy.basic.retrofit.RetrofitFactory;
import cn.com.mivetia.bdy.basic.retrofit.RetrofitObserver;
import cn.com.mivetia.bdy.basic.retrofit.art.ArticleService;
import cn.com.mivetia.bdy.basic.retrofit.page.ElementsService;
import cn.com.mivetia.bdy.basic.retrofit.page.PageService;
import cn.com.mivetia.bdy.basic.view.elements.ElementUtil;

import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 单频道
 */

public class DIYSingleFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, AppBarLayout.OnOffsetChangedListener {

    RelativeLayout mLoading;
    LinearLayout mContainer;
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView mRecyclerView;
    AppBarLayout appBarLayout;
    private Activity mContext;

    /**
     * Banner elements still waiting for their banner request to settle. The container is rebuilt
     * only when this counts back down to zero, either because a request finished or because a
     * banner element was skipped.
     */
    private int elementCount;
    private List<Element> list;
    String config;
    int id;
    /**
     * Set when an article page request starts and cleared in its onFinish, so the bottom-of-list
     * scroll listener does not send a second request while one is in flight.
     */
    private boolean isLoadingMore = false;
    /**
     * Paging cursor sent with each article request. It is -1 before any article has arrived, and
     * after that it is the ordertime of the last article in the most recent non-empty page.
     */
    private long ordertime = -1;
    /**
     * Read by initChannel from the first object of the config JSON array; stays 0 if config is
     * absent or has no channelid.
     */
    private int channelid;
    /**
     * Sent with each article request. It becomes false after the first non-empty page and true
     * again on refresh.
     */
    private boolean isfirst = true;
    private boolean isloading, isloadingElement;
    /**
     * Backing list handed to the adapter; onRefresh swaps in a new list and a new adapter instead
     * of clearing this one.
     */
    private List<Object> mList = new ArrayList<>();
    private boolean showDesc = false;
    ArticleElementAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;

    private NestedScrollView nestScrollView;

    /**
     * The factory stores only "config", so "id" read in onActivityCreated stays 0 when created
     * this way.
     */
    public static DIYSingleFragment newInstance(String config) {
        DIYSingleFragment diyPageFragment = new DIYSingleFragment();
        Bundle bundle = new Bundle();
        bundle.putString("config", config);
        diyPageFragment.setArguments(bundle);
        return diyPageFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_diy_single, container, false);
        mContainer = view.findViewById(R.id.container);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        mLoading = view.findViewById(R.id.loading);
        mRecyclerView = view.findViewById(R.id.artlist);
        appBarLayout = view.findViewById(R.id.appbar);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();
        Bundle args = getArguments();
        if (args != null) {
            config = args.getString("config");
            id = args.getInt("id");
        }
        showDesc = TokenUtil.getArtShow(getActivity());
        init();
    }

    void init() {

        // Falls back to R.color.themeColor when the theme does not define themeColor.
        TypedArray ta = getActivity().getTheme().obtainStyledAttributes(null, R.styleable.themeAttr, 0, 0);
        int color = ta.getColor(R.styleable.themeAttr_themeColor, getActivity().getResources().getColor(R.color.themeColor));
        ta.recycle();
        swipeRefreshLayout.setColorSchemeColors(color);
        swipeRefreshLayout.setOnRefreshListener(this);

        appBarLayout.addOnOffsetChangedListener(this);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) params.getBehavior();
        // The layout may not give the app bar a behavior yet, so one is created and set back on
        // the params to give the drag callback below an owner.
        if (behavior == null) {
            behavior = new AppBarLayout.Behavior();
        }
        params.setBehavior(behavior);

        // Because canDrag returns true, the app bar can be dragged by touching it directly, not
        // only by scrolling the list.
        behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
            @Override
            public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                /*
                 *  这个地方我们直接返回true，如果有需要的话，
                 * 在这里也添加view的判断
                 * */
                return true;
            }
        });

        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new ArticleElementAdapter(mList, getActivity(), showDesc);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new DividerLine(getActivity(), 12));
        // This only installs the scroll listener; initChannelLoader below requests the first page
        // itself.
        loadingMore();

        initElementLoader();
        // initChannel must run before initChannelLoader so the first article request carries the
        // channelid parsed from config; the elements load depends on neither.
        initChannel();
        initChannelLoader();
    }

    private void loadingMore() {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A scroll-state change once the list has reached its bottom, with no page in
                // flight, requests the next page.
                if (!isLoadingMore && !recyclerView.canScrollVertically(1)) {
                    initChannelLoader();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * Requests one page of mixed items for the current cursor, channel and page id. The call runs
     * on the io scheduler and callbacks run on the main thread, so they can touch the adapter and
     * the flags.
     */
    private void initChannelLoader() {
        isLoadingMore = true;
        RetrofitFactory.getInstance(getActivity()).getRetrofit(false, false).create(ArticleService.class)
                .artswithelem(ordertime, channelid, isfirst, id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RetrofitObserver<Result<List<Object>>>(getActivity()) {
                    @Override
                    public void onFinish() {
                        isLoadingMore = false;
                    }

                    @Override
                    public void onSuccess(Result<List<Object>> listResult) {
                        // A non-200 result appends nothing and leaves the cursor unchanged;
                        // onFinish still clears isLoadingMore.
                        if (listResult.getCode() != 200) return;
                        List<Object> artList = listResult.getData();
                        if (artList.size() > 0) {
                            for (int i = 0; i < artList.size(); i++) {
                                Object aObj = artList.get(i);
                                Object group;
                                // Items arrive as untyped objects, so each one is serialized back
                                // to JSON and parsed again into a concrete class, chosen by the
                                // text of that JSON.
                                Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
                                String json = gson.toJson(aObj);
                                // Any item whose JSON contains the text elementid becomes an
                                // Element. Everything else is read as an Article and moves the
                                // cursor to its ordertime. Example: a page of article(500),
                                // element, article(300) leaves ordertime at 300 for the next
                                // request.
                                if (json.contains("elementid")) {
                                    group = gson.fromJson(json, Element.class);
                                } else {
                                    group = gson.fromJson(json, Article.class);
                                    ordertime = ((Article) group).getOrdertime();
                                }
                                // The typed object replaces the raw one at the same index, so the
                                // adapter receives the page in server order.
                                artList.set(i, group);
                            }
                            // Only a non-empty page ends the first-page state; an empty page keeps
                            // isfirst and ordertime, so the next request repeats the same cursor.
                            isfirst = false;
                        }
                        mAdapter.appendData(artList);
                    }
                });
    }


    /**
     * Reads config as a JSON array whose first object may hold channelid, e.g. [{"channelid":7}]
     * gives 7. An empty array or malformed text throws JSONException, which is logged, and
     * channelid keeps its previous value.
     */
    private void initChannel() {
        if (config != null) {
            try {
                JSONObject jsonObject = new JSONArray(config).getJSONObject(0);
                if (jsonObject.has("channelid")) {
                    channelid = jsonObject.getInt("channelid");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the page's element list for id. Banner elements (elementid 1) are filled in by
     * requestBanner before any view is built; without banners, views are built at once. While
     * isloadingElement is true, onRefresh is ignored.
     */
    private void initElementLoader() {
        isloadingElement = true;
        RetrofitFactory.getInstance(getActivity()).getRetrofit(false, false).create(PageService.class)
                .getElements(id, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RetrofitObserver<Result<List<Element>>>(getActivity()) {

                    @Override
                    public void onFinish() {
                        if (swipeRefreshLayout.isRefreshing())
                            swipeRefreshLayout.setRefreshing(false);
                        // With banners pending, the spinner is left for the banner requests to
                        // hide; with none it fades over 500 ms then goes GONE, and a failed or
                        // non-200 load no longer blocks refresh.
                        if (elementCount == 0) {
                            isloadingElement = false;
                            mLoading.animate().alpha(0f).setDuration(500).setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    mLoading.setVisibility(View.GONE);
                                }
                            });
                        }
                    }

                    @Override
                    public void onSuccess(Result<List<Element>> listResult) {
                        if (listResult.getCode() != 200) return;
                        list = listResult.getData();

                        // All banner elements are counted before the first requestBanner call
                        // because a blank or malformed banner config decrements synchronously.
                        // Counting as it went could reach zero and build the views while later
                        // banners were still unrequested.
                        for (Element elem : list) {
                            if (elem.getElementid() == 1) {//如果是轮播图
                                elementCount++;
                            }
                        }
                        if (elementCount > 0) {
                            for (Element elem : list) {
                                if (elem.getElementid() == 1) {//如果是轮播图
                                    requestBanner(elem);
                                }
                            }
                        } else {
                            // With no banners, views are built straight from the list, and
                            // viewElement clears isloadingElement.
                            viewElement();
                        }

                    }


                });
    }

    /**
     * Loads banner data for one banner element whose config is a JSON object holding a banner_ids
     * string, which is passed to the banners call as-is. A blank or unreadable config skips the
     * request but still takes this element off the countdown. Example: two banners, the first with
     * blank ids, so the count goes 2 to 1 here; the second request's onFinish takes it to 0 and
     * builds the views.
     */
    public void requestBanner(final Element elem) {
        String bannerids = "";
        try {
            JSONObject jsonObject = new JSONObject(elem.getConfig());
            bannerids = jsonObject.getString("banner_ids");
            if ("".equals(bannerids.trim())) {
                elementCount--;
                if (elementCount == 0) {
                    mContainer.removeAllViews();
                    viewElement();
                }
                return;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            elementCount--;
            if (elementCount == 0) {
                mContainer.removeAllViews();
                viewElement();
            }
            return;
        }
        RetrofitFactory.getInstance(getActivity()).getRetrofit(false, false).create(ElementsService.class)
                .banners(bannerids)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RetrofitObserver<Result<List<Banner>>>(getActivity()) {
                    @Override
                    public void onFinish() {
                        // The visibility check skips the fade once the loading view has already
                        // gone GONE.
                        if (mLoading.getVisibility() == View.VISIBLE) {
                            mLoading.animate().alpha(0f).setDuration(500).setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    mLoading.setVisibility(View.GONE);
                                }
                            });
                        }
                        // Counted down once the request ends, whatever its code or error, so a
                        // failed banner keeps its element without data.
                        elementCount--;
                        if (elementCount == 0) {
                            mContainer.removeAllViews();
                            viewElement();
                        }
                    }

                    @Override
                    public void onSuccess(Result<List<Banner>> listResult) {
                        // Data is attached only for a 200 result with at least one banner; an
                        // empty list also leaves setData uncalled.
                        if (listResult.getCode() == 200) {
                            List<Banner> bannerList = listResult.getData();
                            if (bannerList.size() > 0) {
                                elem.setData(bannerList);
                            }
                        }
                    }
                });
    }


    /**
     * Rebuilds the container from list. Each element gets an optional top view, made from its
     * getTopView value and placed directly above it. An element for which ElementUtil.create
     * returns null is dropped together with its top view. Focus is then requested on the
     * container.
     */
    private void viewElement() {
        mContainer.removeAllViews();
        for (Element elem : list) {
            if (elem == null) continue;
            View tView = ElementUtil.topView(elem.getTopView(), mContext);
            View view = ElementUtil.create(elem, mContext, mContainer);
            if (view == null) continue;
            if (tView != null) mContainer.addView(tView);
            mContainer.addView(view);
        }
        mContainer.setFocusable(true);
        mContainer.setFocusableInTouchMode(true);
        mContainer.requestFocus();
        // Also cleared when the elements load ends without banners pending.
        isloadingElement = false;
    }

    @Override
    public void onRefresh() {
        // isloading is never set in this class, so only an unfinished elements load blocks a
        // refresh; the spinner stops then.
        if (isloading || isloadingElement) {
            swipeRefreshLayout.setRefreshing(false);
            return;
        } else {
            // A new list and adapter discard every loaded article. The cursor returns to its
            // first-page state (isfirst true, ordertime -1), and the three loads rerun in the same
            // order as in init.
            mList = new ArrayList<>();
            mAdapter = new ArticleElementAdapter(mList, getActivity(), showDesc);
            mRecyclerView.setAdapter(mAdapter);
            isfirst = true;
            ordertime = -1;
            initElementLoader();
            initChannel();
            initChannelLoader();
        }
    }


    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (verticalOffset >= 0) {
            swipeRefreshLayout.setEnabled(true);
        } else {
            swipeRefreshLayout.setEnabled(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the removal in onPause, so offsets are followed only while the fragment is
        // resumed.
        appBarLayout.addOnOffsetChangedListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        appBarLayout.removeOnOffsetChangedListener(this);
    }
}
