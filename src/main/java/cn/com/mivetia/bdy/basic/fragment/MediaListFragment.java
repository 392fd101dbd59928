/*
 * Builds a vertical tab strip with a matching vertical pager, holding one VerticalTabFragment per
 * media group fetched from the server. onActivityCreated reads `id` and a JSON `config` string
 * from the arguments, takes its media_group value as typeid, and calls initLoader. initLoader asks
 * for the city list when typeid is "-1" and otherwise for the groups of that type. A successful
 * response fills mGroupList; initData then derives mTitles and mList from it, and init binds them
 * to the pager and tabs before fading out the loading overlay. The fields must be filled in that
 * order, since init reads what initData built.
 */
package cn.com.mivetia.bdy.basic.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.com.mivetia.bdy.basic.R;
import cn.com.mivetia.bdy.basic.adapter.VerticalFragmentAdapter;
import cn.com.mivetia.bdy.basic.entity.Result;
import cn.com.mivetia.bdy.basic.entity.media.MediaTypeGroup;
import cn.com.mivetia.bdy.basic.retrofit.RetrofitFactory;
import cn.com.mivetia.bdy.basic.retrofit.RetrofitObserver;
import cn.com.mivetia.bdy.basic.retrofit.media.MediaService;
import cn.com.mivetia.bdy.basic.view.VerticalViewPager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import q.rorbin.verticaltablayout.VerticalTabLayout;
import retrofit2.Retrofit;

public class MediaListFragment extends BaseFragment {
    /**
     * Tab titles, kept index-aligned with mList and mGroupList.
     */
    private String[] mTitles;
    /**
     * One child fragment per group, in the same order as mTitles.
     */
    private List<Fragment> mList;
    private List<MediaTypeGroup> mGroupList;
    public MediaListFragment() {
        // Required empty public constructor
    }

    /**
     * Parsed from the media_group key of the config JSON. The value "-1" selects the city list
     * instead of a type's groups.
     */
    private String typeid;
    VerticalTabLayout mTabLayout;
    VerticalViewPager mViewPager;
    RelativeLayout mLoading;
    String config;

    int id;

    /**
     * Returns a fragment with no arguments. In that case onActivityCreated skips parsing, typeid
     * stays null, and initLoader takes the groups branch.
     */
    public static MediaListFragment newInstance() {
        return new MediaListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_media_list, container, false);
        mTabLayout = view.findViewById(R.id.tablayout);
        mViewPager = view.findViewById(R.id.view_pager);
        mLoading = view.findViewById(R.id.loading);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // getInt returns 0 when the "id" key is absent.
            id = arguments.getInt("id");
            config = arguments.getString("config");
            try {
                // If config cannot be parsed or lacks media_group, the exception is printed and
                // typeid keeps its previous value.
                JSONObject jObject = new JSONObject(config);
                typeid = jObject.getString("media_group");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        initLoader();
    }

    private void init() {
        // The response can arrive after the fragment has detached; then nothing is built.
        if (getActivity() == null) {
            return;
        }
        // The pages are nested fragments, so the child fragment manager is used for them; the
        // adapter receives the titles, the fragments and the value 14.
        mViewPager.setAdapter(new VerticalFragmentAdapter<Fragment>(getChildFragmentManager(), mList, mTitles, getActivity(), 14));
        // The tabs are set up from the pager and its adapter, so they follow the order of mTitles.
        mTabLayout.setupWithViewPager(mViewPager);
        // Fades the overlay out over 500 ms and sets it to GONE when the fade ends. This happens
        // only after a successful group load.
        mLoading.animate().alpha(0f)
                .setDuration(500)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mLoading.setVisibility(View.GONE);
                    }
                });
    }


    private void initData() {
        // The array is sized to the group count, so a response with no groups produces a pager
        // with no pages.
        mTitles = new String[mGroupList.size()];
        mList = new ArrayList<>();
        for (int i = 0; i < mGroupList.size(); i++) {
            mTitles[i] = mGroupList.get(i).getName();
            Bundle bundle = new Bundle();
            // Each child page receives its own group id plus the typeid that all pages share.
            bundle.putString("groupid", mGroupList.get(i).getId());
            bundle.putString("typeid", typeid);
            VerticalTabFragment fragment = new VerticalTabFragment();
            fragment.setArguments(bundle);
            mList.add(fragment);
        }
        init();
    }


    private void initLoader() {
        // Putting the literal first lets a null typeid fall through to the groups branch instead
        // of throwing.
        if ("-1".equals(typeid)) {
            final Retrofit retrofit = RetrofitFactory.getInstance(getActivity()).getRetrofit(false, false);
            MediaService apiService = retrofit.create(MediaService.class);
            apiService.getCities()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RetrofitObserver<Result<List<MediaTypeGroup>>>(getActivity()) {

                        // onFinish is empty, so when no usable response arrives the loading
                        // overlay stays visible.
                        @Override
                        public void onFinish() {
                        }

                        @Override
                        public void onSuccess(Result<List<MediaTypeGroup>> result) {
                            // When the code is not 200, mGroupList is not set and no tabs are
                            // built.
                            if (result.getCode() != 200) {
                                return;
                            }
                            mGroupList = result.getData();
                            initData();
                        }
                    });
        } else {
            final Retrofit retrofit = RetrofitFactory.getInstance(getActivity()).getRetrofit(false, false);
            MediaService apiService = retrofit.create(MediaService.class);
            // The type's groups are requested with typeid and the fixed arguments 0 and 1, and the
            // response is handled the same way as the city list.
            apiService.groups(typeid, 0, 1)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RetrofitObserver<Result<List<MediaTypeGroup>>>(getActivity()) {

                        @Override
                        public void onFinish() {
                        }

                        @Override
                        public void onSuccess(Result<List<MediaTypeGroup>> result) {
                            if (result.getCode() != 200) {
                                return;
                            }
                            mGroupList = result.getData();
                            initData();
                        }
                    });
        }
    }
}
