/*
 * Shows a titled recommendation list of articles fetched for a content item's channel, in a
 * RecyclerView. getView creates the adapter over an empty list. request() fetches articles, and on
 * success resetData hands the new list to that adapter. The view and adapter fields are set in
 * getView, so getView must run before the response arrives.
 */
package cn.com.mivetia.bdy.basic.view.elements;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.mivetia.bdy.basic.R;
import cn.com.mivetia.bdy.basic.adapter.ContentCommendAdapter;
import cn.com.mivetia.bdy.basic.adapter.DividerLine;
import cn.com.mivetia.bdy.basic.common.IntentUtil;
import cn.com.mivetia.bdy.basic.entity.Result;
import cn.com.mivetia.bdy.basic.entity.art.Article;
import cn.com.mivetia.bdy.basic.entity.element.ContentItem;
import cn.com.mivetia.bdy.basic.entity.param.ElemArtParam;
import cn.com.mivetia.bdy.basic.retrofit.RetrofitFactory;
import cn.com.mivetia.bdy.basic.retrofit.RetrofitObserver;
import cn.com.mivetia.bdy.basic.retrofit.art.ArticleService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐列表 组件
 */
public class ListCommendView {

    private View view;
    private ContentCommendAdapter adapter;
    private Context mContext;
    /**
     * Starts as an empty list so the adapter has data before anything is fetched.
     */
    private List<Article> list;
    private ContentItem item;
    /**
     * Optional outer layout; null skips the focus step after loading.
     */
    private LinearLayout mContainer;

    public ListCommendView(Context mContext, ContentItem item, LinearLayout mContainer) {
        this.mContext = mContext;
        this.list = new ArrayList<>();
        this.item = item;
        this.mContainer = mContainer;
    }

    public View getView() {
        view = View.inflate(mContext, R.layout.element_list_commend, null);
        TextView title = (TextView) view.findViewById(R.id.title);
        if (item.isShowTitle()) {
            title.setVisibility(View.VISIBLE);
            title.setText(item.getTitle());
        } else title.setVisibility(View.GONE);
        TextView more = (TextView) view.findViewById(R.id.more);
        // The "more" link is active only when the item enables it and has a channel id other than
        // -1. Otherwise the link is hidden.
        if (item.isShowMore() && item.getChannelId() != -1) more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.openChannel(item.getChannelId(), mContext);
            }
        });
        else more.setVisibility(View.GONE);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.addItemDecoration(new DividerLine(mContext, 0));
        adapter = new ContentCommendAdapter(mContext, list);
        recyclerView.setAdapter(adapter);
        return view;
    }

    public void request() {
        ElemArtParam params = new ElemArtParam();
        params.setChannelId(item.getChannelId());
        // The page size comes from the item's count, and pictures are requested.
        params.setSize(item.getCount());
        params.setNeedpic(true);
        // Order type is 2 when the item asks for random grabbing, otherwise 1.
        params.setOrderType(item.isRandomGrab() ? 2 : 1);
        RetrofitFactory.getInstance(mContext).getRetrofit(false, false)
                .create(ArticleService.class).elemArts(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RetrofitObserver<Result<List<Article>>>(mContext) {
                    @Override
                    public void onSuccess(Result<List<Article>> result) {

                        // A non-200 code hides the whole element. A 200 code with null or empty
                        // data leaves it unchanged, so an element shown before keeps its old rows.
                        if (result.getCode() == 200) {
                            if (result.getData() == null) return;
                            if (result.getData().size() > 0) {
                                resetData(result.getData());
                                view.setVisibility(View.VISIBLE);
                                if (mContainer != null) {
                                    // After rows are loaded, focus moves to the outer container
                                    // when one was given.
                                    mContainer.setFocusable(true);
                                    mContainer.setFocusableInTouchMode(true);
                                    mContainer.requestFocus();
                                }
                            }
                        } else view.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    private void resetData(List<Article> list) {
        // Empty input hides the element but still reaches the adapter, which then receives an
        // empty list.
        if (list.size() == 0) view.setVisibility(View.GONE);
        this.list = list;
        // The adapter receives the same list reference held in the field.
        adapter.resetData(this.list);
    }
}
