/*
 * Shows one web page in a MyWebView, taking its address from the "link" field of the JSON text
 * passed as the "config" argument. A loading overlay covers the page until the web view client
 * reports loading, then fades out. The web view client and chrome client are wired in init, which
 * onActivityCreated calls only after the URL has been parsed. The chrome client hands back
 * file-chooser callbacks, which are kept in fields and answered later in onActivityResult under
 * request code 275. A page whose domain appears in the saved "white"/"list" data list also gets
 * the JSMethods bridge and, when one exists, a "token" request header.
 */
package cn.com.mivetia.bdy.basic.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.com.mivetia.bdy.basic.R;
import cn.com.mivetia.bdy.basic.common.SharedPreferencesUtil;
import cn.com.mivetia.bdy.basic.common.tools.TextUtil;
import cn.com.mivetia.bdy.basic.common.tools.ToastUtil;
import cn.com.mivetia.bdy.basic.common.tools.TokenUtil;
import cn.com.mivetia.bdy.basic.common.webview.JSMethods;
import cn.com.mivetia.bdy.basic.common.webview.MyWebChromeClient;
import cn.com.mivetia.bdy.basic.common.webview.MyWebView;
import cn.com.mivetia.bdy.basic.common.webview.MyWebViewClient;

import com.tencent.smtt.sdk.ValueCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 素材为链接
 */
public class LinkFragment extends BaseFragment {

    /**
     * Both come from the fragment arguments: config is JSON text whose "link" field becomes url,
     * and id is read but not used further here.
     */
    String config;
    int id;

    /**
     * json.link
     */
    private String url;

    /**
     * Assigned in onCreateView and set to null in onDestroy, which is why every lifecycle method
     * checks it for null first.
     */
    MyWebView webView;
    RelativeLayout mLoading;
    /**
     * Kept as a field rather than a local because onRequestPermissionsResult later reads the phone
     * number from it.
     */
    private MyWebViewClient myWebViewClient;

    /**
     * H5文件选择 (单个文件)
     */
    private ValueCallback<Uri> uploadMessage;

    /**
     * 进度条
     */
    private ProgressBar mBar;

    /**
     * H5文件选择 (多个文件)
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Changes the pixel format of the whole host activity window, not just this fragment's
        // view.
        getActivity().getWindow().setFormat(PixelFormat.TRANSLUCENT);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_link, container, false);
        webView = (MyWebView) view.findViewById(R.id.web);
        mLoading = (RelativeLayout) view.findViewById(R.id.loading);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            config = arguments.getString("config");
            id = arguments.getInt("id");
        }

        // If config has no "link" field or is not valid JSON, the exception is only printed, url
        // stays null, and init still runs with it.
        try {
            JSONObject jsonObject = new JSONObject(config);
            url = jsonObject.getString("link");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Must come after the parsing above, because init uses url for the domain check and the
        // load.
        init();
    }

    void init() {
        myWebViewClient = new MyWebViewClient(getActivity(), null, null, false);
        myWebViewClient.setCallbacks(new MyWebViewClient.Callbacks() {
            @Override
            public void loadingCallback() {
                // Fades the overlay to alpha 0 over 500 ms, then sets it to GONE so it no longer
                // covers the page or takes touches.
                mLoading.animate().alpha(0)
                        .setDuration(500)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                mLoading.setVisibility(View.GONE);
                            }
                        });
            }
        });
        webView.setWebViewClient(myWebViewClient);

        MyWebChromeClient chromeClient = new MyWebChromeClient(getActivity());

        // Only stores the callbacks; onActivityResult answers whichever one is non-null once the
        // chooser returns with request code 275.
        chromeClient.setCallbacks(new MyWebChromeClient.Callbacks() {
            @Override
            public void filePathCallback(ValueCallback<Uri[]> filePathCallback) {
                uploadMessageAboveL = filePathCallback;
            }

            @Override
            public void valueCallback(ValueCallback<Uri> uploadMsg) {
                uploadMessage = uploadMsg;
            }
        });
        webView.setWebChromeClient(chromeClient);

        // The bridge and header are added only when TextUtil.getDomain returns a non-null domain
        // and that exact string is in the stored list. In every other case, including a missing
        // list, the page loads plainly.
        List<String> dataList = SharedPreferencesUtil.getDataList(getActivity().getApplicationContext(), "white", "list");
        String domain = TextUtil.getDomain(url);
        if (domain == null
                || dataList == null
                || !dataList.contains(domain)) {
            webView.loadUrl(url);
        } else {
            webView.addJavascriptInterface(new JSMethods(getActivity(), webView, null), "JSMethods");
            String token = TokenUtil.getToken(getActivity());
            Map<String, String> additionalHttpHeaders = new HashMap<>();
            // An empty token still loads through the header overload, just with an empty map; a
            // non-empty token is sent as the "token" header.
            if ("".equals(token)) {
                webView.loadUrl(url, additionalHttpHeaders);
            } else {
                additionalHttpHeaders.put("token", token);
                webView.loadUrl(url, additionalHttpHeaders);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        /**
         * 这里是刷新数据
         */
        if (requestCode == 0x104) {
            if (resultCode == 200) {
                if (webView != null) {
                    webView.reload();
                }
            } else {
                ToastUtil.show("此功能需要登录");
            }
        }
        /**
         * 这里是系统图片选择回调
         */
        if (requestCode == 275) {

            // With no pending chooser callback there is nothing to answer; this return also skips
            // the super.onActivityResult call at the end.
            if (null == uploadMessage && null == uploadMessageAboveL) {
                return;
            }
            // Null when the chooser was cancelled or returned no intent; only the single-Uri path
            // uses this value.
            Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
            // The multi-file callback takes precedence. The single-file callback is cleared after
            // use so a later result cannot deliver to it twice.
            if (uploadMessageAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, data);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Builds the Uri array from a chooser result. Each ClipData item gives one Uri, but a non-null
     * data string replaces that array with a single parsed Uri. For example, three picked files
     * with clip data and no data string give an array of three. A cancelled result delivers null.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
        if (requestCode != 275
                || uploadMessageAboveL == null) {
            return;
        }
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {

                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }

                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        // The callback is answered exactly once and then cleared, so the next file request from
        // the page gets a fresh callback.
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // For request code 0x503, only the first grant result is checked. If it is granted, an
        // ACTION_CALL intent is started with the Uri parsed from the web client's stored phone
        // value.
        if (requestCode == 0x503) {
            if (permissions.length == 0
                    || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                ToastUtil.show("请允许拨号权限后再试");
            } else {
                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(myWebViewClient.getPhone())));
            }
        }
    }

    @Override
    public void onDetach() {
        // Pauses the page and the web view timers when detaching. The matching resume in onAttach
        // does nothing on the first attach, because the view is not created yet.
        if (webView != null) {
            webView.onPause();
            webView.pauseTimers();
        }
        super.onDetach();
    }

    @Override
    public void onAttach(Context context) {
        if (webView != null) {
            webView.onResume();
            webView.resumeTimers();
        }
        super.onAttach(context);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Blanks the page and clears history before destroying the web view, then drops the
        // reference so the other lifecycle methods skip it.
        if (webView != null) {
            webView.loadUrl("about:blank");
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Paired with onResume below, so page activity and timers stop while the fragment is not
        // in the foreground.
        if (webView != null) {
            webView.onPause();
            webView.pauseTimers();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (webView != null) {
            webView.onResume();
            webView.resumeTimers();
        }
        super.onResume();
    }
}
