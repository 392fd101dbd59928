package com.abc.project.http.parm;

import lombok.Data;

/**
 * 视频列表参数; fields left null are not sent
 */
@Data
public class PlayParam {
    private String circleId;
    private String type;
    /**
     * Boxed fields stay null when unset and are then left out of the JSON.
     */
    private Integer pageNum;
    private Integer pageSize;
    private Integer cover;
    private Integer video;
    private String notShow;
}
