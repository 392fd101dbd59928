package cn.com.mivetia.bdy.basic.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.mivetia.bdy.basic.R;
import cn.com.mivetia.bdy.basic.common.tools.CheckUtil;
import cn.com.mivetia.bdy.basic.common.tools.DeviceUtil;
import cn.com.mivetia.bdy.basic.common.tools.KeyboardUtils;
import cn.com.mivetia.bdy.basic.common.tools.RSAUtil;
import cn.com.mivetia.bdy.basic.common.tools.StatusBarUtils;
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
public class RegistActivity extends BaseActivity {
    /**
     * Registers with phone and password; once registered the user is signed in as on the login
     * screen and this screen finishes with result 200.
     */
    TextView title;
    ImageView mBack;
    EditText mPhone, mPwd;
    Button mRegist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        if (StatusBarUtils.setBlackStatusBarColorOnly(this)) {
            StatusBarUtils.setWindowStatusBarThemeColor(this, R.styleable.themeAttr_textBgColor);
        } else {
            StatusBarUtils.setWindowStatusBarColor(this);
        }
        title = (TextView) findViewById(R.id.title);
        mBack = (ImageView) findViewById(R.id.back_btn);
        mPhone = (EditText) findViewById(R.id.phone);
        mPwd = (EditText) findViewById(R.id.pwd);
        mRegist = (Button) findViewById(R.id.regist_btn);

        title.setText("注册");
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRegist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                regist();
            }
        });
    }

    void regist() {
        KeyboardUtils.hideKeyboard(mRegist);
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
            ToastUtil.show("注册失败");
            return;
        }
        RetrofitFactory.getInstance(this).getRetrofit(false, false)
                .create(UserService.class)
                .register(enPhone, enPwd, RSAUtil.encode(DeviceUtil.getID(this)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RetrofitObserver<Result<Object>>(this) {
                    @Override
                    public void onSuccess(Result<Object> cResult) {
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
