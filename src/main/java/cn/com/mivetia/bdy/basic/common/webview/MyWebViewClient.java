/*
 * Routes link clicks from the web view and updates the title bar as pages finish loading. An
 * http(s) link either loads in place or opens LinkActivity, depending on isNewPage; "tel:" links
 * open the dialer and record the number; any other scheme is handed to the system with
 * ACTION_VIEW. When a page finishes, the title is set and network images, blocked by MyWebView,
 * are allowed again. Callbacks are notified once a page's content becomes visible.
 */
package cn.com.mivetia.bdy.basic.common.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.com.mivetia.bdy.basic.activity.LinkActivity;
import cn.com.mivetia.bdy.basic.common.tools.ToastUtil;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class MyWebViewClient extends WebViewClient {

    /**
     * Holds the last tel: URL clicked, including its "tel:" prefix, or null if none has been
     * clicked yet.
     */
    private String phone;
    private String pageTitle;
    /**
     * True means links load in the current view; false opens each link in a new LinkActivity.
     */
    private boolean isNewPage;
    private Activity context;
    private TextView title;
    /**
     * Must be set through setCallbacks before a page commits, because onPageCommitVisible calls it
     * without a null check.
     */
    private MyWebViewClient.Callbacks callbacks;

    public MyWebViewClient(Activity context, TextView title, String pageTitle,boolean isNewPage) {
        this.context = context;
        this.title = title;
        this.pageTitle = pageTitle;
        this.isNewPage = isNewPage;
    }

    /**
     * String-based overload for older platforms; its routing must stay in step with the
     * WebResourceRequest overload below.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        //页面重定向
        if (url.startsWith("http") || url.startsWith("https")) {
            // A prefix test on "http" also matches https links.
            if (isNewPage) {
                webView.loadUrl(url);
            } else {
                Intent intent = new Intent(context, LinkActivity.class);
                intent.putExtra("url", url);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } else {
            // Storing the number lets the host read it through getPhone, for example to dial again
            // after a permission request.
            if (url.startsWith("tel:")) {
                phone = url;
                call(url);
            } else {
                // Any failure to start an activity, such as no app handling the scheme, is caught
                // and shown as a toast.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    //用于标记当其他应用被打开时的行为
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.show("您所打开的第三方App未安装！");
                }
            }
        }
        //返回true，表示已自行处理该链接
        return true;
    }

    /**
     * Request-based overload for API 24 and later; it takes the URL string from the request and
     * applies the same routing.
     */
    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
        String url = request.getUrl().toString();
        //页面重定向
        if (url.startsWith("http") || url.startsWith("https")) {
            if (isNewPage){
                webView.loadUrl(url);
            }else {
                Intent intent = new Intent(context, LinkActivity.class);
                intent.putExtra("url", url);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } else {
            if (url.startsWith("tel:")) {
                phone = url;
                call(url);
            } else {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    //用于标记当其他应用被打开时的行为
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.show("您所打开的第三方App未安装！");
                }
            }
        }
        //返回true，表示已自行处理该链接
        return true;
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);

        if (title != null) {
            if (pageTitle == null) {
                String webTitle = webView.getTitle();
                if (!TextUtils.isEmpty(webTitle) && !webView.getUrl().contains(webTitle)) {
                    title.setText(webTitle);
                }
            } else {
                title.setText(pageTitle);
            }
        }

        // Lifts the network image block set in MyWebView, so images load only after the page
        // itself has finished.
        webView.getSettings().setBlockNetworkImage(false);
    }

    @Override
    public void onPageCommitVisible(WebView webView, String s) {
        super.onPageCommitVisible(webView, s);
        callbacks.loadingCallback();
    }

    public void call(String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(phone));
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true if the permission is already granted; otherwise it requests it with typeCode as
     * the request code and returns false, and the answer arrives later in the activity's
     * onRequestPermissionsResult.
     */
    public boolean checkReadPermission(String permission, int typeCode) {
        boolean result = true;
        int permissionState = ContextCompat.checkSelfPermission(context, permission);
        if (permissionState != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(context, new String[]{permission}, typeCode);
            result = false;
        }
        return result;
    }

    public String getPhone() {
        return phone;
    }

    public void setCallbacks(Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    public interface Callbacks {
        void loadingCallback();
    }
}
