/*
 * Home page response that pairs banners, typed as BannerDetailsData.Banner, with recommended
 * circles, typed as CircleSelectResponseData.Circle, in one Data object.
 */
package com.abc.project.http.entities;

import com.abc.project.http.ApiModel;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * 圈子主页轮播图及元素(推荐的圈子)
 */
@Getter
@Setter
public class CircleMainBannerAndElementsData extends ApiModel {
    private Data data;

    @lombok.Data
    public static class Data {
        private List<BannerDetailsData.Banner> banners;
        private List<CircleSelectResponseData.Circle> elements;
    }
}
