/*
 * Lists the media items of one group and opens a detail page when one is tapped. The groupid and
 * typeid arguments pick the request: typeid "-1" marks area mode and loads getAreas(groupid),
 * while any other value loads medias(groupid,0,1). A 200 response replaces list, and init builds
 * the MeidaItemAdapter over it. Tapping an item starts MediaPageActivity for a result, and the
 * subscribe value it returns is written back into the tapped item and pushed to the adapter.
 */
package cn.com.mivetia.bdy.basic.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.com.mivetia.bdy.basic.R;
import cn.com.mivetia.bdy.basic.activity.MediaPageActivity;
import cn.com.mivetia.bdy.basic.adapter.MeidaItemAdapter;
import cn.com.mivetia.bdy.basic.entity.Result;
import cn.com.mivetia.bdy.basic.entity.media.Media;
import cn.com.mivetia.bdy.basic.retrofit.RetrofitFactory;
import cn.com.mivetia.bdy.basic.retrofit.RetrofitObserver;
import cn.com.mivetia.bdy.basic.retrofit.media.MediaService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class VerticalTabFragment extends BaseFragment {

    /**
     * Read from the arguments in onActivityCreated; without arguments both stay null and isArea
     * stays false.
     */
    String groupid,typeid;
    private boolean isArea;

    ListView mListView;

    /**
     * Null until a 200 response arrives, which onActivityResult checks before writing into it.
     */
    private List<Media> list;
    MeidaItemAdapter adapter;

    public static VerticalTabFragment newInstance(){
        return new VerticalTabFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_vertical_tab,container,false);
        mListView=view.findViewById(R.id.list);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle=getArguments();
        if(bundle!=null){
            groupid=bundle.getString("groupid");
            typeid=bundle.getString("typeid");
            isArea="-1".equals(typeid);
        }
        initLoader();
    }

    private void init(){
        // Skips building the adapter if the fragment is no longer attached when the response
        // arrives.
        if(getActivity()==null){
            return;
        }
        adapter=new MeidaItemAdapter(getActivity(),R.layout.single_media_item,list,isArea);
        mListView.setAdapter(adapter);
        adapter.setItemClickListener(new MeidaItemAdapter.ItemClickListener() {
            @Override
            public void onClick(int position) {
                // The item, its position and the area flag go to the detail page; 264 is the
                // request code that onActivityResult matches.
                Intent intent=new Intent(getActivity(),MediaPageActivity.class);
                intent.putExtra("data",list.get(position));
                intent.putExtra("position",position);
                intent.putExtra("isArea","-1".equals(typeid));
                startActivityForResult(intent,264);
            }
        });
    }

    private void initLoader(){
        if(isArea){
            RetrofitFactory.getInstance(getActivity())
                    .getRetrofit(false,false).create(MediaService.class)
                    .getAreas(groupid)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RetrofitObserver<Result<List<Media>>>(getActivity()) {
                        @Override
                        public void onSuccess(Result<List<Media>> result) {
                            // Any other code leaves list unset, and no adapter is built.
                            if(result.getCode()!=200){
                                return;
                            }

                            list=result.getData();

                            init();
                        }

                        @Override
                        public void onFinish() {

                        }
                    });

        }else{
            RetrofitFactory.getInstance(getActivity())
                    .getRetrofit(false,false)
                    .create(MediaService.class)
                    .medias(groupid,0,1)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RetrofitObserver<Result<List<Media>>>(getActivity()) {
                        @Override
                        public void onSuccess(Result<List<Media>> result) {
                            // Same handling as the area branch: only a 200 response replaces list
                            // and builds the adapter.
                            if(result.getCode()!=200){
                                return;
                            }

                            list=result.getData();

                            init();
                        }

                        @Override
                        public void onFinish() {

                        }
                    });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 200 is read; position and scribe fall back to -1 when the extras are
        // absent.
        if(requestCode==264&&resultCode==200){
            int position=data.getIntExtra("position",-1);
            int scribe=data.getIntExtra("scribe",-1);
            // Ignored while the list has not loaded, and for an out-of-range position or a missing
            // scribe (-1).
            if(list!=null&&position>=0&&position<list.size()&&scribe!=-1){
                // Stores the new subscribe value on the tapped item and hands the whole list back
                // to the adapter so it redraws.
                list.get(position).setSubscribe(scribe);
                adapter.updateData(list);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
