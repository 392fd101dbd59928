/*
 * Item decoration for horizontal lists: each item after the first gets mSpace pixels on its left
 * and no other gap, so n items get n-1 gaps.
 */
package cn.com.mivetia.bdy.basic.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView item水平间距
 */
public class HoriSpaceItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Left gap in pixels before every item except the first.
     */
    int mSpace;

    public HoriSpaceItemDecoration(int space) {
        this.mSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // With space 10, positions 0, 1 and 2 get left offsets of 0, 10 and 10.
        outRect.left = parent.getChildAdapterPosition(view) == 0 ? 0 : mSpace;
        outRect.right = 0;
        outRect.top = 0;
        outRect.bottom = 0;
    }
}
