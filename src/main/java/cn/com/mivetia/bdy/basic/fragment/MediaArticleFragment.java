/*
 * Shows the articles of one media as a list and loads the next page when the list is scrolled to
 * its bottom. onActivityCreated reads mediaId and isArea from the arguments, starts the first
 * request and then builds the list through init. That order holds because observeOn(mainThread)
 * delivers the response in a later main-thread message, after init has set mAdapter. `current` and
 * `isLoadingMore` are shared by the scroll listener and the request callbacks, and app bar offset
 * changes are ignored.
 */
package cn.com.mivetia.bdy.basic.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.mivetia.bdy.basic.R;
import cn.com.mivetia.bdy.basic.adapter.ArticleAdapter;
import cn.com.mivetia.bdy.basic.adapter.DividerLine;
import cn.com.mivetia.bdy.basic.common.tools.TokenUtil;
import cn.com.mivetia.bdy.basic.entity.Result;
import cn.com.mivetia.bdy.basic.entity.art.Article;
import cn.com.mivetia.bdy.basic.entity.item.PageItem;
import cn.com.mivetia.bdy.basic.retrofit.RetrofitFactory;
import cn.com.mivetia.bdy.basic.retrofit.RetrofitObserver;
import cn.com.mivetia.bdy.basic.retrofit.media.MediaService;

import com.google.android.material.appbar.AppBarLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Retrofit;

public class MediaArticleFragment extends BaseFragment implements AppBarLayout.OnOffsetChangedListener {

    public MediaArticleFragment() {
        // Required empty public constructor
    }

    /**
     * mediaId and isArea come from the fragment arguments; without arguments they stay null and
     * false and are still sent with each request.
     */
    String mediaId;
    boolean isArea = false;
    RecyclerView mRecyclerView;
    ArticleAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * The page number sent to arts. It starts at 1 and advances only after a non-empty page; there
     * is no refresh path that resets it.
     */
    private int current = 1;
    /**
     * Set when a request starts and cleared in onFinish, so the scroll listener does not start a
     * second request while one is in flight.
     */
    private boolean isLoadingMore = false;
    private List<Article> mList = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_media_article, container, false);
        mRecyclerView = view.findViewById(R.id.artlist);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            mediaId = arguments.getString("mediaId");
            isArea = arguments.getBoolean("isArea",false);
        }
        initChannelLoader();
        init();
    }


    void init() {
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The adapter keeps mList together with the value TokenUtil.getArtShow returns for this
        // activity.
        mAdapter = new ArticleAdapter(mList, getActivity(), TokenUtil.getArtShow(getActivity()));
        mRecyclerView.setAdapter(mAdapter);
        // Draws a DividerLine, built with the value 12, between the articles.
        mRecyclerView.addItemDecoration(new DividerLine(getActivity(), 12));
        mRecyclerView.setFocusableInTouchMode(false);
        mRecyclerView.requestFocus();
        // The scroll listener is added only here, after the first request has already been issued
        // from onActivityCreated.
        loadingMore();
    }

    private void loadingMore() {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (!isLoadingMore) {
                    // Same trigger as the other list fragments: a scroll-state change once the list
                    // has reached its bottom requests the next page.
                    if (!recyclerView.canScrollVertically(1)) {
                        // Fetches the page numbered `current` and appends it through the same
                        // callback as the first load.
                        initChannelLoader();
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    private void initChannelLoader() {
        isLoadingMore = true;
        final Retrofit retrofit = RetrofitFactory.getInstance(getActivity()).getRetrofit(false, false);
        MediaService apiService = retrofit.create(MediaService.class);
        // The second argument is always 1, the page is `current`, the size is 10 and isArea is
        // passed through as read from the arguments.
        apiService.arts(this.mediaId, 1, current, 10,isArea)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RetrofitObserver<Result<PageItem<Article>>>(getActivity()) {

                    @Override
                    public void onFinish() {
                        // Only the loading flag is cleared here; this list has no spinner or
                        // overlay to hide.
                        isLoadingMore = false;
                    }

                    @Override
                    public void onSuccess(Result<PageItem<Article>> result) {
                        // A response code other than 200 is dropped, leaving `current` and the
                        // list unchanged.
                        if (result.getCode() != 200) {
                            return;
                        }
                        List<Article> items = result.getData().getRecords();
                        // An empty page leaves `current` where it is, so the next bottom scroll
                        // asks for the same page again.
                        if (items.size() > 0) {
                            current++;
                        }
                        // Records are always appended. Because `current` starts at 1, the first
                        // response fills the empty list and each later response extends it.
                        mAdapter.appendData(items);
                    }
                });
    }


    /**
     * The AppBarLayout offset callback does nothing in this fragment.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

    }
}
