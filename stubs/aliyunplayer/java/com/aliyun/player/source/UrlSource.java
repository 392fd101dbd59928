/*
 * Stand-in for the Aliyun player SDK (com.aliyun.player), written for this project.
 */
package com.aliyun.player.source;

/** The address a player plays. */
public class UrlSource {
    private String uri;

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }
}
