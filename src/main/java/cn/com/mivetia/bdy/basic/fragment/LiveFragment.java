/*
 * Builds a live-channel screen from the JSON "config" argument. Its "domain" array becomes groups
 * shown as horizontal tags, and each group's domains are fetched and shown in a horizontal grid
 * for the selected group. The page id is used to request two element lists, position 0 for the
 * upper container and position 1 for the lower one. Each banner element (elementid 1) starts its
 * own banner request. aboveCount and belowCount track the banner requests still outstanding, so a
 * container's views are built only when its last banner request ends. Observers are subscribed
 * after observeOn(mainThread), so the counters and lists are updated from the main thread.
 */
package cn.com.mivetia.bdy.basic.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.mivetia.bdy.basic.R;
import cn.com.mivetia.bdy.basic.adapter.ChannelSquareGridAdapter;
import cn.com.mivetia.bdy.basic.adapter.ChannelTagAdapter;
import cn.com.mivetia.bdy.basic.adapter.HoriSpaceItemDecoration;
import cn.com.mivetia.bdy.basic.adapter.SpaceItemDecoration;
import cn.com.mivetia.bdy.basic.common.tools.DensityUtil;
import cn.com.mivetia.bdy.basic.entity.Result;
import cn.com.mivetia.bdy.basic.entity.element.Banner;
import cn.com.mivetia.bdy.basic.entity.live.Domain;
import cn.com.mivetia.bdy.basic.entity.live.LiveGroup;
import cn.com.mivetia.bdy.basic.entity.page.Element;
import cn.com.mivetia.bdy.basic.retrofit.RetrofitFactory;
import cn.com.mivetia.bdy.basic.retrofit.RetrofitObserver;
import cn.com.mivetia.bdy.basic.retrofit.live.LiveService;
import cn.com.mivetia.bdy.basic.retrofit.page.ElementsService;
import cn.com.mivetia.bdy.basic.retrofit.page.PageService;
import cn.com.mivetia.bdy.basic.view.elements.ElementUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveFragment extends BaseFragment {

    /**
     * config is JSON text holding the "domain" group array; id is the page id sent with both
     * element requests.
     */
    String config;
    int id;

    /**
     * 上层元素容器
     */
    LinearLayout mAboveViews;

    /**
     * 下层元素容器
     */
    LinearLayout mBelowViews;

    /**
     * 直播域名展示区域GridView
     */
    RecyclerView mGrid;

    /**
     * 直播分组/域名等待时的布局
     */
    RelativeLayout mLoading;

    /**
     * 直播分组列表
     */
    RecyclerView mTag;

    /**
     * 直播域名展示区域GridView容器 (域名少于6个时展示区域较小)
     */
    HorizontalScrollView squareContainer;

    /**
     * 直播分组列表容器
     */
    LinearLayout mTagContainer;

    /**
     * 选择的分组
     */
    private int selectedGroup;

    /**
     * 直播分组标签适配器
     */
    private ChannelTagAdapter mTagAdapter;

    /**
     * 直播分组列表
     */
    private List<LiveGroup> mGroupList;

    /**
     * 上级容器元素列表
     */
    private List<Element> abovelist;

    /**
     * 下级容器元素列表
     */
    private List<Element> belowlist;

    /**
     * 上级容器元素数量  统计全部接口请求成功后 将元素展示到容器中
     */
    private int aboveCount;

    /**
     * 下级容器元素数量  统计全部接口请求成功后 将元素展示到容器中
     */
    private int belowCount;

    /**
     * 直播域名展示区域GridView适配器
     */
    private ChannelSquareGridAdapter mSquareAdapter;

    /**
     * 直播域名列表
     */
    private List<Domain> mDomainList;

    /**
     * Set in onActivityCreated and used for the adapters, the grid sizing and the element views.
     */
    private Activity mContext;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live, container, false);
        mAboveViews = (LinearLayout) view.findViewById(R.id.above_views);
        mBelowViews = (LinearLayout) view.findViewById(R.id.below_views);
        mGrid = (RecyclerView) view.findViewById(R.id.grid);
        mTag = (RecyclerView) view.findViewById(R.id.tag);
        mTagContainer = (LinearLayout) view.findViewById(R.id.tag_container);
        squareContainer = (HorizontalScrollView) view.findViewById(R.id.square_container);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();
        Bundle arguments = getArguments();
        if (arguments != null) {
            config = arguments.getString("config");
            id = arguments.getInt("id");
        }

        // Must run before the adapters are built, because it creates the lists they receive. The
        // domain requests it starts finish later on the main thread, after this method has
        // returned.
        initData();

        mSquareAdapter = new ChannelSquareGridAdapter(mContext, mDomainList, true);
        mTagAdapter = new ChannelTagAdapter(mContext, mGroupList);

        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mGrid.setLayoutManager(manager);
        mGrid.setAdapter(mSquareAdapter);
        mGrid.addItemDecoration(new SpaceItemDecoration(5));

        LinearLayoutManager manager2 = new LinearLayoutManager(mContext);
        manager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        mTag.setLayoutManager(manager2);
        mTag.addItemDecoration(new HoriSpaceItemDecoration(30));
        // On a tap, marks the tag and shows that group's domains, which are still null if its
        // request has not succeeded yet. It also records the position so a later domain response
        // for that group refreshes the grid.
        mTagAdapter.setOnItemClickListener(new ChannelTagAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                mTagAdapter.setSelectedPosition(position);
                LiveGroup liveGroup = mGroupList.get(position);
                updateSquare(liveGroup.getDomains(), liveGroup.isHasProgram());
                selectedGroup = position;
            }
        });
        mTag.setAdapter(mTagAdapter);

        // The two element requests run independently; each fills only its own container.
        initElementLoader();
        initBelowElementLoader();

        init();

    }

    /**
     * Passes the domains to the grid adapter, then sizes the scroll container by count. For
     * example, 5 domains give 120 dp, 6 give 240 dp, and null counts as 0 and gives 120 dp.
     */
    private void updateSquare(List<Domain> domains, boolean isHasProgram) {
        mSquareAdapter.refreshData(domains, isHasProgram);

        // The null check comes after refreshData, so the adapter receives the value as given and
        // the empty list is used only for sizing.
        if (null == domains) {
            domains = new ArrayList<>();
        }
        if (domains.size() < 6) {// 少于6个 展示区域较小
            ViewGroup.LayoutParams params = squareContainer.getLayoutParams();
            params.height = DensityUtil.dip2px(mContext,120f);
            squareContainer.setLayoutParams(params);
        } else {// 6个及以上 展示区域较大
            ViewGroup.LayoutParams params = squareContainer.getLayoutParams();
            params.height = DensityUtil.dip2px(mContext,240f);
            squareContainer.setLayoutParams(params);
        }
    }

    void init() {
        mAboveViews.setFocusable(true);
        mAboveViews.setFocusableInTouchMode(true);
        mAboveViews.requestFocus();
    }

    /**
     * 解析分组列表
     * 并加载每个分组的域名
     */
    private void initData() {
        // Both lists are recreated here. A missing field or a JSON error stops parsing, but the
        // groups parsed before it stay in the list. A "program" value of 1 marks a group as having
        // programs; any other integer does not.
        mDomainList = new ArrayList<>();
        mGroupList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(config);
            JSONArray jsonArray = jsonObject.getJSONArray("domain");
            for (int i = 0; i < jsonArray.length(); i++) { // 添加分组列表
                LiveGroup liveGroup = new LiveGroup();
                liveGroup.setId(jsonArray.getJSONObject(i).getString("id"));
                liveGroup.setName(jsonArray.getJSONObject(i).getString("name"));
                liveGroup.setHasProgram(1 == jsonArray.getJSONObject(i).getInt("program"));
                mGroupList.add(liveGroup);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Starts one domain request per group, identified by index; the responses may arrive in
        // any order.
        for (int i = 0; i < mGroupList.size(); i++) { // 加载详情
            initDomainLoader(i);
        }
    }

    /**
     * 加载上层元素接口
     */
    private void initElementLoader() {
        RetrofitFactory.getInstance(getActivity())
                .getRetrofit(false, false)
                .create(PageService.class)
                .getElements(id, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RetrofitObserver<Result<List<Element>>>(getActivity()) {

                    @Override
                    public void onSuccess(Result<List<Element>> result) {
                        // A non-200 code returns here, so the upper container stays empty and is
                        // never built.
                        if (result.getCode() != 200) {
                            return;
                        }
                        abovelist = result.getData();
                        // All banners are counted before any request starts. requestBanner can
                        // decrement the counter synchronously, and counting first stops an early
                        // zero. For example, with two banners where the first has blank
                        // banner_ids, the count goes 2 to 1 and nothing is drawn yet; the second
                        // request's finish then reaches 0 and draws. Counting inside the request
                        // loop would have gone 1 to 0 on the first banner and drawn too early.
                        for (Element e : abovelist) {
                            if (e.getElementid() == 1) { // 检查是否有轮播图
                                aboveCount++;
                            }
                        }
                        if (aboveCount > 0) {
                            for (Element e : abovelist) { // 加载轮播图
                                if (e.getElementid() == 1) {
                                    requestBanner(e, true);
                                }
                            }
                        } else {
                            // With no banners there is nothing to wait for, so the container is
                            // built at once.
                            viewAboveElement();
                        }
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    /**
     * 加载下层元素接口
     */
    private void initBelowElementLoader() {
        RetrofitFactory.getInstance(getActivity())
                .getRetrofit(false, false)
                .create(PageService.class)
                .getElements(id, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RetrofitObserver<Result<List<Element>>>(getActivity()) {

                    @Override
                    public void onSuccess(Result<List<Element>> result) {
                        if (result.getCode() != 200) {
                            return;
                        }
                        belowlist = result.getData();
                        // Prints the lower element list to standard output.
                        System.out.println("below : " + belowlist.toString());
                        for (Element e : belowlist) {
                            if (e.getElementid() == 1) { // 检查是否有轮播图
                                belowCount++;
                            }
                        }
                        if (belowCount > 0) {
                            for (Element e : belowlist) { // 加载轮播图
                                if (e.getElementid() == 1) {
                                    requestBanner(e, false);
                                }
                            }
                        } else {
                            viewBelowElement();
                        }
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    /**
     * 加载分组的域名
     */
    private void initDomainLoader(int pos) {
        // The group and its index are captured by the callback. The check against selectedGroup
        // happens when the response arrives, so whichever group is selected at that moment gets
        // its grid updated. selectedGroup starts at 0, so the first group's domains are shown by
        // default.
        LiveGroup liveGroup = mGroupList.get(pos);
        RetrofitFactory.getInstance(getActivity())
                .getRetrofit(false, false)
                .create(LiveService.class)
                .domains(liveGroup.getId(), 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RetrofitObserver<Result<List<Domain>>>(getActivity()) {

                    @Override
                    public void onSuccess(Result<List<Domain>> result) {
                        if (result.getCode() != 200) {
                            return;
                        }
                        List<Domain> data = result.getData();
                        liveGroup.setDomains(data);
                        // Gathers the domains of every group in the order their responses arrive.
                        mDomainList.addAll(data);
                        if (pos == selectedGroup) {
                            updateSquare(data, liveGroup.isHasProgram());
                        }
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    /**
     * 加载轮播图
     *
     * @param e   轮播图元素
     * @param top 是否是上级容器元素 false - 下级容器元素
     */
    public void requestBanner(Element e, boolean top) {
        // Each call must decrement its container's counter exactly once. It does so right away
        // when banner_ids is blank or the element config cannot be parsed, and otherwise in
        // onFinish of the banner request.
        String bannerIds;
        try {
            bannerIds = new JSONObject(e.getConfig()).getString("banner_ids");
            if ("".equals(bannerIds.trim())) {
                if (top) {
                    if (--aboveCount == 0) {
                        viewAboveElement();
                    }
                } else {
                    if (--belowCount == 0) {
                        viewBelowElement();
                    }
                }
                return;
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
            if (top) {
                if (--aboveCount == 0) {
                    viewAboveElement();
                }
            } else {
                if (--belowCount == 0) {
                    viewBelowElement();
                }
            }
            return;
        }
        RetrofitFactory.getInstance(getActivity())
                .getRetrofit(false, false)
                .create(ElementsService.class)
                .banners(bannerIds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RetrofitObserver<Result<List<Banner>>>(getActivity()) {

                    @Override
                    public void onSuccess(Result<List<Banner>> result) {
                        // Banner data is attached to the element only for a 200 code with a
                        // non-empty list; the element is still built either way.
                        if (result.getCode() == 200) {
                            List<Banner> data = result.getData();
                            if (data.size() > 0) {
                                e.setData(data);
                            }
                        }
                    }

                    // Counted here, so a request ending in an error counts as finished too.
                    @Override
                    public void onFinish() {
                        if (top) {
                            if (--aboveCount == 0) {
                                viewAboveElement();
                            }
                        } else {
                            if (--belowCount == 0) {
                                viewBelowElement();
                            }
                        }
                    }
                });
    }

    /**
     * 加载上级容器元素视图
     */
    private void viewAboveElement() {
        // Skips null elements and elements for which ElementUtil.create returns no view; a skipped
        // element's title is left out as well. When both exist, the title view is added directly
        // above its element view.
        for (Element e : abovelist) {
            if (e == null) {
                continue;
            }
            View topTitle = ElementUtil.topView(e.getTopView(), mContext);
            View view = ElementUtil.create(e, mContext, mAboveViews);
            if (view == null) {
                continue;
            }
            if (topTitle != null) {
                mAboveViews.addView(topTitle);
            }
            mAboveViews.addView(view);
        }
        // Focus is requested again after the views are added, just as init does before any
        // elements exist.
        mAboveViews.setFocusable(true);
        mAboveViews.setFocusableInTouchMode(true);
        mAboveViews.requestFocus();
    }

    /**
     * 加载下级容器元素视图
     */
    private void viewBelowElement() {
        for (Element e : belowlist) {
            if (e == null) {
                continue;
            }
            View topTitle = ElementUtil.topView(e.getTopView(), mContext);
            // Unlike the upper container, the lower element views are created with a null parent
            // argument rather than their container.
            View view = ElementUtil.create(e, mContext, null);
            if (view == null) {
                continue;
            }
            if (topTitle != null) {
                mBelowViews.addView(topTitle);
            }
            mBelowViews.addView(view);
        }
        // Gives focus to the lower container after filling it; whichever container finishes last
        // ends up holding focus.
        mBelowViews.setFocusable(true);
        mBelowViews.setFocusableInTouchMode(true);
        mBelowViews.requestFocus();
    }
}
