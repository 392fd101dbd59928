/*
 * Adapts an RxJava Observer to per-request callbacks. Each item goes to onSuccess, and each error
 * is sorted by type into onFail or onException; onFinish runs afterwards in both cases. For HTTP
 * errors, the error body is read as a JSON WXResult and its errmsg is shown. Network, timeout and
 * parse failures become ExceptionReason values shown as toasts. Subclasses supply onSuccess and
 * onFinish and may override onFail or onException to change how messages appear.
 */
package cn.com.mivetia.bdy.basic.retrofit.wx;

import android.content.Context;
import android.util.Log;

import cn.com.mivetia.bdy.basic.common.tools.ToastUtil;
import cn.com.mivetia.bdy.basic.entity.wx.WXResult;
import cn.com.mivetia.bdy.basic.retrofit.RetrofitObserver;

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

public abstract class WXObserver<T> implements Observer<T> {

    private static final String TAG = "RetrofitObserver";
    private Context context;

    public WXObserver(Context context) {
        // ToastUtil is given the context here, before any callback can show a message.
        ToastUtil.init(context);
        this.context = context;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T resultBean) {
        // onFinish follows every item, not completion, so a stream that emits several items calls
        // it several times; onComplete does nothing.
        onSuccess(resultBean);
        onFinish();
    }

    @Override
    public void onError(Throwable e) {
        // The HttpException check comes first. The later branches test the error's type, and
        // InterruptedIOException also covers SocketTimeoutException, so read timeouts are reported
        // as CONNECT_TIMEOUT.
        if(e instanceof HttpException) {
            ResponseBody responseBody = ((HttpException) e).response().errorBody();
            if (responseBody != null) {
                String body = "";
                // If reading the body fails, onFail gets that error once and the request ends
                // there, with no parsing of an empty body.
                try {
                    body = responseBody.string();
                } catch (IOException ex) {
                    onFail(ex.toString());
                    onFinish();
                    return;
                }
                try {
                    // An empty body makes Gson return null, which lands in the null branch rather
                    // than in the catch.
                    WXResult result = new Gson().fromJson(body, WXResult.class);
                    if (result == null){
                        onFail("null");
                    } else {
                        onFail(result.getErrmsg());
                    }
                } catch (Exception ex) {
                    // A body that is not valid JSON is reported as a parse error, with the raw
                    // body appended for the log and the toast.
                    onException(RetrofitObserver.ExceptionReason.PARSE_ERROR, ex.toString() + "\n" + body);
                }
            } else {
                onFail("error Body is null");
            }
        } else if (e instanceof ConnectException || e instanceof UnknownHostException || e instanceof UnknownServiceException) {
            //连接错误
            onException(RetrofitObserver.ExceptionReason.CONNECT_ERROR, e.getMessage());
        } else if (e instanceof InterruptedIOException) {
            //连接超时
            onException(RetrofitObserver.ExceptionReason.CONNECT_TIMEOUT, e.getMessage());
        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException) {
            //解析错误
            onException(RetrofitObserver.ExceptionReason.PARSE_ERROR, e.toString());
        } else {
            // getMessage() may be null; onException logs it as the text "null".
            onException(RetrofitObserver.ExceptionReason.UNKNOWN_ERROR, e.getMessage());
        }
        // Every branch above reaches this call except the failed body read, which already called
        // onFinish and returned.
        onFinish();
    }

    @Override
    public void onComplete() {

    }

    public void onFail(String errmsg){
        ToastUtil.show(errmsg);
    }

    /**
     * 各种异常信息提示
     */
    public void onException(RetrofitObserver.ExceptionReason reason, String msg) {
        // onError never picks BAD_NETWORK, so that case only fires when a subclass or caller
        // passes it in.
        Log.d(TAG, String.valueOf(msg));
        switch (reason) {
            case CONNECT_ERROR:
                ToastUtil.show("连接错误：" + msg);
                break;
            case CONNECT_TIMEOUT:
                ToastUtil.show("连接超时：" + msg);
                break;
            case BAD_NETWORK:
                ToastUtil.show("找不到网络：" + msg);
                break;
            case PARSE_ERROR:
                ToastUtil.show("数据转换错误："+msg);
                break;
            case UNKNOWN_ERROR:
            default:
                ToastUtil.show("出错了：" + msg);
                break;
        }
    }

    /**
     * 请求成功
     */
    public abstract void onSuccess(T t);

    public abstract void onFinish();

}
