/*
 * Single circle response; data reuses the Circle type from the circle picker.
 */
package com.abc.project.http.entities;

import com.abc.project.http.ApiModel;

import lombok.Getter;
import lombok.Setter;

/**
 * 单个圈子详情
 */
@Getter
@Setter
public class CircleOneDetailsResponseData extends ApiModel {
    private CircleSelectResponseData.Circle data;
}
