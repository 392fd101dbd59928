/*
 * Inflates a two-cell layout. Each cell gets a title, description and icon from a HalfLineMenu and
 * opens its own link when tapped. The view is built only when the menu and both titles are
 * non-null. Each icon is loaded through GlideUtil with a gray drawable for both placeholder and
 * error, and only when its URL is non-null.
 */
package cn.com.mivetia.bdy.basic.view.elements;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.mivetia.bdy.basic.R;
import cn.com.mivetia.bdy.basic.common.IntentUtil;
import cn.com.mivetia.bdy.basic.entity.element.HalfLineMenu;
import cn.com.mivetia.bdy.basic.glide.GlideUtil;

public class HalfLineMenuView {
    private HalfLineMenu obj;
    private Context mContext;
    public HalfLineMenuView(Context context, HalfLineMenu obj) {
        this.obj = obj;
        this.mContext = context;
    }

    public View getView() {
        // Returns null when the menu or either title is missing. ElementUtil passes that null
        // straight on to its caller.
        if(obj == null || obj.getTitle1() == null || obj.getTitle2() == null)return null;
        View view = View.inflate(mContext, R.layout.element_half_line_menu, null);
        TextView title1 = (TextView) view.findViewById(R.id.title1);
        ImageView icon1 = (ImageView) view.findViewById(R.id.icon1);
        TextView describe1 = (TextView) view.findViewById(R.id.describe1);

        title1.setText(obj.getTitle1());
        if(obj.getIcon1() != null) {
            // If the icon URL is null, no load is started and the ImageView keeps whatever the
            // layout gives it.
            GlideUtil.imageLoader(mContext, obj.getIcon1(), icon1, R.drawable.bg_gray, R.drawable.bg_gray);
        }
        RelativeLayout container1 = (RelativeLayout) view.findViewById(R.id.container1);
        container1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link is read from obj when the tap happens, not when the view is built.
                IntentUtil.openLink(obj.getLink1(), mContext);
            }
        });
        describe1.setText(obj.getDescribe1());
        TextView title2 = (TextView) view.findViewById(R.id.title2);
        ImageView icon2 = (ImageView) view.findViewById(R.id.icon2);
        TextView describe2 = (TextView) view.findViewById(R.id.describe2);

        title2.setText(obj.getTitle2());
        if(obj.getIcon2() != null) {
            GlideUtil.imageLoader(mContext, obj.getIcon2(), icon2, R.drawable.bg_gray, R.drawable.bg_gray);
        }
        describe2.setText(obj.getDescribe2());
        RelativeLayout container2 = (RelativeLayout) view.findViewById(R.id.container2);
        container2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second cell mirrors the first, opening link2 through the same IntentUtil
                // call.
                IntentUtil.openLink(obj.getLink2(), mContext);
            }
        });
        return view;
    }
}
