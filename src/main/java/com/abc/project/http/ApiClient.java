package com.abc.project.http;

import com.abc.project.CircleSdkConfig;
import com.abc.project.http.converter.GsonConverterFactory;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * 圈子接口客户端.
 * The base URL is the `portal.url` setting; the service is built again when the setting changes.
 */
public class ApiClient {
    /** The host uploadRes posts to; its requests go to the `upload.url` setting. */
    private static final String UPLOAD_URL = "https://upload.example/cloud/apis/";

    /**
     * service and serviceUrl change only inside the synchronized getGankDataService.
     */
    private static GankDataService service;
    private static String serviceUrl;

    public static synchronized GankDataService getGankDataService() {
        // Read on every call, so a changed setting takes effect on the next call. Retrofit
        // requires the base URL to end in '/'.
        String url = System.getProperty("portal.url", "https://portal.example/cloud/apis/");
        // Rebuilt only when the URL differs. Callers holding an older service keep the old base
        // URL.
        if (service == null || !url.equals(serviceUrl)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(ApiClient::addToken)
                    .build();
            service = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create(new Gson()))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(GankDataService.class);
            serviceUrl = url;
        }
        return service;
    }

    /**
     * Adds the stored token as the "token" header, unless the call passes one itself.
     */
    private static Response addToken(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        // A call that sets its own token header keeps it. Retrofit omits a null @Header, so the
        // stored token is added in that case. OkHttp rejects a null header value, so getToken must
        // not return null here.
        if (request.header("token") == null) {
            builder.header("token", CircleSdkConfig.getInstance().getToken());
        }
        String url = request.url().toString();
        if (url.startsWith(UPLOAD_URL)) {
            builder.url(System.getProperty("upload.url", UPLOAD_URL) + url.substring(UPLOAD_URL.length()));
        }
        return chain.proceed(builder.build());
    }
}
