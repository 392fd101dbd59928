/*
 * Exposes native actions to a page in a WebView. Each @JavascriptInterface method is called from
 * script and either returns a value or pushes one back by running a function in the page. getToken
 * and useMapApp post their view work to the main looper. Actions that need a result start an
 * activity for result, through the fragment when one was given and otherwise through the activity.
 * Camera and location first check runtime permissions with EasyPermissions, and after a request
 * onPermissionsGranted finishes the original action.
 */
package cn.com.mivetia.bdy.basic.common.webview;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import cn.com.mivetia.bdy.basic.activity.LoginPwdActivity;
import cn.com.mivetia.bdy.basic.adapter.BottomSelectAdapter;
import cn.com.mivetia.bdy.basic.common.tools.ToastUtil;
import cn.com.mivetia.bdy.basic.common.tools.TokenUtil;
import cn.com.mivetia.bdy.basic.view.BottomSelectWindow;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class JSMethods implements EasyPermissions.PermissionCallbacks {
    public static final String JS_INTERFACE_NAME = "JSMethods";
    private Activity mContext;
    /**
     * Holds the popup from the latest showMap call so its item listener can dismiss it; each call
     * replaces it.
     */
    private BottomSelectWindow popupWindow;
    private WebView webView;
    /**
     * May be null; when set, the login activity is started from it and the map popup uses its
     * activity.
     */
    private Fragment fragment;
    public JSMethods(Activity context, WebView webView, Fragment fragment){
        super();
        this.mContext = context;
        this.webView = webView;
        this.fragment = fragment;
    }

    @JavascriptInterface
    public void closeWindow(){
        // With a fragment present the call does nothing; only an activity-only page is finished.
        if(fragment==null){
            mContext.finish();
        }

    }

    @JavascriptInterface
    public String getToken(){
        // The token is both returned and pushed into the page's setToken function, so the page
        // gets it whether it reads the return value or waits for that function to be called.
        String token = TokenUtil.getToken(mContext);
        String call = "javascript:setToken('"+token+"')";
        // Bridge calls do not run on the UI thread, so the script is posted to the main looper.
        // From API 19 it runs through evaluateJavascript with its result discarded, and older
        // versions load it as a javascript: URL.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webView.evaluateJavascript(call, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {

                        }
                    });
                } else {
                    webView.loadUrl(call);
                }
            }
        });
        return token;
    }

    @JavascriptInterface
    public void needLogin(){
        Intent intent = new Intent(mContext, LoginPwdActivity.class);
        // Starting through the fragment makes the fragment's onActivityResult receive request code
        // 0x104; without a fragment the activity receives it.
        if(fragment!=null){
            fragment.startActivityForResult(intent, 0x104);
        }else {
            mContext.startActivityForResult(intent, 0x104);
        }

    }

    @JavascriptInterface
    public void useMapApp(String address){
         // The popup has to be created on the UI thread, so the call is posted; the fragment's
         // activity is used when a fragment is present.
         new Handler(Looper.getMainLooper()).post(new Runnable() {
             @Override
             public void run() {
                 if(fragment!=null){
                     showMap(fragment.getActivity(), address);
                 }else {
                     showMap(mContext, address);
                 }
             }
         });

    }


    private void showMap(Activity oprateActivity, String useMapAddress) {
        List<String> list = new ArrayList<>();
        list.add("百度地图");
        list.add("高德地图");
        final Activity context = oprateActivity;
        final String address = useMapAddress;
        final List<String> maps = list;

        // Dims the whole window to 60% opacity while the popup is up; the dismiss listener
        // restores full opacity however the popup closes.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = 0.6f;
        context.getWindow().setAttributes(lp);

        popupWindow = new BottomSelectWindow(context, maps, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = context.getWindow().getAttributes();
                lp.alpha = 1f;
                context.getWindow().setAttributes(lp);
            }
        });
        popupWindow.setItemClickListener(new BottomSelectAdapter.ItemClickListener() {
            @Override
            public void onClick(int position) {
                // The chosen label picks the app. Each branch checks that the app's package is
                // installed and then opens its URI scheme with the address URI-encoded, so spaces
                // and non-ASCII text survive as a query value; if the app is missing it shows a
                // toast instead. The popup is dismissed in every case.
                if("百度地图".equals(maps.get(position))){
                    if(isInstalled("com.baidu.BaiduMap")){
                        Intent intent = new Intent();
                        intent.setData(Uri.parse("baidumap://map/geocoder?src=andr.baidu.openAPIdemo" +
                                "&address="+Uri.encode(address)));
                        context.startActivity(intent);
                    }else {
                        ToastUtil.show("请先安装百度地图客户端");
                    }
                } else if("高德地图".equals(maps.get(position))){
                    if(isInstalled("com.autonavi.minimap")){
                        Intent intent = new Intent();
                        intent.setData(Uri.parse("androidamap://keywordNavi?sourceApplication=softname&" +
                                "keyword="+Uri.encode(address)+"&style=2"));
                        context.startActivity(intent);
                    }else {
                        ToastUtil.show("请先安装高德地图客户端");
                    }
                }
                popupWindow.dismiss();

            }
        });
    }

    /**
     * Scans each installed package for an exact name match and returns false when none matches.
     */
    private boolean isInstalled(String packageName){
        List<PackageInfo>packages = mContext.getPackageManager().getInstalledPackages(0);
        for(int i=0; i < packages.size(); i++) {
            PackageInfo packageInfo = packages.get(i);
            if(packageInfo.packageName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    @JavascriptInterface
    public void useCamera(){
        String[] params = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // With both permissions held the camera opens at once; otherwise request code 1 is used,
        // and onPermissionsGranted opens the camera after they are granted.
        if(EasyPermissions.hasPermissions(mContext, params)){
            startCamera();
        } else {
            EasyPermissions.requestPermissions(mContext, "需要获取您的相册、照相使用权限", 1, params);
        }

    }

    @JavascriptInterface
    public void useFileChooser(int type){
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // A type of 1 limits the chooser to images, 2 to videos and 3 to audio, while any other
        // value, such as 0, allows every type. The result always goes to the activity, under the
        // same code 0x113 that MyWebChromeClient uses for its image picker.
        if(type == 1){
            intent.setType("image/*");
        } else if(type == 2){
            intent.setType("video/*");
        }else if(type == 3){
            intent.setType("audio/*");
        } else {
            intent.setType("*/*");
        }
        mContext.startActivityForResult(Intent.createChooser(intent, "文件选择器"), 0x113);
    }

    private void startCamera(){
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The photo goes to a new file in the app's external pictures directory, named by the
        // current time in milliseconds.
        String fileName = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES) +"/"+System.currentTimeMillis()+".jpg";
        File cameraFile = new File(fileName);
        Uri cameraUri;
        // From API 24 a file URI may not be handed to another app, so a content URI is built
        // through FileProvider and read access is granted. The authority must match a provider
        // declared in the manifest, or getUriForFile throws. Older versions pass the file URI
        // directly.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            cameraUri = FileProvider.getUriForFile(mContext, "com.diaobingshan.app.provider", cameraFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            cameraUri = Uri.fromFile(cameraFile);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        mContext.startActivityForResult(intent, 0x501);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // The codes match the requests: 1 comes from useCamera and 2 from getLocation, and any
        // other code is ignored.
        if(requestCode == 1){
            startCamera();
        } else if(requestCode == 2){
            // The page asked before the permission was there and got ""; the location now goes
            // to it the way the token does.
            String call = "javascript:setLocation(" + JSONObject.quote(startLocation()) + ")";
            webView.evaluateJavascript(call, null);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // A denial of either camera or location shows the same toast and sends nothing to the
        // page.
        Toast.makeText(mContext, "请同意相关权限，否则功能无法使用", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The host has to pass its permission results here; EasyPermissions then calls
        // onPermissionsGranted or onPermissionsDenied on this object.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    @JavascriptInterface
    public String getLocation(){
        String[] params = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        // With permission the location text is returned at once; without it the request uses code
        // 2 and the method falls through to return "".
        if(EasyPermissions.hasPermissions(mContext, params)){
            return startLocation();
        } else {
            EasyPermissions.requestPermissions(mContext, "需要获取您定位权限", 2, params);
        }
        return "";
    }


    public String startLocation(){
        String locationtext = "";
        LocationManager lm = (LocationManager)
                mContext.getSystemService(Context.LOCATION_SERVICE);
        List<String> allproviders = lm.getProviders(true);
        String provider = null;
        // The network provider is preferred over GPS when both are enabled; with neither enabled a
        // toast is shown and "" is returned.
        if (allproviders.contains(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;
        } else if (allproviders.contains(LocationManager.GPS_PROVIDER)) {
            provider = LocationManager.GPS_PROVIDER;
        } else {
            Toast.makeText(mContext,"没有可用的定位服务",Toast.LENGTH_SHORT).show();
            return "";
        }
        // Only the cached last fix is read and no update is requested, so when the system holds no
        // fix the result is "".
        Location location = lm.getLastKnownLocation(provider);
        if (location != null) {
            locationtext = this.updateWithNewLocation(mContext, location);
        }
        return locationtext;
    }


    public String updateWithNewLocation(Context context,Location location) {
        // Joins a coordinate block and an address block with a newline. For latitude 31.2,
        // longitude 121.5 and one address line "A", the result is
        // "Latitude：31.2\nLongitude：121.5\nA\n", then the locality and "\n". If the geocoder finds
        // nothing or throws IOException, the address block stays "no address \n"; a null location
        // gives "no coordinate!\n" in place of the coordinates.
        String addressString = "no address \n";
        String latLongString;
        if (location != null){
            double lat = location.getLatitude();
            double lng = location.getLongitude();
            latLongString = "Latitude："+lat+"\nLongitude："+lng;
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            Geocoder gc = new Geocoder(context, Locale.getDefault());
            try {
                // At most one address is requested, and only the first is used.
                List<Address> addresses = gc.getFromLocation(latitude, longitude, 1);
                StringBuilder sb = new StringBuilder();
                if (addresses != null && addresses.size() > 0) {
                    Address address = addresses.get(0);
                    // getMaxAddressLineIndex() is the index of the last line, so it is included
                    for (int i = 0; i <= address.getMaxAddressLineIndex(); i++)
                        sb.append(address.getAddressLine(i)).append("\n");
                    sb.append(address.getLocality()).append("\n");
                    addressString = sb.toString();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            latLongString = "no coordinate!\n";
        }
        return latLongString+"\n"+addressString;
    }
}
