/*
 * Body for the music list; status is boxed so it can be left null.
 */
package com.abc.project.http.parm;

import lombok.Data;

/**
 * 音乐列表参数
 */
@Data
public class MusicParam {
    private Integer status;
}
