/*
 * Retrofit response converter that checks the reply's code before parsing it. The body text is
 * read once, parsed into ApiModel to read the code, and then parsed again into the requested type.
 * Code 401 posts a login or token-expired callback to the main thread and fails the call with
 * TokenOverTime. Code 413 shows a toast, asks the host to log in and yields a null result. Any
 * other code parses normally.
 */
package com.abc.project.http.converter;

import android.content.Context;

import cn.com.mivetia.bdy.basic.common.tools.ToastUtil;
import cn.com.mivetia.bdy.basic.common.tools.TokenUtil;

import com.abc.project.CircleSdkConfig;
import com.abc.project.http.ApiModel;
import com.abc.project.http.TokenOverTime;
import com.google.gson.Gson;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final Type type;

    public GsonResponseBodyConverter(Gson gson, Type type) {
        this.gson = gson;
        this.type = type;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        // A ResponseBody can be consumed only once, so the text is kept in a string and reused for
        // both parses.
        String result = value.string();
        ApiModel model = gson.fromJson(result, ApiModel.class);
        /**
         * token失效
         */
        if (model.getCode() == 401) {
            // The callback runs later on the main thread, while convert throws at once, so the
            // call fails before doLogin or tokenExpired runs.
            Flowable.just(0).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                @Override
                public void accept(Integer integer) throws Exception {
                    Context context = CircleSdkConfig.getInstance().getApplication().getApplicationContext();
                    String refreshToken =  TokenUtil.getRefreshToken(context);
                    // Only an empty refresh token leads to doLogin; a null one fails this check
                    // and goes to tokenExpired.
                    if ("".equals(refreshToken)){
                        CircleSdkConfig.getInstance().getCallBack().doLogin(context);
                    }else {
                        CircleSdkConfig.getInstance().getCallBack().tokenExpired(context);
                    }
                }
            });
            // Throwing makes the request fail with TokenOverTime instead of handing data to the
            // caller.
            throw new TokenOverTime();
        }
        /**
         * 登录过期
         */
        if (model.getCode() == 413) {
            ToastUtil.show("登陆过期，请重新登录");
            CircleSdkConfig.getInstance().getCallBack().doLogin(CircleSdkConfig.getInstance().getApplication().getApplicationContext());
            // The call succeeds with a null body here, so subscribers see null rather than an
            // error for code 413.
            return null;
        }
        // Every code other than 401 and 413 reaches here, and the whole original text is parsed
        // into the target type.
        return gson.fromJson(result, type);
    }
}
