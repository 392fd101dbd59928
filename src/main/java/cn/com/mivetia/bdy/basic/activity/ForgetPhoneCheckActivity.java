/*
 * Supplies the two hooks of PhonePwdActivity for a password reset. The base class builds the form,
 * validates phone and password and RSA-encodes both, then calls submit, which sends them to the
 * reset endpoint. failure supplies the message shown when encoding fails.
 */
package cn.com.mivetia.bdy.basic.activity;

import android.os.Bundle;

import cn.com.mivetia.bdy.basic.R;
import cn.com.mivetia.bdy.basic.common.tools.RSAUtil;
import cn.com.mivetia.bdy.basic.common.tools.ToastUtil;
import cn.com.mivetia.bdy.basic.entity.Result;
import cn.com.mivetia.bdy.basic.retrofit.RetrofitFactory;
import cn.com.mivetia.bdy.basic.retrofit.RetrofitObserver;
import cn.com.mivetia.bdy.basic.retrofit.user.UserService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/*
 * 忘记密码
 * */
public class ForgetPhoneCheckActivity extends PhonePwdActivity {
    /**
     * Sets a new password for a phone number and closes once it is changed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passes the layout, the title and submit_btn to the shared form, which wires the check
        // that leads to submit.
        setUpForm(R.layout.activity_forget_phone_check, "忘记密码", R.id.submit_btn);
    }

    @Override
    String failure() {
        return "修改失败";
    }

    @Override
    void submit(String enPhone, String enPwd) {
        RetrofitFactory.getInstance(this).getRetrofit(false, false)
                .create(UserService.class)
                .reset(enPhone, enPwd)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RetrofitObserver<Result<Object>>(this) {
                    @Override
                    public void onSuccess(Result<Object> cResult) {
                        // Any code other than 200 shows the server's message and keeps the screen
                        // open for another try; only success closes it.
                        if (cResult.getCode() != 200) {
                            ToastUtil.show(cResult.getMsg());
                            return;
                        }
                        ToastUtil.show("修改成功");
                        finish();
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }
}
