/*
 * Paged list of users who liked something, each with a userId and a name. It has the same total,
 * pageNum and pageSize shape as the other paged responses.
 */
package com.abc.project.http.entities;

import com.abc.project.http.ApiModel;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * 点赞用户列表(分页)
 */
@Getter
@Setter
public class DoLikeListResponseData extends ApiModel {
    private Data data;

    @lombok.Data
    public static class Data {
        private int total;
        private int pageNum;
        private int pageSize;
        private List<User> list;
    }

    @lombok.Data
    public static class User {
        private String userId;
        private String name;
    }
}
