package cn.com.mivetia.bdy.basic.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.mivetia.bdy.basic.R;
import cn.com.mivetia.bdy.basic.common.tools.DensityUtil;

/**
 * Sizes itself to 48dp square; the w and h arguments are ignored. Its content is the inflated
 * mission view.
 */
public class MissionPop extends PopupWindow {
    public MissionPop(Context context, int w, int h) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.mission_pop_view, null);
        TextView missionName = contentView.findViewById(R.id.mission_name);
        TextView missionChange = contentView.findViewById(R.id.mission_change);
        setContentView(contentView);
        setWidth(DensityUtil.dip2px(context, 48));
        setHeight(DensityUtil.dip2px(context, 48));
    }
}
