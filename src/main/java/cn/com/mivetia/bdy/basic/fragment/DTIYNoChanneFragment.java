/*
 * Shows a page built only from page elements, with no article list. The elements request for the
 * page id from the arguments feeds a countdown of banner elements, and each banner element gets
 * its own banner request. The container is rebuilt only when that countdown reaches zero, or at
 * once when there are no banners. The isloadingElement flag, set at the start of each load, makes
 * pull-to-refresh do nothing until the load has settled.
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

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.com.mivetia.bdy.basic.R;
import cn.com.mivetia.bdy.basic.entity.Result;
import cn.com.mivetia.bdy.basic.entity.element.Banner;
import cn.com.mivetia.bdy.basic.entity.page.Element;
import cn.com.mivetia.bdy.basic.retrofit.RetrofitFactory;
import cn.com.mivetia.bdy.basic.retrofit.RetrofitObserver;
import cn.com.mivetia.bdy.basic.retrofit.page.ElementsService;
import cn.com.mivetia.bdy.basic.retrofit.page.PageService;
import cn.com.mivetia.bdy.basic.view.elements.ElementUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DTIYNoChanneFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {


    RelativeLayout mLoading;

    LinearLayout mContainer;

    SwipeRefreshLayout swipeRefreshLayout;

    private Activity mContext;

    /**
     * Banner elements still waiting for their banner request; each finished request or skipped
     * banner config decrements it.
     */
    private int elementCount;
    private List<Element> list;
    String config;
    /**
     * Page id read from the arguments; 0 when the arguments carry no id.
     */
    int id;

    /**
     * True from the start of an elements load until the views are built or the load ends with no
     * banners pending.
     */
    private boolean isloadingElement;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_diy_no_channel, container, false);
        mContainer = view.findViewById(R.id.container);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        mLoading = view.findViewById(R.id.loading);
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
        init();
    }

    /**
     * Applies the theme colour to the refresh spinner, falling back to R.color.themeColor, then
     * starts the first load.
     */
    void init() {

        TypedArray ta = getActivity().getTheme().obtainStyledAttributes(null, R.styleable.themeAttr, 0, 0);
        int color = ta.getColor(R.styleable.themeAttr_themeColor,
                getActivity().getResources().getColor(R.color.themeColor));
        ta.recycle();
        swipeRefreshLayout.setColorSchemeColors(color);
        swipeRefreshLayout.setOnRefreshListener(this);

        initElementLoader();
    }

    private void initElementLoader() {
        isloadingElement = true;
        // The network call runs on the io scheduler and the callbacks run on the main thread, so
        // they can touch views and the countdown directly.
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

                        // All banner elements are counted before any requestBanner call because a
                        // blank or malformed banner config decrements synchronously. Counting as
                        // it went could reach zero while later banners were still unrequested.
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
                            viewElement();
                        }

                    }


                });
    }

    /**
     * Reads banner_ids from the element's JSON config and requests those banners. A blank value or
     * a JSONException counts the element as done without a request. Example: one banner element,
     * so the count is 1; its request finishes, the count drops to 0, and the views are built.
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
                        // Counted down once the request ends, whatever its code or error, so the
                        // views are built once every banner answers.
                        elementCount--;
                        if (elementCount == 0) {
                            mContainer.removeAllViews();
                            viewElement();
                        }
                    }

                    @Override
                    public void onSuccess(Result<List<Banner>> listResult) {
                        // Data is attached only for a 200 result with a non-empty list; the
                        // element stays in the page either way.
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
     * Each element adds an optional top view placed just above its own view. When
     * ElementUtil.create returns null, both views are left out.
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
        // This, or an elements load ending without banners pending, resets the flag; onRefresh is
        // ignored until then.
        isloadingElement = false;
    }

    /**
     * There is no article list to reset here, so a refresh only reruns the elements load, whose
     * onFinish stops the spinner.
     */
    @Override
    public void onRefresh() {
        if (isloadingElement) {
            swipeRefreshLayout.setRefreshing(false);
            return;
        } else {
            initElementLoader();
        }
    }
}
