/*
 * Stand-in for the ArtPlayer library (org.salient.artplayer), written for this project: the
 * plain control panel, a progress line and a right-hand button area that can be hidden.
 */
package org.salient.artplayer.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import org.salient.artplayer.AbsControlPanel;

public class ControlPanel extends AbsControlPanel {
    private final View line;
    private final View right;

    public ControlPanel(Context context) {
        super(context);
        line = addLine();
        right = new View(context);
        addView(right, new LayoutParams(dp(48), dp(48), Gravity.BOTTOM | Gravity.END));
    }

    public void hideLine() {
        line.setVisibility(View.GONE);
    }

    public void hideRight() {
        right.setVisibility(View.GONE);
    }
}
