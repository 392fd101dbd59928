/*
 * Adapts WebView chrome events for an activity: a thin progress bar follows page loading,
 * new-window requests load into the same view, geolocation asks the user, and file requests from
 * the page open the system image picker. The page's file callback is handed to the host through
 * Callbacks, and the picker result returns to the activity under request code 0x113. setCallbacks
 * therefore has to be called before a page asks for a file, and the host then passes the picked
 * file to the stored callback.
 */
package cn.com.mivetia.bdy.basic.common.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import cn.com.mivetia.bdy.basic.view.MyAlertDialog;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public class MyWebChromeClient extends WebChromeClient {
    /**
     * Created in the constructor but attached to the WebView only on the first progress event.
     */
    private ProgressBar mBar;
    private Activity context;
    private Callbacks callbacks;
    public MyWebChromeClient(Activity context) {
        super();
        this.context = context;
        mBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        WebView sonWebView = view;
        // The same view is given as the target of the new window, so the requested page loads into
        // this view; returning true tells the engine the request was handled.
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(sonWebView);//这个是把子窗口WebView和主窗口WebView关联起来
        resultMsg.sendToTarget();
        //把子window绑定到父window上
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // The bar is added once, full width and 8 pixels high. At 100 it is hidden rather than
        // removed, and the next load shows it again with its new progress.
        if (mBar.getParent() == null) {
            view.addView(mBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 8));
        }
        if (newProgress == 100) {
            mBar.setVisibility(View.GONE);
        } else {
            mBar.setVisibility(View.VISIBLE);
            mBar.setProgress(newProgress);
        }
        super.onProgressChanged(view, newProgress);
    }

    /**
     * Empty, as is onShowCustomView below: requests to show or hide a full-screen custom view are
     * not acted on.
     */
    @Override
    public void onHideCustomView() {

    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String captureType) {
        // For the older single-Uri entry point, the callback goes to the host and the image picker
        // opens; acceptType and captureType are ignored.
        callbacks.valueCallback(uploadMsg);
        openImageChooserActivity();
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Returning true claims the request, so the engine expects filePathCallback to be invoked
        // later; the page's accepted types are ignored and only images are offered.
        callbacks.filePathCallback(filePathCallback);
        openImageChooserActivity();
        return true;
    }

    private void openImageChooserActivity() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        context.startActivityForResult(Intent.createChooser(intent, "图片选择器"), 0x113);
    }

    @Override
    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {

    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
        // The page gets the location only when the user allows it; the answer is not kept.
        new MyAlertDialog.Builder(context).setTitle("提示")
                .setMessage(origin + "\n请求获取您的位置，是否允许？")
                .setConfirm("允许", v -> callback.invoke(origin, true, false))
                .setCancel("不允许", v -> callback.invoke(origin, false, false))
                .create()
                .show();
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message,
                             JsResult result) {
        // This method and onJsConfirm keep the engine's default dialogs.
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message,
                               JsResult result) {
        return super.onJsConfirm(view, url, message, result);
    }

    /**
     * Replaces any earlier callbacks; both file-chooser paths read this field.
     */
    public void setCallbacks(Callbacks callbacks){
        this.callbacks = callbacks;
    }

    public interface Callbacks {
        void valueCallback(ValueCallback<Uri> uploadMsg);
        void filePathCallback(ValueCallback<Uri[]> filePathCallback);
    }
}
