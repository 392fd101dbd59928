/*
 * Circle picker response: a list of Circle objects. The home page and single-circle responses
 * reuse the same type.
 */
package com.abc.project.http.entities;

import com.abc.project.http.ApiModel;

import java.util.List;

import lombok.Data;
import lombok.Getter;
import lombok.Setter;

/**
 * 圈子选择器的圈子列表
 */
@Getter
@Setter
public class CircleSelectResponseData extends ApiModel {
    private List<Circle> data;

    /** 圈子; themeCount counts its published posts */
    @Data
    public static class Circle {
        private String id;
        private String name;
        private String description;
        private int themeCount;
    }
}
