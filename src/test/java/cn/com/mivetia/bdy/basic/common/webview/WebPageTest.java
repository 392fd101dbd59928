/*
 * Robolectric tests for the app's web pages. LinkActivity and the link page of PageActivity load
 * page.html from the local portal server, and the tests check what the WebView received and then
 * drive its clients by hand. The shadow of the underlying system WebView, reached through sys and
 * web, records loaded URLs, headers, JavaScript interfaces and evaluated scripts. It also hands
 * back the WebViewClient, WebChromeClient, download listener and long-click listener the page
 * installed. Tests call those callbacks directly, answer the activities, permission requests,
 * popups and dialogs that follow, and assert on the intents, toasts, saved files and page scripts.
 */
package cn.com.mivetia.bdy.basic.common.webview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.mivetia.bdy.basic.R;
import cn.com.mivetia.bdy.basic.Screens;
import cn.com.mivetia.bdy.basic.activity.ImageViewActivity;
import cn.com.mivetia.bdy.basic.activity.LinkActivity;
import cn.com.mivetia.bdy.basic.activity.LoginPwdActivity;
import cn.com.mivetia.bdy.basic.activity.PageActivity;
import cn.com.mivetia.bdy.basic.common.IntentUtil;
import cn.com.mivetia.bdy.basic.common.SharedPreferencesUtil;
import cn.com.mivetia.bdy.basic.common.tools.TokenUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import portal.PortalServer;

