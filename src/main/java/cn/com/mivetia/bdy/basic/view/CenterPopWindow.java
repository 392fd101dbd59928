/*
 * Shows a fixed-size, non-focusable popup that asks the user to accept the user agreement and the
 * privacy policy. Each of the two link labels opens its page through IntentUtil.openLink. The
 * close control records acceptance in the "FirstRun" preferences and dismisses the popup. The
 * refuse control exits the app through ExitApplication and stores nothing.
 */
package cn.com.mivetia.bdy.basic.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.mivetia.bdy.basic.ExitApplication;
import cn.com.mivetia.bdy.basic.R;
import cn.com.mivetia.bdy.basic.common.IntentUtil;
import cn.com.mivetia.bdy.basic.common.tools.TextUtil;

public class CenterPopWindow extends PopupWindow {
    public CenterPopWindow(Context context, int w, int h) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.center_pop_view, null);
        TextView userAgreement = contentView.findViewById(R.id.user_agreement);
        TextView and = contentView.findViewById(R.id.and);
        TextView privacyPolicy = contentView.findViewById(R.id.privacy_policy);
        // The link words and the joining word are set here rather than in the layout, each passed
        // through TextUtil.textRetract with its own count (8, 12 and 13).
        userAgreement.setText(TextUtil.textRetract("用户协议", 8));
        and.setText(TextUtil.textRetract("和", 12));
        privacyPolicy.setText(TextUtil.textRetract("隐私政策", 13));

        TextView close = contentView.findViewById(R.id.close);
        TextView refuse = contentView.findViewById(R.id.refuse);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writing false under "First" in the private "FirstRun" file is what records
                // acceptance; apply() saves asynchronously, so the popup dismisses without waiting
                // for the disk write.
                SharedPreferences pref = context.getSharedPreferences("FirstRun", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = pref.edit();
                edit.putBoolean("First", false).apply();
                dismiss();
            }
        });
        refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refusing ends the app through the shared ExitApplication instance without
                // touching the stored "First" value, so that value stays as it was.
                ExitApplication.getInstance().exit();
            }
        });
        privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both links point at the same page and differ only in the type query value: 2 for
                // the privacy policy and 0 for the user agreement.
                IntentUtil.openLink("https://portal.example/NRpaisss/NRfx_yinsi2.html?type=2", context, "隐私政策");
            }
        });
        userAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.openLink("https://portal.example/NRpaisss/NRfx_yinsi2.html?type=0", context, "用户协议");
            }
        });
        // The caller's w and h are used as given, with no density conversion.
        this.setContentView(contentView);
        // 设置弹出窗体的宽
        this.setWidth(w);
        // 设置弹出窗体的高
        this.setHeight(h);
        // 设置弹出窗体不获取焦点
        this.setFocusable(false);
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
    }
}
