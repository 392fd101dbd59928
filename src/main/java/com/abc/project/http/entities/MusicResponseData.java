/*
 * Music list response: a plain list of Music entries, each with id, name, singer and an int
 * status.
 */
package com.abc.project.http.entities;

import com.abc.project.http.ApiModel;

import java.util.List;

import lombok.Data;
import lombok.Getter;
import lombok.Setter;

/**
 * 音乐列表
 */
@Getter
@Setter
public class MusicResponseData extends ApiModel {
    private List<Music> data;

    @Data
    public static class Music {
        private String id;
        private String name;
        private String singer;
        private int status;
    }
}
