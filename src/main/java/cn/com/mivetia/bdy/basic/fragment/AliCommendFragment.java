/*
 * Fragment that shows one page of recommended items in a list. onCreateView finds the list and the
 * loading overlay, and onActivityCreated copies the id and pageid arguments and then calls init.
 * init sets up the adapter and divider and sends a single request. The reply is appended to the
 * adapter on the main thread, and the overlay fades out when the request finishes.
 */
package cn.com.mivetia.bdy.basic.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.mivetia.bdy.basic.R;
import cn.com.mivetia.bdy.basic.adapter.AliRecommendAdapter;
import cn.com.mivetia.bdy.basic.adapter.DividerLine;
import cn.com.mivetia.bdy.basic.common.tools.DeviceUtil;
import cn.com.mivetia.bdy.basic.common.tools.MD5;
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

/**
 * A simple {@link Fragment} subclass.
 */
public class AliCommendFragment extends Fragment{

    private List<AliItem> mList=new ArrayList<>();
    RelativeLayout mLoading;
    RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;

    AliRecommendAdapter mAdapter;
    int id;
    int pageid;
    /**
     * page starts at 1 and is sent with each request; size sets 15 records per request.
     */
    int page=1,size=15;

    public AliCommendFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view=inflater.inflate(R.layout.fragment_ali_commend, container, false);
        mRecyclerView=view.findViewById(R.id.artlist);
        mLoading=view.findViewById(R.id.loading);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without arguments, id and pageid keep their default value of 0.
        Bundle bundle=getArguments();
        if(bundle!=null)
        {
            this.id=bundle.getInt("id");
            this.pageid=bundle.getInt("pageid");

        }
        init();

    }

    /**
     * Must run after onCreateView because it uses mRecyclerView; calling it from onActivityCreated
     * keeps that order.
     */
    void init(){

        mLayoutManager=new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter=new AliRecommendAdapter(mList,getActivity(), TokenUtil.getArtShow(getActivity()));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new DividerLine(getActivity(),12));
        mRecyclerView.setFocusableInTouchMode(false);
        mRecyclerView.requestFocus();
        initCommendLoader();
    }


    private void initCommendLoader(){
        // A null user sends an empty user id. The device ID is sent as its MD5 hash.
        User user=TokenUtil.getUser(getActivity());
        // The network call runs on the IO scheduler, and the callbacks below run on the main
        // thread, where views may be changed.
        RetrofitFactory
                .getInstance(getActivity())
                .getRetrofit(false,false)
                .create(ArticleService.class)
                .aliRecommend(user==null?"":user.getId(), MD5.md5(DeviceUtil.getID(getActivity())),page,size)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RetrofitObserver<Result<PageItem<AliItem>>>(getActivity()) {
                    @Override
                    public void onFinish() {
                        // Fades the overlay to transparent over 500 ms, then sets it to GONE when
                        // the animation ends so it no longer takes up layout space.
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
                    public void onSuccess(Result<PageItem<AliItem>> result) {
                        // Any code other than 200 leaves both the list and page unchanged.
                        if (result.getCode() != 200) {
                            return;
                        }
                        List<AliItem> list=result.getData().getRecords();
                        mAdapter.appendData(list);
                        // page advances only when records came back: page 1 with 15 records
                        // becomes 2, while an empty reply keeps page at 1.
                        if(list.size()>0)
                        page+=1;
                    }
                });
    }

}
