/*
 * Body for a like: the target's id and divcol.
 */
package com.abc.project.http.parm;

import lombok.Data;

/**
 * 点赞参数
 */
@Data
public class DoLikeParam {
    private String id;
    private String divcol;
}
