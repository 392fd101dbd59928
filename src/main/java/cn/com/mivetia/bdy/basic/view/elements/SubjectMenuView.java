/*
 * Builds a vertical LinearLayout holding one inflated element_subject_menu row per SubjectMenu, in
 * list order. Each row gets the item's title, tags and subtitle, and a tap on it passes that
 * item's link to IntentUtil.openLink. Every getView call builds new views, and an empty list gives
 * an empty container.
 */
package cn.com.mivetia.bdy.basic.view.elements;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.mivetia.bdy.basic.R;
import cn.com.mivetia.bdy.basic.common.IntentUtil;
import cn.com.mivetia.bdy.basic.entity.element.SubjectMenu;

import java.util.List;

/**
 * 专题导读 组件: one row per subject with title, tags and subtitle; a tap opens its link.
 */
public class SubjectMenuView {

    private Activity mContext;
    /**
     * Must be non-null, because getView iterates it without a check.
     */
    private List<SubjectMenu> list;

    public SubjectMenuView(Activity mContext, List<SubjectMenu> list) {
        this.mContext = mContext;
        this.list = list;
    }

    public View getView() {
        LinearLayout container = new LinearLayout(mContext);
        container.setOrientation(LinearLayout.VERTICAL);
        // item is final so that each row's click listener captures its own SubjectMenu.
        for (final SubjectMenu item : list) {
            View view = View.inflate(mContext, R.layout.element_subject_menu, null);
            TextView title = view.findViewById(R.id.title);
            TextView tags = view.findViewById(R.id.tags);
            TextView subtitle = view.findViewById(R.id.subtitle);
            title.setText(item.getTitle());
            tags.setText(item.getTags());
            // Null or empty tags hide the tags view, so no blank line is left in the row.
            tags.setVisibility(TextUtils.isEmpty(item.getTags()) ? View.GONE : View.VISIBLE);
            subtitle.setText(item.getSubtitle());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The activity is passed along as the context for opening the link.
                    IntentUtil.openLink(item.getLink(), mContext);
                }
            });
            container.addView(view);
        }
        return container;
    }
}
