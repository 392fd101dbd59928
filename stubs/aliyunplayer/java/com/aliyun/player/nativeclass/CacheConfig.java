/*
 * Stand-in for the Aliyun player SDK (com.aliyun.player), written for this project: the
 * settings of the play cache; the stand-in player keeps them and caches nothing.
 */
package com.aliyun.player.nativeclass;

public class CacheConfig {
    public boolean enable;
    public String dir;
    public int maxDurationS;
    public long maxSizeMB;
}
