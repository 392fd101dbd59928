package cn.com.mivetia.bdy.basic.retrofit;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit客户端
 * 构造Retrofit实例
 */
public class RetrofitFactory {

    private static Retrofit.Builder mRetrofitBuilder; //构造Retrofit实例
    private static RetrofitFactory mRetrofitFactory;
    private static final long timeout = 15L; //超时时间，单位秒
    private Context context;

    private RetrofitFactory(Context context) {
        this.context = context;
        // "HH" is the 24-hour field, so afternoon times keep their hour.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        mRetrofitBuilder = new Retrofit.Builder()
                .baseUrl(System.getProperty("portal.url", "https://portal.example/cloud/apis/"))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
    }

    /**
     * Only the first caller's context is kept, reduced to the application context so no Activity
     * is held by the singleton.
     */
    public static RetrofitFactory getInstance(Context ctx) {
        // The field is not volatile, so this double-checked lock does not by itself promise the
        // instance is seen fully built on every thread.
        if (mRetrofitFactory == null) {
            synchronized (RetrofitFactory.class) {
                if (mRetrofitFactory == null) {
                    mRetrofitFactory = new RetrofitFactory(ctx.getApplicationContext());
                }
            }
        }
        return mRetrofitFactory;
    }

    /**
     * 客户端,设置拦截器,设置超时时间
     *
     * @param needUrl           是否添加url
     * @param needAuthorization 是否添加Authorization
     * @return Retrofit实例
     */
    public synchronized Retrofit getRetrofit(boolean needUrl, boolean needAuthorization) {
        // A new client and interceptor are built on every call; timeouts are 15 seconds for
        // connect, read and write.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(timeout, TimeUnit.SECONDS)
                .readTimeout(timeout, TimeUnit.SECONDS)
                .writeTimeout(timeout, TimeUnit.SECONDS)
                .addInterceptor(new HeaderIntercepter(needUrl, needAuthorization, context))
                .build();
        // The shared static builder is changed here, so each call replaces the client on it before
        // build; the method is synchronized so no other call's client is set in between.
        return mRetrofitBuilder.client(okHttpClient).build();
    }


}
