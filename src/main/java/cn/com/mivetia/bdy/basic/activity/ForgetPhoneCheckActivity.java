package cn.com.mivetia.bdy.basic.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.mivetia.bdy.basic.R;
import cn.com.mivetia.bdy.basic.common.tools.CheckUtil;
import cn.com.mivetia.bdy.basic.common.tools.KeyboardUtils;
import cn.com.mivetia.bdy.basic.common.tools.RSAUtil;
import cn.com.mivetia.bdy.basic.common.tools.StatusBarUtils;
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
public class ForgetPhoneCheckActivity extends BaseActivity {
    /**
     * Sets a new password for a phone number and closes once it is changed.
     */
    TextView title;
    ImageView mBack;
    EditText mPhone, mPwd;
    Button mSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_phone_check);
        if (StatusBarUtils.setBlackStatusBarColorOnly(this)) {
            StatusBarUtils.setWindowStatusBarThemeColor(this, R.styleable.themeAttr_textBgColor);
        } else {
            StatusBarUtils.setWindowStatusBarColor(this);
        }
        title = (TextView) findViewById(R.id.title);
        mBack = (ImageView) findViewById(R.id.back_btn);
        mPhone = (EditText) findViewById(R.id.phone);
        mPwd = (EditText) findViewById(R.id.pwd);
        mSubmit = (Button) findViewById(R.id.submit_btn);

        title.setText("忘记密码");
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reset();
            }
        });
    }

    void reset() {
        KeyboardUtils.hideKeyboard(mSubmit);
        String phone = mPhone.getText().toString();
        String pwd = mPwd.getText().toString();
        if ("".equals(phone)) {
            ToastUtil.show("手机号不能为空");
            return;
        }
        if ("".equals(pwd)) {
            ToastUtil.show("密码不能为空");
            return;
        }
        if (CheckUtil.isMobileNum(phone) == false) {
            ToastUtil.show("请输入正确的手机号");
            return;
        }
        String enPhone = RSAUtil.encode(phone);
        String enPwd = RSAUtil.encode(pwd);
        if (enPhone == null || enPwd == null) {
            ToastUtil.show("修改失败");
            return;
        }
        RetrofitFactory.getInstance(this).getRetrofit(false, false)
                .create(UserService.class)
                .reset(enPhone, enPwd)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RetrofitObserver<Result<Object>>(this) {
                    @Override
                    public void onSuccess(Result<Object> cResult) {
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
