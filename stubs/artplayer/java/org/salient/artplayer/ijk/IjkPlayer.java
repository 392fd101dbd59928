/*
 * Stand-in for the ArtPlayer library (org.salient.artplayer), written for this project: the
 * ijkplayer engine, with no native player behind it.
 */
package org.salient.artplayer.ijk;

import org.salient.artplayer.AbsMediaPlayer;

public class IjkPlayer extends AbsMediaPlayer {
}
