/*
 * Stand-in for the ArtPlayer library (org.salient.artplayer), written for this project: the
 * full-screen player view, a VideoView like any other here.
 */
package org.salient.artplayer;

import android.content.Context;
import android.util.AttributeSet;

public class FullVideoView extends VideoView {

    public FullVideoView(Context context) {
        super(context);
    }

    public FullVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
