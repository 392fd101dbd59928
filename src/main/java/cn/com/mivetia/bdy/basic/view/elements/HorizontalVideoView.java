/*
 * Builds a titled horizontal row of video cards from articles fetched for a content item's
 * channel. getView inflates the frame and fills the row from the held list. That list is empty at
 * first, so cards appear only after request() succeeds. On success, resetData swaps in the fetched
 * list, clears the row and rebuilds it. getView must run before the response arrives, because the
 * callback writes to view and container.
 */
package cn.com.mivetia.bdy.basic.view.elements;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.mivetia.bdy.basic.R;
import cn.com.mivetia.bdy.basic.common.IntentUtil;
import cn.com.mivetia.bdy.basic.common.tools.DensityUtil;
import cn.com.mivetia.bdy.basic.entity.Result;
import cn.com.mivetia.bdy.basic.entity.art.Article;
import cn.com.mivetia.bdy.basic.entity.element.ContentItem;
import cn.com.mivetia.bdy.basic.entity.param.ElemArtParam;
import cn.com.mivetia.bdy.basic.glide.GlideUtil;
import cn.com.mivetia.bdy.basic.retrofit.RetrofitFactory;
import cn.com.mivetia.bdy.basic.retrofit.RetrofitObserver;
import cn.com.mivetia.bdy.basic.retrofit.art.ArticleService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class HorizontalVideoView {

    private View view;
    private Context mContext;
    private ContentItem obj;
    /**
     * Articles shown as cards. Starts empty and is replaced, not appended to, by resetData.
     */
    private List<Article> list;
    private LinearLayout container;
    /**
     * Outer layout supplied by the caller. It may be null, in which case the focus step after
     * loading is skipped.
     */
    private LinearLayout mContainer;
    private TextView title;

    public HorizontalVideoView(Context mContext, ContentItem obj, LinearLayout mContainer) {
        this.obj = obj;
        this.mContext = mContext;
        list = new ArrayList<>();
        this.mContainer = mContainer;
    }

    public View getView() {
        // Without a content item there is nothing to render, so the caller receives null instead
        // of a view.
        if (obj == null) return null;
        view = View.inflate(mContext, R.layout.element_horizontal_video, null);
        container = (LinearLayout) view.findViewById(R.id.list);
        title = (TextView) view.findViewById(R.id.title);
        if (obj.isShowTitle()) title.setText(obj.getTitle());
        else title.setVisibility(View.GONE);
        setData();
        return view;
    }

    private void setData() {
        if (list.size() == 0) return;
        for (int m = 0; m < list.size(); m++) {
            Article video = list.get(m);
            View itemView = View.inflate(mContext, R.layout.element_horizontal_video_item, null);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Adjacent cards overlap because each gets a negative 9dp margin on both sides. The
            // first card's left margin and the last card's right margin are -8dp instead. With one
            // article both sides are -8dp; with three articles the middle card keeps -9dp on both
            // sides.
            params.leftMargin = params.rightMargin = DensityUtil.dip2px(mContext, -9.0f);
            if (m == 0)
                params.leftMargin = DensityUtil.dip2px(mContext, -8.0f);
            if (m == list.size() - 1)
                params.rightMargin = DensityUtil.dip2px(mContext, -8.0f);
            itemView.setLayoutParams(params);
            ImageView image = (ImageView) itemView.findViewById(R.id.image);
            TextView title = (TextView) itemView.findViewById(R.id.title);
            ImageView playBtn = (ImageView) itemView.findViewById(R.id.play_btn);
            // Cover loading is skipped when the article has none.
            if (video.getCovers() != null)
                GlideUtil.partCornerLoader(mContext, video.getCovers(), image,
                        R.drawable.bg_gray, 6, true, true, false, false);
            title.setText(video.getTitle());
            // Only the play button opens the article; taps elsewhere on the card are not handled
            // here. Each listener captures its own loop article.
            playBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtil.openArticle(video, mContext);
                }
            });
            container.addView(itemView);
        }
    }

    public void request() {
        requestNormal();
    }

    private void requestNormal() {
        ElemArtParam params = new ElemArtParam();
        params.setChannelId(obj.getChannelId());
        // Asks for up to 10 articles, ordered by type 1, without pictures, using the item's style
        // as source. The size is fixed here rather than taken from the item.
        params.setSize(10);
        params.setNeedpic(false);
        params.setOrderType(1);
        params.setSource(obj.getStyle());
        RetrofitFactory.getInstance(mContext).getRetrofit(false, false)
                .create(ArticleService.class).elemArts(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RetrofitObserver<Result<List<Article>>>(mContext) {
                    @Override
                    public void onSuccess(Result<List<Article>> result) {
                        // Non-200 codes, null data and empty lists all leave the view as it is, so
                        // the row keeps its current cards and visibility.
                        if (result.getCode() == 200) {
                            if (result.getData() == null) return;
                            if (result.getData().size() > 0) {
                                resetData(result.getData());
                                view.setVisibility(View.VISIBLE);
                                if (mContainer != null) {
                                    mContainer.setFocusable(true);
                                    mContainer.setFocusableInTouchMode(true);
                                    // After new cards are added, focus moves to the outer
                                    // container when one was given.
                                    mContainer.requestFocus();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    private void resetData(List<Article> list) {
        // An empty list hides the element. The row is still cleared, and setData then returns
        // early.
        if (list.size() == 0) view.setVisibility(View.GONE);
        this.list = list;
        // Old cards must be removed first, or rebuilding would append the new ones after them.
        container.removeAllViews();
        setData();
    }

}
