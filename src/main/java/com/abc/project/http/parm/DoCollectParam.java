/*
 * Body for collecting a post: its id and divcol, plus a userId.
 */
package com.abc.project.http.parm;

import lombok.Data;

/**
 * 收藏参数
 */
@Data
public class DoCollectParam {
    private String id;
    private String divcol;
    private String userId;
}