/**
 * Web pages (LinkActivity, a link page) on the stand-in's page.html: the bridge and token header for
 * whitelisted hosts (the stand-in's list has 127.0.0.1), links inside, JSMethods, downloads and long
 * presses, the chrome client. The X5 WebView runs on the system WebView here, whose shadow records
 * what it gets and hands out the clients the X5 wrapper gave it.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
    /**
     * Set in setUp from the Robolectric environment; it is used for tokens, started intents,
     * popups and the files directory.
     */
    private Application app;

    @BeforeClass
    public static void portal() {
        // Started once for the class; page.html, notice.txt and cover1.png are served from it.
        PortalServer.start();
    }

    @Before
    public void setUp() {
        Screens.freshRetrofit();
        // The file provider is reset too, because the camera and download tests assert on its
        // content URIs.
        Screens.freshFileProvider();
        app = RuntimeEnvironment.getApplication();
        // stored by ExitApplication at start
        Screens.until("white list", () -> SharedPreferencesUtil.getDataList(app, "white", "list") != null);
    }

    private static WebView sys(Activity a) {
        // MyWebView wraps a view; getView returns the system WebView underneath, and that
        // WebView's shadow holds what the page received.
        return (WebView) ((MyWebView) a.findViewById(R.id.web)).getView();
    }

    private static ShadowWebView web(Activity a) {
        return shadowOf(sys(a));
    }

    private LinkActivity openLink(String url, String title) {
        // IntentUtil.openLink only starts an intent from the application. The activity is built
        // from that intent, so the URL and title reach LinkActivity only through its extras.
        IntentUtil.openLink(url, app, title);
        return Robolectric.buildActivity(LinkActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    private static String toast() {
        // Lets queued work run first, so a toast posted by a callback is shown before it is read.
        Screens.idle(0);
        return ShadowToast.getTextOfLatestToast();
    }

    private static void tap(PopupWindow sheet, String option) {
        RecyclerView list = sheet.getContentView().findViewById(R.id.list);
        // Lays out the popup's list so its rows exist as children before they are searched by
        // their text.
        Screens.layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (option.equals(Screens.text(list.getChildAt(i), R.id.text))) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        // Fails the test when no row carries the wanted text.
        throw new AssertionError("no option " + option);
    }

    @Test
    public void openLinkGivesWhitelistedHostsTheBridgeAndToken() {
        // The token is saved before the page opens, so the first load can send it.
        TokenUtil.saveToken("tok-1", "ref-1", app);
        LinkActivity a = openLink(Screens.files("page.html"), "办事指南");
        assertEquals("办事指南", Screens.text(a.getWindow().getDecorView(), R.id.title));
        assertEquals(Screens.files("page.html"), web(a).getLastLoadedUrl());
        // For a listed host, the load carries exactly one extra header, token, holding the saved
        // access token.
        assertEquals(Collections.singletonMap("token", "tok-1"), web(a).getLastAdditionalHttpHeaders());
        assertTrue(web(a).getJavascriptInterface("JSMethods") instanceof JSMethods);
        // The shadow does not fire page callbacks itself, so onPageCommitVisible is called
        // directly; after it, the loading cover is hidden.
        web(a).getWebViewClient().onPageCommitVisible(sys(a), Screens.files("page.html"));
        Screens.until("loading cover gone", () -> a.findViewById(R.id.loading).getVisibility() == View.GONE);

        // the same stand-in by another name is not on the list
        String other = Screens.files("page.html").replace("127.0.0.1", "localhost");
        // A null title is also accepted.
        LinkActivity plain = openLink(other, null);
        assertEquals(other, web(plain).getLastLoadedUrl());
        assertNull(web(plain).getJavascriptInterface("JSMethods"));
        // Off the list, the load has no header map at all, not even an empty one.
        assertNull(web(plain).getLastAdditionalHttpHeaders());
    }

    @Test
    public void linkPageLoadsItsLinkWithTheBridge() {
        PageActivity a = Screens.open(3);
        Screens.until("link page", () -> a.findViewById(R.id.web) != null && web(a).getLastLoadedUrl() != null);
        assertEquals(Screens.files("page.html"), web(a).getLastLoadedUrl());
        assertTrue(web(a).getJavascriptInterface("JSMethods") instanceof JSMethods);
        // no token: an empty header map
        assertEquals(Collections.emptyMap(), web(a).getLastAdditionalHttpHeaders());
        // the bridge's login answer reaches the page through the Activity
        ((JSMethods) web(a).getJavascriptInterface("JSMethods")).needLogin();
        // Answering the login screen with result code 200 reloads the page once.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, 200, null);
        assertEquals(1, web(a).getReloadInvocations());
    }

    @Test
    public void linksInsideOpenLinkActivityDialOrView() {
        LinkActivity a = openLink(Screens.files("page.html"), null);
        // Returning true keeps page.html in this WebView; the link opens in a new LinkActivity
        // instead.
        assertTrue(web(a).getWebViewClient().shouldOverrideUrlLoading(sys(a), Screens.files("notice.txt")));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(LinkActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Screens.files("notice.txt"), next.getStringExtra("url"));
        assertEquals(Screens.files("page.html"), web(a).getLastLoadedUrl());

        // A tel: link opens the dialer with the same number.
        web(a).getWebViewClient().shouldOverrideUrlLoading(sys(a), "tel:12345");
        next = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, next.getAction());
        assertEquals(Uri.parse("tel:12345"), next.getData());

        // Any other non-http scheme is handed to the system as an ACTION_VIEW intent.
        web(a).getWebViewClient().shouldOverrideUrlLoading(sys(a), "weixin://dl/chat");
        next = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals(Uri.parse("weixin://dl/chat"), next.getData());
    }

    @Test
    public void flagLoadsInPlaceAndTitleFollowsThePage() {
        LinkActivity a = openLink(Screens.files("page.html"), null);
        TextView title = a.findViewById(R.id.title);
        // the shadow has no page title: this one reports page.html's
        MyWebView page = new MyWebView(a) {
            @Override
            public String getTitle() {
                return "融媒体链接页";
            }
        };
        // The last argument true makes links load in this same WebView. The null title lets the
        // page's own title be shown.
        MyWebViewClient client = new MyWebViewClient(a, title, null, true);
        // An empty callback, because this test checks only loading and the title.
        client.setCallbacks(() -> { });
        page.setWebViewClient(client);
        ShadowWebView shadow = shadowOf((WebView) page.getView());
        // Fires the callbacks of a successful page load, so the client reads getTitle from the
        // page.
        shadow.performSuccessfulPageLoadClientCallbacks();
        shadow.getWebViewClient().shouldOverrideUrlLoading((WebView) page.getView(), Screens.files("notice.txt"));
        assertEquals(Screens.files("notice.txt"), shadow.getLastLoadedUrl());
        // Loading in place starts no new activity.
        assertNull(shadowOf(a).getNextStartedActivity());
        Screens.until("title", () -> "融媒体链接页".equals(title.getText().toString()));

        // a given title stays
        page.setWebViewClient(new MyWebViewClient(a, title, "办事指南", true));
        // onPageFinished is called on the newly set client.
        shadow.getWebViewClient().onPageFinished((WebView) page.getView(), Screens.files("notice.txt"));
        assertEquals("办事指南", title.getText().toString());
    }

    @Test
    public void bridgeTokenLoginAndClose() {
        TokenUtil.saveToken("tok-1", "ref-1", app);
        LinkActivity a = openLink(Screens.files("page.html"), null);
        JSMethods bridge = (JSMethods) web(a).getJavascriptInterface("JSMethods");
        assertEquals("tok-1", bridge.getToken());
        // The token is sent to the page as a setToken script after loading, so the test has to
        // wait for it.
        Screens.until("setToken", () -> "javascript:setToken('tok-1')".equals(web(a).getLastEvaluatedJavascript()));

        bridge.needLogin();
        IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(LoginPwdActivity.class.getName(), login.intent.getComponent().getClassName());
        // Result code 200 means the user logged in, and the page reloads.
        shadowOf(a).receiveResult(login.intent, 200, null);
        assertEquals(1, web(a).getReloadInvocations());
        bridge.needLogin();
        // Result code 101 shows the login-required toast and leaves the reload count at 1.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, 101, null);
        assertEquals("此功能需要登录", toast());
        assertEquals(1, web(a).getReloadInvocations());

        bridge.closeWindow();
        // closeWindow finishes the hosting activity.
        assertTrue(a.isFinishing());
    }

    @Test
    public void bridgeMapSheetOffersInstalledMaps() {
        LinkActivity a = openLink(Screens.files("page.html"), null);
        JSMethods bridge = (JSMethods) web(a).getJavascriptInterface("JSMethods");
        bridge.useMapApp("西湖");
        Screens.until("sheet", () -> shadowOf(app).getLatestPopupWindow() != null);
        PopupWindow sheet = shadowOf(app).getLatestPopupWindow();
        // While the sheet is open, the activity's window is dimmed to alpha 0.6.
        assertEquals(0.6f, a.getWindow().getAttributes().alpha, 0.001);
        tap(sheet, "百度地图");
        // With the app not installed, tapping its option shows an install toast, dismisses the
        // sheet and restores the alpha to 1.
        assertEquals("请先安装百度地图客户端", toast());
        assertFalse(sheet.isShowing());
        assertEquals(1f, a.getWindow().getAttributes().alpha, 0.001);

        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        // Once this package is installed, its option launches the app instead of showing a toast.
        shadowOf(app.getPackageManager()).installPackage(amap);
        bridge.useMapApp("西湖");
        // Waits for a popup that is not the dismissed one.
        Screens.until("sheet", () -> shadowOf(app).getLatestPopupWindow() != sheet);
        tap(shadowOf(app).getLatestPopupWindow(), "高德地图");
        // The place name is URI-encoded into the keyword parameter of the map app's navigation
        // URI.
        assertEquals(Uri.parse("androidamap://keywordNavi?sourceApplication=softname&keyword=" + Uri.encode("西湖") + "&style=2"),
                shadowOf(a).getNextStartedActivity().getData());
    }

    /** A Geocoder with no backend service: the platform answers null. */
    @Implements(Geocoder.class)
    public static class NoGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            // Every lookup gives null, as the platform does with no geocoding service.
            return null;
        }
    }

    @Test
    @Config(shadows = NoGeocoder.class)
    public void bridgeCameraLocationAndChooserAskThenRun() {
        LinkActivity a = openLink(Screens.files("page.html"), null);
        JSMethods bridge = (JSMethods) web(a).getJavascriptInterface("JSMethods");
        String[] camera = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        bridge.useCamera();
        // The camera request uses request code 1 and asks for camera and storage together.
        assertEquals(1, shadowOf(a).getLastRequestedPermission().requestCode);
        assertArrayEquals(camera, shadowOf(a).getLastRequestedPermission().requestedPermissions);
        // Pops the entry left by the permission request itself, so the next read finds the camera
        // intent.
        shadowOf(a).getNextStartedActivityForResult();
        // A denial shows the toast asking for the permissions, and no camera intent starts.
        a.onRequestPermissionsResult(1, camera, new int[]{-1, -1});
        assertEquals("请同意相关权限，否则功能无法使用", toast());
        shadowOf(app).grantPermissions(camera);
        // After the grant, the capture intent writes its picture to a content URI from the app's
        // file provider.
        a.onRequestPermissionsResult(1, camera, new int[]{0, 0});
        IntentForResult shot = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        assertEquals("com.diaobingshan.app.provider", ((Uri) shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getAuthority());

        // Before any grant, the location is an empty string, and the call asks for location with
        // request code 2.
        assertEquals("", bridge.getLocation());
        assertEquals(2, shadowOf(a).getLastRequestedPermission().requestCode);
        // Pops the location permission request's entry, as was done for the camera.
        shadowOf(a).getNextStartedActivityForResult();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(30.25);
        here.setLongitude(120.16);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // The enabled network provider's last known location is what the grant will report.
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        // the grant sends the location to the page that asked; no Geocoder service gives no address
        a.onRequestPermissionsResult(2, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{0, 0});
        // The location text is written into the script with escaped newlines. Because the geocoder
        // gives null, the address part reads "no address".
        assertEquals("javascript:setLocation(\"Latitude：30.25\\nLongitude：120.16\\nno address \\n\")", web(a).getLastEvaluatedJavascript());
        // The same text is kept, and getLocation now returns it.
        assertEquals("Latitude：30.25\nLongitude：120.16\nno address \n", bridge.getLocation());

        // Argument 1 asks for images only, 0 for any file type.
        bridge.useFileChooser(1);
        assertEquals("image/*", chosenType(a));
        bridge.useFileChooser(0);
        assertEquals("*/*", chosenType(a));
    }

    private static String chosenType(Activity a) {
        IntentForResult chooser = shadowOf(a).getNextStartedActivityForResult();
        // Both chooser calls use the same request code, 0x113.
        assertEquals(0x113, chooser.requestCode);
        // The chooser wraps the content intent in EXTRA_INTENT; the type is read from that inner
        // intent.
        return ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getType();
    }

    @Test
    public void downloadAsksSavesAndOpens() throws Exception {
        LinkActivity a = openLink(Screens.files("page.html"), null);
        // The shadow never downloads anything, so the listener is called directly, with content
        // length 120.
        web(a).getDownloadListener().onDownloadStart(Screens.files("notice.txt"), "ua", null, "text/plain", 120);
        Dialog ask = ShadowDialog.getLatestDialog();
        // The confirm dialog names the file by the last segment of the URL.
        assertEquals("是否下载文件\nnotice.txt？", Screens.text(ask.getWindow().getDecorView(), R.id.message));
        ask.findViewById(R.id.confirm).performClick();
        Screens.until("开始下载", () -> "开始下载".equals(toast()));
        // A second dialog replaces the first when the file has been written.
        Screens.until("done", () -> ShadowDialog.getLatestDialog() != ask);
        Dialog done = ShadowDialog.getLatestDialog();
        // The download is saved under download/ in the app's external files directory, keeping its
        // name.
        File file = new File(app.getExternalFilesDir(null), "download/notice.txt");
        assertEquals("下载完成，已保存至\n" + file.getAbsolutePath() + "是否查看？", Screens.text(done.getWindow().getDecorView(), R.id.message));
        // The bytes saved must match the file the portal server served.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/portal/files/notice.txt")), Files.readAllBytes(file.toPath()));
        done.findViewById(R.id.confirm).performClick();
        // The viewer is started from the application, so the next intent is read there, not from
        // the activity.
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
        assertEquals("com.diaobingshan.app.provider", view.getData().getAuthority());

        // A URL the server does not have ends in the network-failure toast after the confirm.
        web(a).getDownloadListener().onDownloadStart(Screens.files("missing.txt"), "ua", null, "text/plain", 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        Screens.until("failure", () -> "下载失败，请检查您的网络".equals(toast()));
    }

    @Test
    public void longPressOnImageViewsOrSavesIt() throws Exception {
        LinkActivity a = openLink(Screens.files("page.html"), null);
        // what the system WebView calls on a long press
        View.OnLongClickListener press = shadowOf(sys(a)).getOnLongClickListener();
        web(a).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, Screens.files("notice.txt")));
        // A long press on a link returns false and opens no sheet, which leaves the press to the
        // WebView.
        assertFalse(press.onLongClick(sys(a)));
        assertNull(shadowOf(app).getLatestPopupWindow());

        // The query string must reach the viewer unchanged.
        String image = Screens.files("cover1.png") + "?w=640";
        web(a).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, image));
        assertTrue(press.onLongClick(sys(a)));
        tap(shadowOf(app).getLatestPopupWindow(), "查看图片");
        Intent viewer = shadowOf(app).getNextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(image, viewer.getStringExtra("url"));

        // The hit-test result is still set, so a second long press offers the same image.
        assertTrue(press.onLongClick(sys(a)));
        tap(shadowOf(app).getLatestPopupWindow(), "保存图片");
        File dir = new File(app.getExternalFilesDir(null), "download");
        File[] saved = new File[1];
        // The saved name is not known in advance, so the wait polls for exactly one .png file and
        // for the toast that names its path.
        Screens.until("saved", () -> {
            File[] pngs = dir.listFiles((d, name) -> name.endsWith(".png"));
            saved[0] = pngs != null && pngs.length == 1 ? pngs[0] : null;
            return saved[0] != null && ShadowToast.showedToast("下载完成，已保存至\n" + saved[0].getAbsolutePath());
        });
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/portal/files/cover1.png")), Files.readAllBytes(saved[0].toPath()));
    }

    @Test
    public void fileChooserResultReachesThePageAndGeolocationAsksTheUser() {
        LinkActivity a = openLink(Screens.files("page.html"), null);
        // A one-element holder, so the callback lambda can store the URIs it receives.
        Uri[][] chosen = new Uri[1][];
        assertTrue(web(a).getWebChromeClient().onShowFileChooser(sys(a), uris -> chosen[0] = uris, null));
        IntentForResult chooser = shadowOf(a).getNextStartedActivityForResult();
        Uri image = Uri.parse("content://media/external/images/1");
        // An OK result's data URI reaches the page's callback as a one-element array.
        shadowOf(a).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(image));
        assertArrayEquals(new Uri[]{image}, chosen[0]);
        // cancelled: null
        web(a).getWebChromeClient().onShowFileChooser(sys(a), uris -> chosen[0] = uris, null);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // A cancelled chooser answers the callback with null, which clears the earlier result.
        assertNull(chosen[0]);

        List<String> answers = new ArrayList<>();
        web(a).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://127.0.0.1", (origin, allow, retain) -> answers.add(origin + " " + allow + " " + retain));
        // nothing until the user answers; then granted, not kept
        assertTrue(answers.isEmpty());
        // Confirming grants the origin, with retain false.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertEquals(List.of("http://127.0.0.1 true false"), answers);
        web(a).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://127.0.0.1", (origin, allow, retain) -> answers.add(origin + " " + allow + " " + retain));
        // Cancelling answers allow false, again without retaining.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        assertEquals(List.of("http://127.0.0.1 true false", "http://127.0.0.1 false false"), answers);
    }
}
