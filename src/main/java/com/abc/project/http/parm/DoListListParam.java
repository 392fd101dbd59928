/*
 * Body for the paged like list: page number, page size and the id.
 */
package com.abc.project.http.parm;

import lombok.Data;

/**
 * 点赞列表参数
 */
@Data
public class DoListListParam {
    private Integer pageNum;
    private Integer pageSize;
    private String id;
}
