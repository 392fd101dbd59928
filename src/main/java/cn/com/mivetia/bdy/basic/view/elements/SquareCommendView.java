/*
 * Shows a titled block of up to four article cards from a channel. getView inflates the layout and
 * sets up the title and the optional "more" link. request then fetches four articles with
 * pictures. On a non-empty 200 result, updateView fills the cards, the block is shown and focus
 * moves to the outer container. getView must run first, because the callback and updateView use
 * the view it stores.
 */
package cn.com.mivetia.bdy.basic.view.elements;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.mivetia.bdy.basic.R;
import cn.com.mivetia.bdy.basic.adapter.VideoCommendAdapter;
import cn.com.mivetia.bdy.basic.common.IntentUtil;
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

public class SquareCommendView {
    private Context mContext;
    private ContentItem obj;
    private View view;
    private VideoCommendAdapter adapter;
    private List<Article> list;
    private LinearLayout mContainer;

    public SquareCommendView(Context mContext, ContentItem item, LinearLayout container) {
        this.mContext = mContext;
        this.obj = item;
        list = new ArrayList<>();
        this.mContainer = container;
    }

    public View getView() {
        view = View.inflate(mContext, R.layout.element_square_commend, null);
        TextView tvTitle = view.findViewById(R.id.title);
        tvTitle.setText(obj.getTitle());
        // The title text is set even when the flag hides it.
        if (!obj.isShowTitle()) {
            tvTitle.setVisibility(View.GONE);
        }
        TextView tvChange = view.findViewById(R.id.more);
        // The link shows only when it is enabled and the channel id is not -1, which the code
        // treats as no channel; tapping it opens that channel.
        if (obj.isShowMore() && obj.getChannelId() != -1) {
            tvChange.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IntentUtil.openChannel(obj.getChannelId(), mContext);
                }
            });
        } else {
            tvChange.setVisibility(View.GONE);
        }
        return view;
    }

    public void request() {
        ElemArtParam param = new ElemArtParam();
        param.setChannelId(obj.getChannelId());
        param.setSize(4);
        param.setNeedpic(true);
        // Random grab selects order type 2, otherwise type 1; the size is fixed at four, one
        // article per card.
        param.setOrderType(obj.isRandomGrab() ? 2 : 1);
        RetrofitFactory.getInstance(mContext).getRetrofit(false, false)
                .create(ArticleService.class)
                .elemArts(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RetrofitObserver<Result<List<Article>>>(mContext) {
                    @Override
                    public void onSuccess(Result<List<Article>> result) {
                        // A non-200 code hides the whole block, while a 200 with null or empty
                        // data leaves it as inflated.
                        if (result.getCode() == 200 ) {
                            if(result.getData()!=null&&result.getData().size()>0) {
                                updateView(result.getData());
                                view.setVisibility(View.VISIBLE);
                                if (mContainer != null) {
                                    mContainer.setFocusable(true);
                                    mContainer.setFocusableInTouchMode(true);
                                    mContainer.requestFocus();
                                }
                            }
                        }else{
                            view.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }
    /**
     * Needs at least one article, because the first card is filled without a check; request only
     * calls this with non-empty lists.
     */
    private void updateView(final List<Article> data){
        TextView title1=view.findViewById(R.id.title1);
        ImageView image1=view.findViewById(R.id.image1);
        LinearLayout art1=view.findViewById(R.id.art1);

        TextView title2=view.findViewById(R.id.title2);
        ImageView image2=view.findViewById(R.id.image2);
        LinearLayout art2=view.findViewById(R.id.art2);

        TextView title3=view.findViewById(R.id.title3);
        ImageView image3=view.findViewById(R.id.image3);
        LinearLayout art3=view.findViewById(R.id.art3);

        TextView title4=view.findViewById(R.id.title4);
        ImageView image4=view.findViewById(R.id.image4);
        LinearLayout art4=view.findViewById(R.id.art4);

        // Each card uses the first entry of the comma-separated covers, so "a.jpg,b.jpg" gives
        // "a.jpg"; null covers pass an empty string to the loader, with bg_gray as the
        // placeholder.
        title1.setText(data.get(0).getTitle());
        String src="";
        if(data.get(0).getCovers()!=null)
            src=data.get(0).getCovers().split(",")[0];
        GlideUtil.RoundedCornerLoader(mContext,src,image1,R.drawable.bg_gray,8);
        art1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtil.openArticle(data.get(0),mContext);
            }
        });
        // Cards are filled in order through nested size checks, so card n is set only when n
        // articles exist.
        if(data.size()>1){
            title2.setText(data.get(1).getTitle());
            src="";
            if(data.get(1).getCovers()!=null)
                src=data.get(1).getCovers().split(",")[0];
            GlideUtil.RoundedCornerLoader(mContext,src,image2,R.drawable.bg_gray,8);
            art2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IntentUtil.openArticle(data.get(1),mContext);
                }
            });
            if(data.size()>2){
                title3.setText(data.get(2).getTitle());
                src="";
                if(data.get(2).getCovers()!=null)
                    src=data.get(2).getCovers().split(",")[0];
                GlideUtil.RoundedCornerLoader(mContext,src,image3,R.drawable.bg_gray,8);
                art3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        IntentUtil.openArticle(data.get(2),mContext);
                    }
                });
                if(data.size()>3){
                    title4.setText(data.get(3).getTitle());
                    src="";
                    if(data.get(3).getCovers()!=null)
                        src=data.get(3).getCovers().split(",")[0];
                    GlideUtil.RoundedCornerLoader(mContext,src,image4,R.drawable.bg_gray,8);
                    art4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            IntentUtil.openArticle(data.get(3),mContext);
                        }
                    });
                }else{
                    // With three articles the fourth card is INVISIBLE, which keeps its space,
                    // rather than GONE.
                    art4.setVisibility(View.INVISIBLE);
                }
            }else{
                // With two articles, cards three and four are GONE and take no space.
                art3.setVisibility(View.GONE);
                art4.setVisibility(View.GONE);
            }
        }else{
            // With one article, the second card stays INVISIBLE and keeps its space, while cards
            // three and four are GONE.
            art2.setVisibility(View.INVISIBLE);
            art3.setVisibility(View.GONE);
            art4.setVisibility(View.GONE);
        }

    }
    private void resetData(List<Article> list) {
        if (list.size() == 0) {
            view.setVisibility(View.GONE);
        }
        this.list = list;
        adapter.resetData(list);
    }
}
