/*
 * Holds one process-wide WeChat API handle. getInstance creates it on the first call and registers
 * the app id, then returns the same object on every later call.
 */
package cn.com.mivetia.bdy.basic.common.wx;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXApi {
    public static WXApi wxApi = null;

    private WXApi(Context context) {
        api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true);
        //将应用的appId注册到微信
        api.registerApp("YOUR_WX_APP_ID");
    }

    /**
     * The context passed on the first call is the one used; later calls ignore their argument.
     */
    public static WXApi getInstance(Context context) {
        if (wxApi == null) {
            wxApi = new WXApi(context);
        }
        return wxApi;
    }

    private IWXAPI api;

    public IWXAPI getApi() {
        return api;
    }
}
