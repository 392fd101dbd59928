/*
 * Stand-in for the ArtPlayer library (org.salient.artplayer), written for this project: the
 * Aliyun engine, with no native player behind it.
 */
package org.salient.artplayer.ali;

import android.content.Context;

import org.salient.artplayer.AbsMediaPlayer;

public class AliPlayer extends AbsMediaPlayer {
    public AliPlayer(Context context) {
    }
}
