/*
 * Builds a single-row strip of three person recommendation cards, each showing a head picture,
 * name and description. Card width is fixed in the constructor from the screen width. getView
 * reads exactly the first three list entries, so the list must hold at least three items.
 */
package cn.com.mivetia.bdy.basic.view.elements;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.gridlayout.widget.GridLayout;

import cn.com.mivetia.bdy.basic.R;
import cn.com.mivetia.bdy.basic.common.tools.DensityUtil;
import cn.com.mivetia.bdy.basic.entity.element.CommendItem;
import cn.com.mivetia.bdy.basic.glide.GlideUtil;

import java.util.List;

/**
 * 3个人物推荐 组件
 */

public class PersonCommendView {

    private Context mContext;
    private List<CommendItem> list;
    private int width;

    public PersonCommendView(Context mContext, List<CommendItem> list) {
        this.mContext = mContext;
        this.list = list;
        // Each card gets a third of the screen width after 45dp is taken off. For example, a
        // 360dp-wide screen gives (360 − 45) / 3 = 105dp per card. The left margins in getView add
        // up to 12 + 10.5 + 10.5 = 33dp.
        width = (mContext.getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(mContext, 45)) / 3;
    }

    public View getView() {
        GridLayout container = new GridLayout(mContext);
        container.setOrientation(GridLayout.HORIZONTAL);
        container.setRowCount(1);
        container.setColumnCount(3);
        int space = DensityUtil.dip2px(mContext, 12);
        int marginTB = DensityUtil.dip2px(mContext, 15);
        // The strip's own layout params are GridLayout params, with 15dp top and bottom margins.
        GridLayout.LayoutParams l_params = new GridLayout.LayoutParams();
        l_params.setMargins(0, marginTB, 0, marginTB);
        container.setLayoutParams(l_params);
        container.setBackgroundColor(Color.parseColor("#f6f6f6"));
        // The loop is fixed at three, so entries past the third are ignored.
        for (int m = 0; m < 3; m++) {
            CommendItem item = list.get(m);
            View view = View.inflate(mContext, R.layout.element_user_commend_item, null);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            // The first card starts 12dp from the edge; each later card starts 10.5dp after the
            // previous one.
            if (m == 0) params.leftMargin = DensityUtil.dip2px(mContext, 12);
            else params.leftMargin = DensityUtil.dip2px(mContext, 10.5f);
            params.width = width;
            view.setLayoutParams(params);
            ImageView headpic = view.findViewById(R.id.headpic);
            TextView uname = view.findViewById(R.id.uname);
            TextView describe = view.findViewById(R.id.describe);
            Button follow = view.findViewById(R.id.follow_btn);
            GlideUtil.imageLoader(mContext, item.getHeadpic(), headpic,
                    R.drawable.bg_gray, R.drawable.bg_gray);
            uname.setText(item.getName());
            describe.setText(item.getDescribe());
            follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            container.addView(view);
        }
        return container;
    }
}
