/*
 * Adds a fixed gap below each RecyclerView item and no offset on the other three sides; the
 * constructor takes the gap in pixels.
 */
package cn.com.mivetia.bdy.basic.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView item垂直边距
 *
 */
public class VertSpaceDecoration extends RecyclerView.ItemDecoration {
    int mSpace;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.left = 0;
        outRect.right = 0;
        outRect.bottom = mSpace;
        outRect.top = 0;
    }

    public VertSpaceDecoration(int space) {
        this.mSpace = space;
    }
}
