/*
 * Shows one picture sized to the screen width minus 24dp, with its height set from the element's
 * ratio. Tapping opens the link when one is set. Returns null when there is no element or no
 * picture URL.
 */
package cn.com.mivetia.bdy.basic.view.elements;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.mivetia.bdy.basic.R;
import cn.com.mivetia.bdy.basic.common.IntentUtil;
import cn.com.mivetia.bdy.basic.common.tools.DensityUtil;
import cn.com.mivetia.bdy.basic.entity.element.LinePic;
import cn.com.mivetia.bdy.basic.glide.GlideUtil;

public class LinePicView {

    private LinePic obj;
    private Activity mContext;

    public LinePicView(Activity mContext, LinePic obj) {
        this.obj = obj;
        this.mContext = mContext;
    }

    public View getView() {
        if (obj == null || obj.getPic() == null) return null;
        View view = View.inflate(mContext, R.layout.element_line_pic, null);
        ImageView v = view.findViewById(R.id.pic);
        ViewGroup.LayoutParams params = v.getLayoutParams();
        params.width = DensityUtil.getScreenWidth(mContext) - DensityUtil.dip2px(mContext, 24);
        // Height is the width in dp times the ratio, converted back to pixels. A ratio of 0.5
        // therefore gives an image half as tall as it is wide.
        params.height = DensityUtil.dip2px(mContext,
                (float) (DensityUtil.px2dip(mContext, params.width * 1.0f) * obj.getRatio()));
        GlideUtil.imageLoader(mContext, obj.getPic(), v, R.drawable.bg_gray, R.drawable.bg_gray);
        // Without a link the picture gets no click handler.
        if (obj.getLink() != null) v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.openLink(obj.getLink(), mContext);
            }
        });
        return view;
    }

}
