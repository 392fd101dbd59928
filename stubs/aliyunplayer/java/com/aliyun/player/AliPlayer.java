/*
 * Stand-in for the Aliyun player SDK (com.aliyun.player), written for this project.
 */
package com.aliyun.player;

import com.aliyun.player.source.UrlSource;

public interface AliPlayer extends IPlayer {

    /** Takes a new source: back to idle at position 0. */
    void setDataSource(UrlSource source);
}
