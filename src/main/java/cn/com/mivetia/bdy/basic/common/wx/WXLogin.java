/*
 * Starts a WeChat OAuth login. The constructor takes the shared API handle from WXApi, and wxLogin
 * sends an authorization request, or shows a toast and stops when the client app is not installed.
 */
package cn.com.mivetia.bdy.basic.common.wx;

import android.content.Context;

import cn.com.mivetia.bdy.basic.common.tools.ToastUtil;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

public class WXLogin {
    public static final String EXTRA_RESULT="result";
    public static final String ACTION_LOGIN_RESPONSE="action_wx_login_response";
    private IWXAPI api;

    public WXLogin(Context context) {
        api = WXApi.getInstance(context).getApi();
    }

    public void wxLogin() {
        if (!api.isWXAppInstalled()) {
            ToastUtil.show("您还未安装微信客户端");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state string comes back with the response, so a reply carrying ACTION_LOGIN_RESPONSE
        // can be recognized as this login's answer.
        req.state = ACTION_LOGIN_RESPONSE;
        api.sendReq(req);
    }


}
