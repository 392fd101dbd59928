/*
 * Upload result: the file's name, its size as a long and its url, wrapped in the common code and
 * msg.
 */
package com.abc.project.http.entities;

import com.abc.project.http.ApiModel;

import lombok.Getter;
import lombok.Setter;

/**
 * 上传结果
 */
@Getter
@Setter
public class UploadResResponseData extends ApiModel {
    private Data data;

    @lombok.Data
    public static class Data {
        private String name;
        private long size;
        private String url;
    }
}
