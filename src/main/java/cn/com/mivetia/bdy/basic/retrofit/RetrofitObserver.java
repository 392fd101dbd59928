/*
 * Base RxJava observer for Retrofit calls that turns each emitted value or error into the subclass
 * hooks onSuccess, onFail, onException and onFinish. Result values are checked for codes 401 and
 * 413 first: 401 with an empty stored token, or any 413, opens the login screen and skips
 * onSuccess, while 401 with a stored token starts the shared TokenRefresh and still delivers the
 * value. Errors are sorted by type into HTTP error bodies parsed as ErrResult, connection,
 * timeout, parse and other failures. Every onNext and onError path ends in exactly one onFinish
 * call.
 */
package cn.com.mivetia.bdy.basic.retrofit;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.com.mivetia.bdy.basic.activity.LoginPwdActivity;
import cn.com.mivetia.bdy.basic.common.tools.ToastUtil;
import cn.com.mivetia.bdy.basic.common.tools.TokenUtil;
import cn.com.mivetia.bdy.basic.entity.ErrResult;
import cn.com.mivetia.bdy.basic.entity.Result;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.text.ParseException;

import okhttp3.ResponseBody;

import org.json.JSONException;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Retrofit返回回调
 *
 * @param <T> 返回回调对象
 */
public abstract class RetrofitObserver<T> implements Observer<T> {


    private static final String TAG = "RetrofitObserver";
    private Context context;

    public RetrofitObserver(Context ctx) {
        // ToastUtil is set up with this context here so that onFail and the 413 branch can show
        // toasts later.
        ToastUtil.init(ctx);
        this.context = ctx;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T value) {
        // Values that are not Result objects skip the code checks and go straight to onSuccess.
        if (value instanceof Result) {
            int rCode = ((Result) value).getCode();
            if (rCode == 401) {
                //token为空，跳转到登陆界面
                //token过期，请求刷新Token
                if ("".equals(TokenUtil.getToken(context))) {
                    Intent intent = new Intent(context, LoginPwdActivity.class);
                    // The context may be an application context rather than an Activity, and
                    // Android requires this flag to start an activity from one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    onFinish();
                    return;
                } else {
                    // TokenRefresh ignores this call while a refresh is already running; either
                    // way the 401 value still falls through to onSuccess below.
                    TokenRefresh.getInstance().refresh(context);
                }
            } else if (rCode == 413) {
                ToastUtil.show("登陆过期，请重新登录");
                //删除Token，跳转到登陆界面，提示重新登陆
                TokenUtil.deleteToken(context);
                Intent intent = new Intent(context, LoginPwdActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                // onFinish still runs, so TokenRefresh's flag is cleared when its refresh gets 413.
                onFinish();
                return;
            }
        }
        onSuccess(value);
        onFinish();
    }

    @Override
    public void onError(Throwable e) {
        // 请求过程中发生异常
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            Response response = httpException.response();
            ResponseBody body = response.errorBody();
            String bodyString = "";
            if (body != null) {
                try {
                    // When reading the body fails, onFail runs with that error and the request ends
                    // there, with no parsing of an empty string.
                    bodyString = body.string();
                } catch (IOException e1) {
                    onFail(e1.toString());
                    onFinish();
                    return;
                }
                try {
                    //解析返回值错误信息
                    Gson gson = new Gson();
                    ErrResult errResult = gson.fromJson(bodyString, ErrResult.class);
                    if (errResult == null) {
                        // Gson returns null for an empty body, and that case is reported as the
                        // text null.
                        onFail("null");
                    } else {
                        onFail(errResult.getMessage());
                    }
                } catch (Exception e1) {
                    // Malformed JSON goes to PARSE_ERROR with the raw body appended, so onFail is
                    // not called for it.
                    onException(ExceptionReason.PARSE_ERROR, e1.toString() + "\n" + bodyString);
                }

            } else {
                onFail("error Body is null");
            }
        } else if (e instanceof ConnectException ||
                e instanceof UnknownHostException ||
                e instanceof UnknownServiceException) {
            //ConnectException-连接失败
            //UnknownHostException-无法解析主机，网络原因
            //UnknownServiceException-未知的服务器异常
            onException(ExceptionReason.CONNECT_ERROR, e.getMessage());
        } else if (e instanceof InterruptedIOException) {
            //超时
            onException(ExceptionReason.CONNECT_TIMEOUT, e.getMessage());
        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException) {
            //解析错误
            onException(ExceptionReason.PARSE_ERROR, e.toString());
        } else {
            onException(ExceptionReason.UNKNOWN_ERROR, e.getMessage());
        }
        onFinish();
    }

    /**
     * Left empty because onFinish is already called from onNext; with several emitted values
     * onFinish runs once per value.
     */
    @Override
    public void onComplete() {

    }

    /**
     * 业务错误的时候，需要处理的事情，比如Toast错误等
     */
    public void onFail(String error) {
        // Default business-error handling only shows a toast; subclasses override this to do more.
        ToastUtil.show(error);
    }

    /**
     * 服务、网络错误
     *
     * @param reason 错误原因
     */
    public void onException(ExceptionReason reason, String msg) {
        // msg can be null from getMessage(), which Log.d will not accept, so it is logged as text.
        Log.d(TAG, String.valueOf(msg));
        // The three connection-related reasons lead to onNetError, and PARSE_ERROR and
        // UNKNOWN_ERROR lead to onOtherError.
        switch (reason) {
            // 服务器宕机（即没连上）、网络错误、连接错误等接口访问相关问题
            case CONNECT_ERROR:
                onNetError();
                break;
            // 连接超时
            case CONNECT_TIMEOUT:
                onNetError();
                break;
            // 访问出错
            case BAD_NETWORK:
                onNetError();
                break;
            // 解析错误
            case PARSE_ERROR:
                onOtherError();
                break;
            // 未知错误
            case UNKNOWN_ERROR:
            default:
                onOtherError();
                break;
        }

    }

    /**
     * Empty hook for subclasses to react to network failures.
     */
    public void onNetError() {

    }

    /**
     * Empty hook for subclasses to react to parse and unknown failures.
     */
    public void onOtherError() {

    }

    /**
     * 成功后的回调
     *
     * @param t 返回对象
     */
    public abstract void onSuccess(T t);


    /**
     * 结束时操作
     */
    public abstract void onFinish();


    /**
     * 异常原因
     */
    public enum ExceptionReason {
        /**
         * 解析数据失败
         */
        PARSE_ERROR,
        /**
         * 网络问题
         */
        BAD_NETWORK,
        /**
         * 连接错误  -Failed to connect to xxxx
         */
        CONNECT_ERROR,
        /**
         * 连接超时
         */
        CONNECT_TIMEOUT,
        /**
         * 未知错误
         */
        UNKNOWN_ERROR,
    }
}
