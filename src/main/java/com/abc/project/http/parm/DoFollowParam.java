/*
 * Body for the follow call; its single field is userId.
 */
package com.abc.project.http.parm;

import lombok.Data;

/**
 * 关注参数
 */
@Data
public class DoFollowParam {
    private String userId;
}
