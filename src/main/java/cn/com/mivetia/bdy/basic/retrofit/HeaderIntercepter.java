/*
 * Adds a token header, fixed backos and Referer headers, and optional url and Authorization
 * headers to each request before passing it down the OkHttp chain. The token is read through
 * TokenUtil on every call, so a token saved later reaches later requests;
 * RetrofitFactory.getRetrofit sets the two flags for each client it builds.
 */
package cn.com.mivetia.bdy.basic.retrofit;

import android.content.Context;

import cn.com.mivetia.bdy.basic.common.tools.TokenUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 添加token到头部
 */
public class HeaderIntercepter implements Interceptor {

    private boolean needUrl = false; //是否设置url到头部
    private boolean needAuthorization = false; //是否设置Authorization到头部
    private Context context;

    public HeaderIntercepter(boolean needUrl, boolean needAuthorization, Context context) {
        this.needUrl = needUrl;
        this.needAuthorization = needAuthorization;
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request mRequest = chain.request();
        String token = TokenUtil.getToken(context);
        //添加token到头部
        Request.Builder requestBuilder = mRequest.newBuilder()
                .addHeader("token", token)
                .addHeader("backos", "phone")
                .addHeader("Referer", "https://portal.example");
        if (needUrl) {
            requestBuilder.addHeader("url", "portal.example");
        }
        if (needAuthorization) {
            // The same stored token goes into both the token header and, with the Bearer prefix,
            // Authorization.
            requestBuilder.addHeader("Authorization", "Bearer " + token);
        }
        return chain.proceed(requestBuilder.build());
    }
}
