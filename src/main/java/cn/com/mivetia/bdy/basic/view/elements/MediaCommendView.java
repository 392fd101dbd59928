/*
 * Builds a vertically scrolling list of recommendation items from a list passed in, with no
 * network request. The RecyclerView is created in code and given LinearLayout params, so it is
 * laid out with margins when placed in a LinearLayout.
 */
package cn.com.mivetia.bdy.basic.view.elements;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.mivetia.bdy.basic.adapter.MediaCommendAdapter;
import cn.com.mivetia.bdy.basic.common.tools.DensityUtil;
import cn.com.mivetia.bdy.basic.entity.element.CommendItem;

import java.util.List;

/**
 * 媒体推荐 组件
 */
public class MediaCommendView {

    private Context mContext;
    private List<CommendItem> list;

    public MediaCommendView(Context mContext, List<CommendItem> list) {
        this.mContext = mContext;
        this.list = list;
    }

    public View getView() {
        RecyclerView recyclerView = new RecyclerView(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        int marginlr = DensityUtil.dip2px(mContext, 25);
        int marginTB = DensityUtil.dip2px(mContext, 15);
        // Margins are 25dp left and right and 15dp above and below.
        params.setMargins(marginlr, marginTB, marginlr, marginTB);
        recyclerView.setLayoutParams(params);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter receives the caller's list as passed to the constructor.
        recyclerView.setAdapter(new MediaCommendAdapter(mContext, list));
        return recyclerView;
    }
}
