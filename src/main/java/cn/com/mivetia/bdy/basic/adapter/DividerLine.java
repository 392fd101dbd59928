/*
 * Draws a thin divider above every RecyclerView item except the one at adapter position 0, inset
 * horizontally on both sides. getItemOffsets reserves a 1-pixel gap above those items, and onDraw
 * paints the lines at each visible child's top.
 */
package cn.com.mivetia.bdy.basic.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.mivetia.bdy.basic.R;
import cn.com.mivetia.bdy.basic.common.tools.DensityUtil;

public class DividerLine extends RecyclerView.ItemDecoration{

    private Paint mPaint ;
    private int paddingHorizontal;
    public DividerLine(Context context,int paddingHorizontal){
        mPaint =new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(context.getResources().getColor(R.color.lineColor));
        // The inset is given in dp and converted to pixels once.
        this.paddingHorizontal = DensityUtil.dip2px(context,paddingHorizontal);
    }

    @Override
    public void getItemOffsets(Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // Every item after the first gets a 1-pixel gap above it.
        if(parent.getChildAdapterPosition(view)!=0){
            outRect.top =1;
        }
    }


    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
         super.onDraw(c, parent, state);

         int childCount = parent.getChildCount();
         for(int i=0;i<childCount;i++){
             View view = parent.getChildAt(i);
             // Uses the same test as the offsets. The rectangle runs from half a pixel above the
             // child's top down to its top, across the parent's width minus the inset on each
             // side.
             if(parent.getChildAdapterPosition(view)!=0)
             //画线
             c.drawRect(paddingHorizontal,
                     view.getTop()-0.5f,
                     parent.getWidth()-paddingHorizontal,
                     view.getTop(),
                     mPaint);
         }


    }
}
