/*
 * Body fields for the comment and reply endpoint; with Gson's defaults, fields left null are not
 * sent.
 */
package com.abc.project.http.parm;

import lombok.Data;

/**
 * 评论及回复参数
 */
@Data
public class CommentAndReplyParam {
    private String id;
    private String divcol;
    private String content;
    private String parentId;
    private String parentDivcol;
    private String replyComment;
    private String replyDivcol;
}
