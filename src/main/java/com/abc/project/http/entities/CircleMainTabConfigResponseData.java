package com.abc.project.http.entities;

import com.abc.project.http.ApiModel;

import java.util.List;

import lombok.Data;
import lombok.Getter;
import lombok.Setter;

/**
 * 圈子主页的标签配置
 */
@Getter
@Setter
public class CircleMainTabConfigResponseData extends ApiModel {
    /**
     * One entry per tab, in the order the answer lists them.
     */
    private List<Tab> data;

    /** 标签: divcol is the list it shows (see GankDataRepository.getCircleThemeListData) */
    @Data
    public static class Tab {
        private String id;
        private String name;
        private String divcol;
    }
}
