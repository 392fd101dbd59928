/*
 * Builds a vertical list of menu rows, one inflated row per LineMenu, each with a title, an
 * optional rounded icon and a tap that opens the entry's link.
 */
package cn.com.mivetia.bdy.basic.view.elements;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.mivetia.bdy.basic.R;
import cn.com.mivetia.bdy.basic.common.IntentUtil;
import cn.com.mivetia.bdy.basic.entity.element.LineMenu;
import cn.com.mivetia.bdy.basic.glide.GlideUtil;

import java.util.List;

public class UserPageLineMenuView {
    private Context mContext;
    private List<LineMenu> list;
    public UserPageLineMenuView(Context mContext, List<LineMenu> list){
        this.list = list;
        this.mContext = mContext;
    }
    public View getView(){
        LinearLayout layout=new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        for (final LineMenu lineMenu:list) {
            // Null entries and entries without a title are skipped, so there can be fewer rows
            // than list entries; the list itself must not be null.
            if(lineMenu==null||lineMenu.getTitle()==null)continue;
            View view = View.inflate(mContext, R.layout.my_page_line_menu, null);
            TextView title=view.findViewById(R.id.title);
            ImageView icon=view.findViewById(R.id.setting_icon);
            title.setText(lineMenu.getTitle());
            // Loads the icon with a corner radius of 6 only when an icon is given; otherwise the
            // loader is not called.
            if(lineMenu.getIcon()!=null)
                GlideUtil.RoundedCornerLoader(mContext,lineMenu.getIcon(),icon,R.drawable.bg_gray,6);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                  IntentUtil.openLink(lineMenu.getLink(),mContext);
                }
            });
            layout.addView(view);
        }
        return layout;
    }
}
