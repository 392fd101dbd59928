/*
 * Common base of the response entities, holding the status code and the message; Lombok @Data
 * generates their accessors.
 */
package com.abc.project.http;

import lombok.Data;

/**
 * 接口返回的公共部分
 */
@Data
public class ApiModel {
    private int code;
    private String msg;
}
