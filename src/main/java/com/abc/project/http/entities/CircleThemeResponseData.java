/*
 * Paged post list response. Theme holds one post with its text, media fields, counters and flags.
 * The single post response reuses Theme.
 */
package com.abc.project.http.entities;

import com.abc.project.http.ApiModel;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * 圈子帖子列表(分页)
 */
@Getter
@Setter
public class CircleThemeResponseData extends ApiModel {
    private Data data;

    /**
     * Written as lombok.Data because the nested class named Data would otherwise shadow the
     * annotation.
     */
    @lombok.Data
    public static class Data {
        private int total;
        private int pageNum;
        private int pageSize;
        private List<Theme> list;
    }

    /** 帖子; liked, collected and followed (its author) are for the caller's token */
    @lombok.Data
    public static class Theme {
        private String id;
        private String divcol;
        private String type;
        private String circleId;
        private String userId;
        private String userName;
        private String title;
        private String content;
        private String img;
        private String video;
        private String videoCover;
        private int status;
        private int likeCount;
        private int commentCount;
        private boolean liked;
        private boolean collected;
        private boolean followed;
    }
}
