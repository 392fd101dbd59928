/*
 * Single post response; data reuses the post type from the post list.
 */
package com.abc.project.http.entities;

import com.abc.project.http.ApiModel;

import lombok.Getter;
import lombok.Setter;

/**
 * 帖子详情
 */
@Getter
@Setter
public class CircleDetailsResponseData extends ApiModel {
    private CircleThemeResponseData.Theme data;
}
