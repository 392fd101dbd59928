/*
 * Holds the circle home screen's views: top bar, title-bar right button, tab indicator, pager,
 * rounded image banner and status view. Lombok @Data generates the getters, setters, equals and
 * toString.
 */
package com.abc.project.holder;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.xuexiang.xui.widget.banner.widget.banner.RadiusImageBanner;
import com.xuexiang.xui.widget.statelayout.MultipleStatusView;
import com.xuexiang.xui.widget.tabbar.EasyIndicator;

import lombok.Data;

/**
 * 圈子主页.
 * 用于存放控件的类
 */
@Data
public class CircleMainFragmentViewHolder {
    private FrameLayout topBar;
    private View btRightForTitleBar;
    private EasyIndicator indicator;
    private ViewPager viewPager;
    private RadiusImageBanner bannerView;
    private MultipleStatusView multipleStatusView;
}
