/*
 * Paged first-level comment response. Data holds total, pageNum, pageSize and the list of
 * comments. The reply response reuses both Data and Comment.
 */
package com.abc.project.http.entities;

import com.abc.project.http.ApiModel;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * 一级评论列表(分页)
 */
@Getter
@Setter
public class CircleFirstCommentDetailsResponseData extends ApiModel {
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
        private List<Comment> list;
    }

    /** 评论; replyComment and replyDivcol are what the reply was sent with */
    @lombok.Data
    public static class Comment {
        private String id;
        private String divcol;
        private String userId;
        private String userName;
        private String content;
        private String replyComment;
        private String replyDivcol;
        private int replyCount;
        private int likeCount;
        private boolean liked;
    }
}
