/*
 * Shows a notice bar made of an icon and a ViewFlipper whose pages each hold a fixed number of
 * one-line titles. getView inflates the layout and fills the flipper with blank placeholder pages,
 * sized from the element's total and per-page counts. request then loads that many articles from
 * the element's channel. On a non-empty 200 result, resetData replaces the pages with clickable
 * titles, the view is shown and focus moves to the outer container. getView must run before
 * request, because the callback and resetData use the view, flipper and heights it stores.
 */
package cn.com.mivetia.bdy.basic.view.elements;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.com.mivetia.bdy.basic.R;
import cn.com.mivetia.bdy.basic.common.IntentUtil;
import cn.com.mivetia.bdy.basic.common.tools.DensityUtil;
import cn.com.mivetia.bdy.basic.entity.Result;
import cn.com.mivetia.bdy.basic.entity.art.Article;
import cn.com.mivetia.bdy.basic.entity.element.ScrollNotice;
import cn.com.mivetia.bdy.basic.entity.param.ElemArtParam;
import cn.com.mivetia.bdy.basic.glide.GlideUtil;
import cn.com.mivetia.bdy.basic.retrofit.RetrofitFactory;
import cn.com.mivetia.bdy.basic.retrofit.RetrofitObserver;
import cn.com.mivetia.bdy.basic.retrofit.art.ArticleService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class ScrolNoticeView {
    private View view;
    private Context mContext;
    private ScrollNotice obj;
    private int textColor, textSize;
    private ViewFlipper viewFlipper;
    private LinearLayout mContainer;

    public ScrolNoticeView(Context mContext, ScrollNotice obj, LinearLayout container) {
        this.mContext = mContext;
        this.obj = obj;
        // Title color comes from the theme's titleColor attribute, with defaultTitleColor as the
        // fallback; the size 17 is later passed to setTextSize, which reads it as sp.
        TypedArray array = mContext.getTheme().obtainStyledAttributes(null, R.styleable.themeAttr, 0, 0);
        textColor = array.getColor(R.styleable.themeAttr_titleColor, mContext.getResources().getColor(R.color.defaultTitleColor));
        array.recycle();
        textSize = 17;
        this.mContainer = container;

    }

    /**
     * Both are 44dp, set in getView and reused by resetData to size the pages and rows.
     */
    int pageHeight, height;

    public View getView() {
        // Without a channel id there is nothing to load, so no view is built.
        if (obj == null || obj.getChannel_id() == null) return null;
        view = View.inflate(mContext, R.layout.element_scroll_notice, null);
        ImageView icon = view.findViewById(R.id.icon);
        LinearLayout container = view.findViewById(R.id.container);
        viewFlipper = view.findViewById(R.id.sroll_banner);
        int perPage = obj.getShow_count();//每页公告几条
        int total = obj.getTotal_count();
        height = DensityUtil.dip2px(mContext, 44);
        pageHeight = DensityUtil.dip2px(mContext, 44);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        // Adds 10dp above and below the bar.
        lp.topMargin = lp.bottomMargin = DensityUtil.dip2px(mContext, 10);
        container.setLayoutParams(lp);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        lp2.rightMargin = DensityUtil.dip2px(mContext, 12);
        viewFlipper.setLayoutParams(lp2);
        if (obj.getPic() != null)
            GlideUtil.RoundedCornerLoader(mContext, obj.getPic(), icon, R.drawable.bg_gray,3);
        // Ceiling division, so perPage must not be zero. For example, 5 notices at 2 per page give
        // 2 + 1 = 3 pages, and the last page holds one row.
        int total_view = total % perPage == 0 ? total / perPage : total / perPage + 1;//总页数
        int v = DensityUtil.dip2px(mContext, 10);
        // Each row gets an equal share of the 44dp page, 22dp at two per page; this single params
        // object is shared by every placeholder row.
        LinearLayout.LayoutParams lp_text = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pageHeight / perPage);
        int count = 0;
        for (int i = 0; i < total_view; i++) {
            LinearLayout line = new LinearLayout(mContext);
            line.setOrientation(LinearLayout.VERTICAL);
            line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pageHeight));
            line.setGravity(Gravity.CENTER_VERTICAL);
            for (int j = 0; j < perPage; j++) {
                // Ends the last page early once total rows have been added.
                if (count >= total) break;
                TextView textView = new TextView(mContext);
                textView.setTextColor(textColor);
                textView.setTextSize(textSize);
                textView.setMaxLines(1);
                textView.setText("");
                textView.setLayoutParams(lp_text);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setPadding(0, v, 0, v);
                line.addView(textView);
                count++;
            }
            viewFlipper.addView(line);
        }
        return view;
    }

    /**
     * Asks for exactly total_count articles without pictures, using order type 1, on an IO thread,
     * and handles the reply on the main thread.
     */
    void request() {
        ElemArtParam param = new ElemArtParam();
        param.setChannelId(obj.getChannel_id());
        param.setSize(obj.getTotal_count());
        param.setNeedpic(false);
        param.setOrderType(1);
        RetrofitFactory.getInstance(mContext).getRetrofit(false,false)
                .create(ArticleService.class)
                .elemArts(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RetrofitObserver<Result<List<Article>>>(mContext) {
                    @Override
                    public void onSuccess(Result<List<Article>> result) {
                        // Any other code, or a null or empty list, leaves the blank placeholder
                        // pages in place.
                        if (result.getCode() == 200 ) {
                            if(result.getData()!=null&&result.getData().size()>0) {
                                resetData(result.getData());
                                view.setVisibility(View.VISIBLE);
                                // Makes the outer container focusable in touch mode and gives it
                                // focus once content has arrived.
                                if (mContainer != null) {
                                    mContainer.setFocusable(true);
                                    mContainer.setFocusableInTouchMode(true);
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

    //请求数据成功之后才进来
    private void resetData(List<Article> list) {
        if (list.size() == 0) {
            view.setVisibility(View.GONE);
        }
        int perPage = obj.getShow_count();//每页公告几条
        int total = list.size();
        // The page count now follows the number of articles actually returned, which can be fewer
        // than total_count.
        int total_view = total % perPage == 0 ? total / perPage : total / perPage + 1;//总页数
        // Drops the placeholder pages so the new pages replace them instead of being added after
        // them.
        viewFlipper.removeAllViews();
        int count = 0;
        for (int i = 0; i < total_view; i++) {
            LinearLayout line = new LinearLayout(mContext);
            line.setOrientation(LinearLayout.VERTICAL);
            line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pageHeight));
            line.setGravity(Gravity.CENTER_VERTICAL);
            for (int j = 0; j < perPage; j++) {
                if (count >= total) break;
                TextView textView = new TextView(mContext);
                textView.setTextColor(textColor);
                textView.setTextSize(textSize);
                textView.setMaxLines(1);
                textView.setText(list.get(count).getTitle());
                // Unlike the placeholders, these rows get their own params and no vertical
                // padding.
                textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height / perPage));
                textView.setGravity(Gravity.CENTER_VERTICAL);
                // A fixed copy of count for the listener, because count keeps changing; each title
                // opens the article at its own index.
                int finalCount = count;
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentUtil.openArticle(list.get(finalCount), mContext);
                    }
                });
                line.addView(textView);
                count++;
            }
            viewFlipper.addView(line);
        }

    }
}
