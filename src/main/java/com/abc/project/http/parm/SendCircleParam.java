/*
 * Body for publishing a post: the circle, text, media fields and extra media info. longText is
 * boxed so it can be left unset.
 */
package com.abc.project.http.parm;

import lombok.Data;

/**
 * 发帖参数
 */
@Data
public class SendCircleParam {
    private String circleId;
    private String title;
    private String content;
    private String img;
    private String video;
    private String videoCover;
    private Integer longText;
    private String videoMsg;
    private String imgMsg;
}
