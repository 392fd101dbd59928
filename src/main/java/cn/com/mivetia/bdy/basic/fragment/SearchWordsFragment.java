/*
 * Shows two grids of search words, popular terms fetched from the server and past searches read
 * from the local SearchDaoOpe store, and hands a tapped word to the host activity through
 * SearchListener.dealSearch. onCreate fills the two string lists, starting the network request for
 * popular terms and reading history at once. onCreateView finds the views, and onActivityCreated
 * then builds one SearchGridViewAdapter per list and wires the clear button. Popular terms arrive
 * later on the main thread, are appended to mHotList and the hot adapter is refreshed, which
 * relies on init having already created that adapter.
 */
package cn.com.mivetia.bdy.basic.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import cn.com.mivetia.bdy.basic.R;
import cn.com.mivetia.bdy.basic.adapter.SearchGridViewAdapter;
import cn.com.mivetia.bdy.basic.entity.Result;
import cn.com.mivetia.bdy.basic.entity.item.HotSearch;
import cn.com.mivetia.bdy.basic.entity.item.Search;
import cn.com.mivetia.bdy.basic.greendao.ope.SearchDaoOpe;
import cn.com.mivetia.bdy.basic.retrofit.RetrofitFactory;
import cn.com.mivetia.bdy.basic.retrofit.RetrofitObserver;
import cn.com.mivetia.bdy.basic.retrofit.search.SearchService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SearchWordsFragment extends BaseFragment{

    /**
     * Text shown in the two grids; filled in initData and handed to the adapters in init.
     */
    private List<String> mHotList;
    private List<String> mHistoryList;
    private SearchGridViewAdapter mHotSearchAdaper;
    private SearchGridViewAdapter mHistorySearchAdapter;

    public SearchGridViewAdapter getmHotSearchAdaper() {
        return mHotSearchAdaper;
    }

    public SearchGridViewAdapter getmHistorySearchAdapter() {
        return mHistorySearchAdapter;
    }

    GridView mHotSearch;
    GridView mHistorySearch;
    ImageView cleanHistory;

    /**
     * Host activity, set in onAttach; it receives every word tapped in either grid.
     */
    SearchListener listener;


    /**
     * Builds the fragment with an empty argument Bundle attached.
     */
    public static SearchWordsFragment newInstance(String param1, String param2) {
        SearchWordsFragment fragment = new SearchWordsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_search_words,container,false);
        mHotSearch=view.findViewById(R.id.hot_search);
        mHistorySearch=view.findViewById(R.id.history_search);
        cleanHistory=view.findViewById(R.id.clear_history);
        return  view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        cleanHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearHistory();
            }
        });
        init();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement SearchListener; attaching to any other context throws
        // IllegalArgumentException, so the fragment fails on attach rather than on the first tap.
        if(context instanceof SearchListener){
            listener =(SearchListener)context;
        }else{
            throw new IllegalArgumentException("activity must implements FragmentBackListener ");
        }
    }

    public static interface SearchListener{
        void dealSearch(String word);
    }

    /**
     * Asks SearchDaoOpe to delete the stored search data first, then calls clear on the history
     * adapter so the grid matches the emptied store.
     */
    void clearHistory(){
        SearchDaoOpe.deleteAllData(getActivity());
        mHistorySearchAdapter.clear();
    }

    void init(){
        // The hot grid's adapter gets flag true and the history grid's gets false; both click
        // listeners pass the tapped item's text to listener.dealSearch.
        mHotSearchAdaper=new SearchGridViewAdapter(getActivity(),mHotList,true);
        mHotSearch.setAdapter(mHotSearchAdaper);

        mHotSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String item=mHotSearchAdaper.getItem(position);
                listener.dealSearch(item);
            }
        });

        mHistorySearchAdapter=new SearchGridViewAdapter(getActivity(),mHistoryList,false);
        mHistorySearch.setAdapter(mHistorySearchAdapter);
        mHistorySearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String item=mHistorySearchAdapter.getItem(position);
                listener.dealSearch(item);
            }
        });
    }

    /**
     * mHotList is created before getHots starts the request, because the response appends to it;
     * history is copied from each Search record's text in the order queryAll returns them.
     */
    private void initData(){
        mHotList=new ArrayList<>();
        getHots();
        mHistoryList=new ArrayList<>();
        List<Search> searches=SearchDaoOpe.queryAll(getActivity());
        for(Search search:searches){
            mHistoryList.add(search.getText());
        }
    }

    private void getHots(){
        RetrofitFactory.getInstance(getActivity())
                .getRetrofit(false,false).create(SearchService.class)
                .hots().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RetrofitObserver<Result<List<HotSearch>>>(getActivity()) {
                    @Override
                    public void onSuccess(Result<List<HotSearch>> result) {
                        // A status other than 200, or a null data list, leaves the hot grid empty
                        // with no error shown here; otherwise every name is appended before the
                        // single refresh.
                        if(result.getCode()!=200){
                            return;
                        }
                        List<HotSearch> hotList=result.getData();
                        if(hotList==null){
                            return;
                        }
                        for(HotSearch hotSearch:hotList){
                            mHotList.add(hotSearch.getName());
                        }
                        mHotSearchAdaper.notifyDataSetChanged();
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }
}
