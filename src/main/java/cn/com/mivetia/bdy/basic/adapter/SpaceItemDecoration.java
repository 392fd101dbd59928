/*
 * Item decoration that gives every item mSpace pixels on all four sides, so two neighbours end up
 * 2 × mSpace apart and edge items sit mSpace from the list border.
 */
package cn.com.mivetia.bdy.basic.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView item四周边距
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Gap in pixels on every side of every item.
     */
    int mSpace;

    public SpaceItemDecoration(int space) {
        this.mSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.set(mSpace, mSpace, mSpace, mSpace);
    }
}
