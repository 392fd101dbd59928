/*
 * Banner details response: code and msg from ApiModel plus a list of Banner. The home page
 * response reuses the same Banner type.
 */
package com.abc.project.http.entities;

import com.abc.project.http.ApiModel;

import java.util.List;

import lombok.Data;
import lombok.Getter;
import lombok.Setter;

/**
 * 轮播图详情
 */
@Getter
@Setter
public class BannerDetailsData extends ApiModel {
    private List<Banner> data;

    @Data
    public static class Banner {
        private String id;
        private String title;
        private String img;
        private String content;
    }
}
