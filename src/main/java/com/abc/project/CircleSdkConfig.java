package com.abc.project;

import android.app.Application;
import android.content.Context;

import cn.com.mivetia.bdy.basic.common.tools.TokenUtil;

/**
 * 圈子SDK配置.
 * The host app sets it up once with its application and a callback for login events.
 */
public class CircleSdkConfig {
    /**
     * Created eagerly, one per process; every other part of the code reaches it through
     * getInstance.
     */
    private static final CircleSdkConfig instance = new CircleSdkConfig();

    private Application application;
    private CallBack callBack;

    public static CircleSdkConfig getInstance() {
        return instance;
    }

    /**
     * Call before any request. Until then application and callBack are null. Calling again
     * replaces both.
     */
    public void init(Application application, CallBack callBack) {
        this.application = application;
        this.callBack = callBack;
    }

    public Application getApplication() {
        return application;
    }

    public CallBack getCallBack() {
        return callBack;
    }

    /**
     * The token the app stored at login, read on each call.
     */
    public String getToken() {
        // The value comes from TokenUtil on every call, so a token stored after init is used
        // without calling init again.
        return TokenUtil.getToken(application);
    }

    /**
     * 登录相关的回调，由宿主app实现
     */
    public interface CallBack {
        /**
         * 需要登录
         */
        void doLogin(Context context);

        /**
         * token失效，可用refresh token续期
         */
        void tokenExpired(Context context);
    }
}
