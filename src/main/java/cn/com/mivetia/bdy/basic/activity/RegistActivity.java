/*
 * Registration screen on top of the shared phone-and-password form. onCreate gives the form its
 * layout, title and button. submit sends the phone and password to the register service, along
 * with the device id after RSAUtil.encode. A reply with code 200 becomes the only stored user, its
 * tokens are decoded and saved, and the screen closes. Any other reply shows the server's message
 * and leaves the screen open.
 */
package cn.com.mivetia.bdy.basic.activity;

import android.os.Bundle;

import cn.com.mivetia.bdy.basic.R;
import cn.com.mivetia.bdy.basic.common.tools.DeviceUtil;
import cn.com.mivetia.bdy.basic.common.tools.RSAUtil;
import cn.com.mivetia.bdy.basic.common.tools.ToastUtil;
import cn.com.mivetia.bdy.basic.common.tools.TokenUtil;
import cn.com.mivetia.bdy.basic.entity.Result;
import cn.com.mivetia.bdy.basic.entity.user.User;
import cn.com.mivetia.bdy.basic.greendao.ope.UserDaoOpe;
import cn.com.mivetia.bdy.basic.retrofit.RetrofitFactory;
import cn.com.mivetia.bdy.basic.retrofit.RetrofitObserver;
import cn.com.mivetia.bdy.basic.retrofit.user.UserService;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/*
 * 注册页面
 * */
public class RegistActivity extends PhonePwdActivity {
    /**
     * Registers with phone and password; once registered the user is signed in as on the login
     * screen and this screen finishes with result 200.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpForm(R.layout.activity_regist, "注册", R.id.regist_btn);
    }

    @Override
    String failure() {
        return "注册失败";
    }

    @Override
    void submit(String enPhone, String enPwd) {
        // The request runs on an io thread and is observed on the main thread, because onSuccess
        // shows toasts and finishes the activity.
        RetrofitFactory.getInstance(this).getRetrofit(false, false)
                .create(UserService.class)
                .register(enPhone, enPwd, RSAUtil.encode(DeviceUtil.getID(this)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RetrofitObserver<Result<Object>>(this) {
                    @Override
                    public void onSuccess(Result<Object> cResult) {
                        // A non-200 code shows the server's message and returns before anything is
                        // stored, so the previous user and tokens stay as they were.
                        if (cResult.getCode() != 200) {
                            ToastUtil.show(cResult.getMsg());
                            return;
                        }
                        try {
                            // Saved as LoginPwdActivity saves a login: the user table holds only
                            // this user, and the tokens are RSA-decoded.
                            User user = JSON.parseObject(JSONObject.toJSONString(cResult.getData()), User.class);
                            UserDaoOpe.deleteAllData(RegistActivity.this);
                            UserDaoOpe.insertData(RegistActivity.this, user);
                            // refreshToken is itself JSON text whose value field holds the
                            // RSA-encoded token, while accessToken is decoded as it stands.
                            JSONObject jo = JSON.parseObject(user.getRefreshToken());
                            TokenUtil.saveToken(RSAUtil.decode(user.getAccessToken()), RSAUtil.decode(jo.getString("value")), RegistActivity.this);
                            setResult(200);
                            finish();
                        } catch (Exception e) {
                            ToastUtil.show(cResult.getMsg());
                        }
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }
}
