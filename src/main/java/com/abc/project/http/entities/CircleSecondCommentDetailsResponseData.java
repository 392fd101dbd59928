/*
 * Paged reply response; it shares its Data and Comment types with the first-level comment
 * response.
 */
package com.abc.project.http.entities;

import com.abc.project.http.ApiModel;

import lombok.Getter;
import lombok.Setter;

/**
 * 二级评论(回复)列表(分页)
 */
@Getter
@Setter
public class CircleSecondCommentDetailsResponseData extends ApiModel {
    private CircleFirstCommentDetailsResponseData.Data data;
}
