/*
 * Sends text, web page and video shares to WeChat through the shared API handle from WXApi. Text
 * goes out at once on the caller's thread. Page and video shares each start a new HandlerThread
 * and post one message to it; that message builds a thumbnail, which may be fetched over the
 * network, wraps the media in a message and sends it. Every request gets a transaction id from
 * buildTransaction, and for pages and videos an int flag chooses between a chat and the timeline.
 */
package cn.com.mivetia.bdy.basic.common.wx;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import cn.com.mivetia.bdy.basic.R;
import cn.com.mivetia.bdy.basic.common.tools.ImageUtil;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class WXShare {
    public static final String EXTRA_RESULT="result";
    public static final String ACTION_SHARE_RESPONSE="action_wx_share_response";
    private final IWXAPI api;

    public WXShare(Context context){
        api = WXApi.getInstance(context).getApi();
        // Registers the app id again on the shared handle; WXApi already did this when it created
        // the handle.
        api.registerApp("YOUR_WX_APP_ID");
    }

    /**
     * Shares plain text to a chat, with the same text as the description. Returns this so calls
     * can be chained; the send result is only logged.
     */
    public  WXShare shareText(String content) {

        WXTextObject textObject = new WXTextObject();
        textObject.text = content;

        WXMediaMessage msg = new WXMediaMessage();

        msg.mediaObject = textObject;

        msg.title = "Will be ignored";
        msg.description =content;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // transaction字段用于唯一标识一个请求
        req.transaction = buildTransaction("text");
        req.message = msg;
        //分享到微信好友
        req.scene = SendMessageToWX.Req.WXSceneSession;
        boolean success=api.sendReq(req);
        Log.e("text shared: "+success,"");
        return this;
    }

    /**
     * Runs the whole build-and-send on a new HandlerThread because the thumbnail may need a
     * network read, which Android does not allow on the main thread. A flag of 0 sends to a chat;
     * any other value posts to the timeline.
     */
    public void shareUrl(final Context context, final int flag, final String title, final String url, final String describe, final String pic) {
        HandlerThread thread=new HandlerThread("wxShare");
        thread.start();

        Handler handler=new Handler(thread.getLooper())
        {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = url;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = title;
                msg.description = describe;
                Bitmap thumb;
                // A null pic falls back to the bundled logo, and so do an IOException from the URL
                // fetch and content that does not decode as an image.
                if (pic == null) {
                    Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.logo);
                    thumb = Bitmap.createScaledBitmap(bmp, 120, 150, true);
                } else {
                    // new URL throws MalformedURLException, which is a subclass of IOException, so
                    // a malformed pic string also ends in the catch below. Try-with-resources
                    // closes the stream on every path.
                    try (InputStream in = new URL(pic).openStream()) {
                        Bitmap bmp = BitmapFactory.decodeStream(in);
                        if (bmp == null) {
                            bmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.logo);
                        }
                        // The thumbnail is always 120 by 150 pixels, whatever the source's aspect
                        // ratio, so wide or tall images are stretched.
                        thumb = Bitmap.createScaledBitmap(bmp, 120, 150, true);
                        bmp.recycle();
                    } catch (IOException e) {
                        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.logo);
                        thumb = Bitmap.createScaledBitmap(bmp, 120, 150, true);
                    }
                }
                msg.thumbData = ImageUtil.bmpToByteArray(thumb, true);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                api.sendReq(req);
            }
        };

        // handleMessage never reads the message's what value; sending any message just triggers
        // the single run.
        handler.sendEmptyMessage(2);

    }

    /**
     * Same flow as shareUrl, but with a video object whose normal and low-bandwidth URLs are both
     * url.
     */
    public void shareVideo(final Context context, final int flag, final String title, final String url, final String desc, final String pic) {
        HandlerThread thread=new HandlerThread("wxShareVideo");
        thread.start();

        Handler handler=new Handler(thread.getLooper())
        {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                WXVideoObject video = new WXVideoObject();
                video.videoUrl = url;
                video.videoLowBandUrl = url;
                WXMediaMessage msg = new WXMediaMessage(video);
                msg.title = title;
                msg.description = desc;
                Bitmap thumb;
                if (pic == null) {
                    Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.logo);
                    thumb = Bitmap.createScaledBitmap(bmp, 120, 150, true);
                } else {
                    try (InputStream in = new URL(pic).openStream()) {
                        Bitmap bmp = BitmapFactory.decodeStream(in);
                        if (bmp == null) {
                            bmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.logo);
                        }
                        thumb = Bitmap.createScaledBitmap(bmp, 120, 150, true);
                        bmp.recycle();
                    } catch (IOException e) {
                        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.logo);
                        thumb = Bitmap.createScaledBitmap(bmp, 120, 150, true);
                    }
                }

                msg.thumbData = ImageUtil.bmpToByteArray(thumb, true);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("video");
                req.message = msg;
                req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                api.sendReq(req);
            }
        };

        handler.sendEmptyMessage(2);


    }

    /**
     * Appends the current time in milliseconds to type: "video" at 1234 ms gives "video1234", and
     * a null type gives only the digits. Two calls with the same type in the same millisecond get
     * equal ids.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

}
