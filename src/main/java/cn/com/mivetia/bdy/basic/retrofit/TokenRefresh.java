/*
 * Keeps one shared refresher that trades the stored refresh token for a new access token through
 * UserService.refreshToken. The isRequesting flag lets only one refresh run at a time: refresh
 * sets it, and it is cleared when request returns early or in the observer's onFinish once the
 * call ends. The refresh token, current token and user id are RSA-encoded before sending, and the
 * returned tokens are decoded before TokenUtil stores them.
 */
package cn.com.mivetia.bdy.basic.retrofit;

import android.content.Context;
import android.content.Intent;

import cn.com.mivetia.bdy.basic.activity.LoginPwdActivity;
import cn.com.mivetia.bdy.basic.common.tools.RSAUtil;
import cn.com.mivetia.bdy.basic.common.tools.ToastUtil;
import cn.com.mivetia.bdy.basic.common.tools.TokenUtil;
import cn.com.mivetia.bdy.basic.entity.Result;
import cn.com.mivetia.bdy.basic.entity.TokenResult;
import cn.com.mivetia.bdy.basic.entity.user.User;
import cn.com.mivetia.bdy.basic.retrofit.user.UserService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Retrofit;

/**
 * token过期，刷新token
 */
public class TokenRefresh {

    private boolean isRequesting; //是否正在请求token，true为是，false为否
    private static TokenRefresh tokenRefresh;

    private TokenRefresh() {
        this.isRequesting = false;
    }

    /**
     * 获取实例
     */
    public static TokenRefresh getInstance() {

        if (tokenRefresh == null) {
            tokenRefresh = new TokenRefresh();
        }
        return tokenRefresh;
    }

    /**
     * @param context 上下文
     */
    public void refresh(Context context) {
        // A second 401 arriving while a refresh is in flight does nothing here, so only one
        // refresh request is sent.
        if (!isRequesting) {  //如果可以重新请求Token
            isRequesting = true; //进行标记，表明这一次请求已经重新请求token
            request(context); //重新请求Token
        }
    }

    /**
     * 调用service接口重新获取token
     *
     * @param context 上下文
     */
    private void request(Context context) {
        String refreshToken = TokenUtil.getRefreshToken(context);
        String token = TokenUtil.getToken(context);
        // With no stored refresh token there is nothing to send, so the flag is reset and a later
        // 401 can try again.
        if ("".equals(refreshToken)) {
            isRequesting = false;
            return;
        }
        User user = TokenUtil.getUser(context);
        // The user id is part of the request, so a missing user also ends here with the flag
        // reset.
        if (user == null) {
            isRequesting = false;
            return;
        }
        String userId = user.getId();
        //新建RetrofitService
        RetrofitFactory retrofitFactory = RetrofitFactory.getInstance(context);
        // Neither url nor Authorization is added, but HeaderIntercepter still sends the current
        // token header.
        Retrofit retrofit = retrofitFactory.getRetrofit(false, false);
        UserService userService = retrofit.create(UserService.class);
        //上传userId到service获取新的token
        userService.refreshToken(RSAUtil.encode(refreshToken), RSAUtil.encode(token), RSAUtil.encode(userId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RetrofitObserver<Result<TokenResult>>(context) {
                    @Override
                    public void onFinish() {
                        // RetrofitObserver calls onFinish on every onNext and onError path,
                        // including its own 401 and 413 branches, so the flag is always cleared
                        // once this call ends.
                        isRequesting = false;
                    }

                    @Override
                    public void onSuccess(Result<TokenResult> result) {
                        if (result.getCode() == 200) {
                            TokenResult tokenResult = result.getData();
                            String newToken = tokenResult.getAccess_token();
                            String newRefreshToken = tokenResult.getRefresh_token();
                            // The server sends the tokens RSA-encoded, so they are decoded before
                            // being stored.
                            TokenUtil.saveToken(RSAUtil.decode(newToken), RSAUtil.decode(newRefreshToken), context);
                        } else if (result.getCode() == 413) {
                            ToastUtil.show("登陆过期，请重新登录");
                            Intent intent = new Intent(context, LoginPwdActivity.class);
                            context.startActivity(intent);
                        } else if (result.getCode() != 222) {
                            TokenUtil.deleteToken(context);
                        }
                    }
                });
    }
}
