/*
 * Builds a vertical list of menu rows, each with a title, an optional rounded icon, and a tap that
 * opens the row's link. Entries that are null or have no title are skipped, so the result may be
 * an empty container.
 */
package cn.com.mivetia.bdy.basic.view.elements;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.mivetia.bdy.basic.R;
import cn.com.mivetia.bdy.basic.common.IntentUtil;
import cn.com.mivetia.bdy.basic.entity.element.LineMenu;
import cn.com.mivetia.bdy.basic.glide.GlideUtil;

import java.util.List;

import me.codeboy.android.aligntextview.AlignTextView;

/**
 * 图文 列表菜单 组件
 */
public class LineMenuView {

    private Context mContext;
    private List<LineMenu> list;

    public LineMenuView(Context mContext, List<LineMenu> list) {
        this.list = list;
        this.mContext = mContext;
    }

    public View getView() {
        LinearLayout container = new LinearLayout(mContext);
        container.setOrientation(LinearLayout.VERTICAL);
        for (LineMenu item : list) {
            if (item == null || item.getTitle() == null) continue;
            View view = View.inflate(mContext, R.layout.element_line_menu, null);
            AlignTextView title = view.findViewById(R.id.title);
            ImageView icon = view.findViewById(R.id.icon);
            title.setText(item.getTitle());
            // Without an icon URL, the icon view is left as the layout defines it.
            if (item.getIcon() != null)
                GlideUtil.RoundedCornerLoader(mContext, item.getIcon(), icon, R.drawable.bg_gray, 6);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each row opens its own entry's link, captured from the loop variable.
                    IntentUtil.openLink(item.getLink(), mContext);
                }
            });
            container.addView(view);
        }
        return container;
    }
}
