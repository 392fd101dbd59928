/*
 * Sets up an X5 web view for an in-app browser: JavaScript, storage, caching, zoom, cookies, user
 * agent and video settings, plus handling for file downloads and image long-presses. Downloads and
 * "save image" both go through startDownload, which hands a Downloader to a single-use
 * HandlerThread. The downloadDialog field is shared by the download listener, which creates and
 * shows the confirm dialog, and startDownload, which dismisses it when the download starts.
 * Network images start blocked here and are unblocked by MyWebViewClient.onPageFinished.
 */
package cn.com.mivetia.bdy.basic.common.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import cn.com.mivetia.bdy.basic.activity.ImageViewActivity;
import cn.com.mivetia.bdy.basic.adapter.BottomSelectAdapter;
import cn.com.mivetia.bdy.basic.common.tools.Downloader;
import cn.com.mivetia.bdy.basic.common.tools.NetStatusUtil;
import cn.com.mivetia.bdy.basic.common.tools.OpenFileUtils;
import cn.com.mivetia.bdy.basic.common.tools.ToastUtil;
import cn.com.mivetia.bdy.basic.view.BottomSelectWindow;
import cn.com.mivetia.bdy.basic.view.MyAlertDialog;

import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.URLUtil;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyWebView extends WebView implements View.OnLongClickListener {
    private Context mContext;
    /**
     * Holds the most recent download confirmation dialog so that Downloader's onStart can dismiss
     * it; it is replaced on every new download request and stays null until the first one.
     */
    private MyAlertDialog downloadDialog;

    /**
     * Every constructor passes its arguments to the matching X5 WebView constructor and then runs
     * init, so any constructor added later must also call init.
     */
    public MyWebView(Context context, boolean b) {
        super(context, b);
        init(context);
    }

    public MyWebView(Context context) {
        super(context);
        init(context);
    }

    public MyWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public MyWebView(Context context, AttributeSet set, int defStyleAttr) {
        super(context, set, defStyleAttr);
        init(context);
    }

    public MyWebView(Context context, AttributeSet set, int defStyleAttr, boolean b) {
        super(context, set, defStyleAttr, b);
        init(context);
    }

    public MyWebView(Context context, AttributeSet set, int defStyleAttr, Map<String, Object> map, boolean b) {
        super(context, set, defStyleAttr, map, b);
        init(context);
    }

    /**
     * The context is kept for dialogs, toasts, downloads and the long-press menu; onLongClick
     * casts it to Activity, so image long-presses need an Activity context.
     */
    private void init(Context context) {
        mContext = context;
        //获得webview的设置项
        WebSettings mWebSettings = getSettings();
        //使WebView可以执行JavaScript
        mWebSettings.setJavaScriptEnabled(true);
        //允许JS自动打开窗口
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //开启DOM Storage（localStorage）
        mWebSettings.setDomStorageEnabled(true);
        //允许File域访问
        mWebSettings.setAllowFileAccess(true);
        //设置缓存上限
        mWebSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        //设置是否开启缓存
        mWebSettings.setAppCacheEnabled(true);
        //支持viewport
        mWebSettings.setUseWideViewPort(true);
        //设置WebView运行中的渲染优先级为高
        mWebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        //先阻止加载网络图片，页面加载完成后再放开
        mWebSettings.setBlockNetworkImage(true);
        //设置启动数据库缓存
        mWebSettings.setDatabaseEnabled(true);
        //插件按需加载
        mWebSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        //设置缓存路径
        mWebSettings.setAppCachePath(context.getApplicationContext().getDir("appcache", Context.MODE_PRIVATE).getPath());
        // Each storage path comes from getDir on the application context, which creates the named
        // private directory if it is missing and returns the same directory to every instance.
        mWebSettings.setDatabasePath(context.getApplicationContext().getDir("databases", Context.MODE_PRIVATE).getPath());
        mWebSettings.setGeolocationDatabasePath(context.getApplicationContext().getDir("geolocation", Context.MODE_PRIVATE).getPath());
        //设置是否支持缩放
        mWebSettings.setSupportZoom(true);
        //设置内置的缩放控件
        mWebSettings.setBuiltInZoomControls(true);
        //设置是否支持多窗口
        mWebSettings.setSupportMultipleWindows(false);
        //设置开启定位功能
        mWebSettings.setGeolocationEnabled(true);

        //设置WebView加载页面的模式
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        mWebSettings.setUseWideViewPort(true);
        // With the wide viewport on, this zooms the page out so its full width fits the view at
        // first load.
        mWebSettings.setLoadWithOverviewMode(true);

        //设置WebView缓存模式
        if (NetStatusUtil.isNetworkConnected(context.getApplicationContext())) {
            // The cache mode is chosen once, at construction: when offline, cached copies are used
            // whenever they exist, and the mode does not change if the network comes back later.
            mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            mWebSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        String userAgent = mWebSettings.getUserAgentString();
        //设置WebView自动加载图片
        mWebSettings.setLoadsImagesAutomatically(true);
        // The app tag is appended to the engine's default agent, so a default of "X" becomes "X;
        // mivetia/android" and the page can still detect the engine.
        mWebSettings.setUserAgentString(userAgent + "; mivetia/android");

        //cookie
        CookieSyncManager.createInstance(context);
        // createInstance must run before getInstance, or there is no sync manager instance to
        // return.
        CookieSyncManager.getInstance().sync();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        //5.0以上允许第三方cookie
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Third-party cookie acceptance is set per WebView and exists only from API 21, hence
            // the version check.
            cookieManager.setAcceptThirdPartyCookies(this, true);
        }

        //添加download
        setDrawingCacheEnabled(true);
        // Downloads are never started directly: the user must first confirm in a dialog that shows
        // the guessed file name, and declining does nothing.
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // The name is built from the URL, the Content-Disposition header and the MIME
                // type, and is reused as the saved file name.
                final String filename = URLUtil.guessFileName(url, contentDisposition, mimetype);
                downloadDialog = new MyAlertDialog.Builder(context).setTitle("提示")
                        .setMessage("是否下载文件\n" + filename + "？")
                        .setConfirm("是", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // view = true makes the success callback offer to open the file
                                // rather than only showing a toast.
                                startDownload(url, filename, true);
                            }
                        })
                        .setCancel("否", new OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).create();
                downloadDialog.show();
            }
        });

        try {
            // Video parameters apply only when an X5 extension is present; the catch keeps a
            // failure here from skipping the long-click registration below.
            if (getX5WebViewExtension() != null) {
                Bundle data = new Bundle();
                data.putBoolean("standardFullScreen", false);// true表示标准全屏，false表示X5全屏；不设置默认false，
                data.putBoolean("supportLiteWnd", true);// false：关闭小窗；true：开启小窗；不设置默认true，
                getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
        setOnLongClickListener(this);
    }

    @Override
    public boolean onLongClick(View v) {
        // The hit-test result describes what was under the last touch, so it is read at the moment
        // of the long press.
        HitTestResult result = getHitTestResult();
        if (null == result){
            return false;
        }
        int type = result.getType();
        // Only plain images and images inside links get the menu; returning false for anything
        // else leaves the default long-press behaviour in place.
        if (type ==WebView.HitTestResult.IMAGE_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE){
            final String url = result.getExtra();
            Log.d("HitTestResult", "onLongClick: "+url);

            final List<String> opts = new ArrayList<>();
            opts.add("查看图片");
            opts.add("保存图片");

            // The mContext cast throws ClassCastException if the view was built with a
            // non-Activity context.
            BottomSelectWindow window = new BottomSelectWindow((Activity) mContext, opts, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setItemClickListener(new BottomSelectAdapter.ItemClickListener() {
                @Override
                public void onClick(int position) {
                    // Items are matched by their label text, so a label changed in opts must also
                    // be changed in its case.
                    switch (opts.get(position)){
                        case "查看图片":
                            ImageViewActivity.start(mContext, url);
                            break;
                        case "保存图片":
                            String suffix = MimeTypeMap.getFileExtensionFromUrl(url);
                            Log.d("HitTestResult", "onClick: " + suffix);
                            // The file is named after the current time in milliseconds plus the
                            // URL's extension, for example "<millis>.png" for ".../a.png"; a URL
                            // with no extension gives a name ending in a dot.
                            startDownload(url, System.currentTimeMillis() + "." + suffix, false);
                            break;
                    }
                }
            });
            // The menu is anchored to the bottom of the activity's decor view, and returning true
            // consumes the long press.
            window.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.BOTTOM, 0,0);
            return true;
        }
        return false;
    }

    /**
     * Runs the Downloader setup on a new HandlerThread; view selects between a dialog that offers
     * to open the file (true) and a long toast with the saved path (false).
     */
    private void startDownload(final String url, final String filename, final boolean view) {
        final HandlerThread handlerThread = new HandlerThread("webviewDownloadThread");
        handlerThread.start();
        @SuppressLint("HandlerLeak")
        Handler handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The Downloader is created and started on the handler thread, and its listener
                // reports start, failure, success and cancel to the user.
                Downloader downloader = new Downloader(mContext, url, filename);
                downloader.setDownloadListener(new Downloader.DownloadListener() {
                    @Override
                    public void onStart(int length) {
                        // Closes the confirmation dialog once the transfer begins; on the
                        // image-save path it may dismiss a dialog left from an earlier file
                        // download.
                        if (downloadDialog != null) {
                            downloadDialog.dismiss();
                        }
                        ToastUtil.show("开始下载");
                    }

                    @Override
                    public void onFail() {
                        ToastUtil.show("下载失败，请检查您的网络");
                    }

                    @Override
                    public void onSuccess(final File file) {
                        // The success branch depends on the caller: file downloads ask whether to
                        // open the file, and image saves only report the path.
                        if (view) {
                            new MyAlertDialog.Builder(mContext).setTitle("提示")
                                    .setMessage("下载完成，已保存至\n" + file.getAbsolutePath() + "是否查看？")
                                    .setConfirm("是", new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            OpenFileUtils.openFile(mContext, file);
                                        }
                                    })
                                    .setCancel("否", new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    })
                                    .create()
                                    .show();
                        } else {
                            Toast.makeText(mContext, "下载完成，已保存至\n" + file.getAbsolutePath(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onCancel() {
                        ToastUtil.show("取消下载");
                    }

                    @Override
                    public void onProgress(int progress) {

                    }

                    @Override
                    public void onPause() {

                    }

                    @Override
                    public void onResume() {

                    }
                });
                downloader.start();
            }
        };
        // The message is queued before quitSafely, which still delivers messages already due, so
        // handleMessage runs once before the looper stops.
        handler.sendEmptyMessage(1);
        // The download runs on the Downloader's own thread, so this one ends after its message.
        handlerThread.quitSafely();
    }

}
