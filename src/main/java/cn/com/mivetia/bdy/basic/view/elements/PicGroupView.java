/*
 * Builds a two-column grid of three or four clickable images from a PicGroup, laid out by its type
 * string "2-1", "1-2" or "2-2". The constructor fixes the margins and the shared cell width.
 * getView picks the cell height and where each item goes. createImageView builds each image from
 * the width and height fields, so height must be set before any image is created. Each image shows
 * a gray placeholder while GlideUtil loads the picture, and opens the item's link on click.
 */
package cn.com.mivetia.bdy.basic.view.elements;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import androidx.gridlayout.widget.GridLayout;

import cn.com.mivetia.bdy.basic.R;
import cn.com.mivetia.bdy.basic.common.IntentUtil;
import cn.com.mivetia.bdy.basic.common.tools.DensityUtil;
import cn.com.mivetia.bdy.basic.entity.element.CommonItem;
import cn.com.mivetia.bdy.basic.entity.element.PicGroup;
import cn.com.mivetia.bdy.basic.glide.GlideUtil;

import java.util.List;

public class PicGroupView {
    private Activity mContext;
    private int width,height,vmargin,hmargin;
    private PicGroup obj;
    public PicGroupView(Activity mContext, PicGroup obj){
        this.mContext=mContext;
        this.obj=obj;
        vmargin= DensityUtil.dip2px(mContext,9);
        hmargin= DensityUtil.dip2px(mContext,12);
        mContext.getResources().getDisplayMetrics();
        // Half of the screen width left after 36dp of outer spacing; for example, a 1080px screen
        // at density 3 gives (1080 - 108) / 2 = 486px per cell.
        width=(DensityUtil.getScreenWidth(mContext)-DensityUtil.dip2px(mContext,36))/2;
    }
    public View getView(){
        // Fewer than three items gives null. An unknown type returns the empty grid, and "2-2"
        // needs a fourth item, which is checked in its own case.
        if(obj==null||obj.getItems().size()<3)return  null;
        String type=obj.getType();
        GridLayout layout = new GridLayout(mContext);
        layout.setOrientation(GridLayout.VERTICAL);
        layout.setRowCount(2);
        layout.setColumnCount(2);
        int v= DensityUtil.dip2px(mContext,8);
        GridLayout.LayoutParams layoutParam=new GridLayout.LayoutParams();
        layoutParam.setMargins(0,v,0,v);
        layout.setLayoutParams(layoutParam);
        List<CommonItem> items=obj.getItems();
        switch (type){
            case "2-1":
                // Keeps a 342:116 width-to-height ratio, worked out in dp and converted back to
                // px; a 486px width at density 3 gives 162dp * 116 / 342, about 55dp or roughly
                // 165px.
                height=DensityUtil.dip2px(mContext,(float)DensityUtil.px2dip(mContext,width*1f)*116/342);
                if(items.size()<3)return null;
                // With vertical orientation the grid fills the first column top to bottom. Items 0
                // and 1 stack there with the 12dp left margin, and item 2 spans both rows of the
                // second column after a 9dp gap.
                layout.addView(createImageView(items.get(0).getPic(),items.get(0).getLink(),0,1,hmargin,0,0,0));
                layout.addView(createImageView(items.get(1).getPic(),items.get(1).getLink(),1,1,hmargin,vmargin,0,0));
                layout.addView(createImageView(items.get(2).getPic(),items.get(2).getLink(),0,2,vmargin,0,0,0));
                break;
            case "1-2":
                height=DensityUtil.dip2px(mContext,(float)DensityUtil.px2dip(mContext,width*1f)*116/342);
                if(items.size()<3)return null;
                // Mirror of "2-1": item 0 spans both rows of the first column, and items 1 and 2
                // stack in the second.
                layout.addView(createImageView(items.get(0).getPic(),items.get(0).getLink(),0,2,hmargin,0,0,0));
                layout.addView(createImageView(items.get(1).getPic(),items.get(1).getLink(),0,1,vmargin,0,0,0));
                layout.addView(createImageView(items.get(2).getPic(),items.get(2).getLink(),1,1,vmargin,vmargin,0,0));
                break;
            case "2-2":
                // Taller cells at a 342:200 ratio, with one item per cell of the full two-by-two
                // grid.
                height=DensityUtil.dip2px(mContext,(float)DensityUtil.px2dip(mContext,width*1f)*200/342);
                if(items.size()<4)return null;
                    layout.addView(createImageView(items.get(0).getPic(),items.get(0).getLink(),0,1,hmargin,0,0,0));
                    layout.addView(createImageView(items.get(1).getPic(),items.get(1).getLink(),1,1,hmargin,vmargin,0,0));
                    layout.addView(createImageView(items.get(2).getPic(),items.get(2).getLink(),0,1,vmargin,0,0,0));
                    layout.addView(createImageView(items.get(3).getPic(),items.get(3).getLink(),1,1,vmargin,vmargin,0,0));
                break;
        }
        return layout;
    }
    private View createImageView(String pic,String link,int row,int len,int left,int top,int right,int bottom){
        ImageView iv=new ImageView(mContext);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        GridLayout.LayoutParams lp=new GridLayout.LayoutParams();
        lp.width=width;
        lp.height=height;
        lp.leftMargin=left;
        lp.rightMargin=right;
        lp.topMargin=top;
        lp.bottomMargin=bottom;
        // Only the row is given, so the column comes from the grid's automatic placement; the last
        // argument is the row's stretch weight.
        lp.rowSpec = GridLayout.spec(row, len, 1);
        iv.setLayoutParams(lp);
        iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.bg_gray));
        GlideUtil.imageLoader(mContext, pic, iv, R.drawable.bg_gray, R.drawable.bg_gray);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.openLink(link,mContext);
            }
        });
        return iv;
    }
}
