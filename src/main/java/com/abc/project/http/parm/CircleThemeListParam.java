/*
 * Filter and paging fields for the post list body. The Integer fields are boxed so callers can
 * leave them null, and Gson by default leaves null fields out of the JSON.
 */
package com.abc.project.http.parm;

import lombok.Data;

/**
 * 圈子帖子列表参数; fields left null are not sent
 */
@Data
public class CircleThemeListParam {
    private Integer video;
    private Integer cover;
    private String userId;
    private String type;
    private Integer my;
    private Integer status;
    private String recommend;
    private String circleId;
    private String follow;
    private Integer pageNum;
    private Integer pageSize;
}
