/*
 * Opens a screen that loads one image URL through GlideUtil and closes when the image is tapped.
 */
package cn.com.mivetia.bdy.basic.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.com.mivetia.bdy.basic.R;
import cn.com.mivetia.bdy.basic.glide.GlideUtil;

/*
 * 查看图片
 * */
public class ImageViewActivity extends BaseActivity {
    /**
     * Shows the "url" image full screen; a tap closes it.
     */
    ImageView mImage;

    public static void start(Context ctx, String url) {
        Intent intent = new Intent(ctx, ImageViewActivity.class);
        intent.putExtra("url", url);
        // Starting an activity from a Context that is not an Activity, such as the application,
        // requires FLAG_ACTIVITY_NEW_TASK. From an Activity, the new screen joins that activity's
        // task.
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);
        mImage = (ImageView) findViewById(R.id.image);
        GlideUtil.imageLoader(this, getIntent().getStringExtra("url"), mImage);
        mImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
