/*
 * Response for calls whose only useful parts are code and msg; data is typed as a plain String.
 */
package com.abc.project.http.entities;

import com.abc.project.http.ApiModel;

import lombok.Getter;
import lombok.Setter;

/**
 * 只有code和msg的返回
 */
@Getter
@Setter
public class EmptyStringResponseData extends ApiModel {
    private String data;
}
