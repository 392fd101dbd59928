/*
 * Password login screen: it reads a phone number and password, checks them locally, RSA-encodes
 * them and sends them with device details through UserService.login. On a 200 reply it replaces
 * the stored user, saves the decoded tokens, binds the push alias and the recommendation user id,
 * and finishes with result 200. Other results tell the caller what to do next: 101 means switch to
 * code login, and a registration that returns 200 is passed on as 200. onResume finishes at once
 * with 200 whenever a refresh token is already stored, so returning here after logging in
 * elsewhere closes the screen.
 */
package cn.com.mivetia.bdy.basic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.mivetia.bdy.basic.R;
import cn.com.mivetia.bdy.basic.common.tools.CheckUtil;
import cn.com.mivetia.bdy.basic.common.tools.DeviceUtil;
import cn.com.mivetia.bdy.basic.common.tools.KeyboardUtils;
import cn.com.mivetia.bdy.basic.common.tools.RSAUtil;
import cn.com.mivetia.bdy.basic.common.tools.StatusBarUtils;
import cn.com.mivetia.bdy.basic.common.tools.ToastUtil;
import cn.com.mivetia.bdy.basic.common.tools.TokenUtil;
import cn.com.mivetia.bdy.basic.common.wx.WXLogin;
import cn.com.mivetia.bdy.basic.entity.Result;
import cn.com.mivetia.bdy.basic.entity.user.User;
import cn.com.mivetia.bdy.basic.greendao.ope.UserDaoOpe;
import cn.com.mivetia.bdy.basic.retrofit.RetrofitFactory;
import cn.com.mivetia.bdy.basic.retrofit.RetrofitObserver;
import cn.com.mivetia.bdy.basic.retrofit.user.UserService;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.umeng.airec.RecAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/*
* 密码登录页面
* */
public class LoginPwdActivity extends BaseActivity {
    ImageView mClose;
    TextView mRegist, mForget, mCodeLogin;
    EditText mPhone, mPwd;
    Button mLogin;


    TextView mShowBtn;
    /**
     * True while the password is shown in plain text; changeShow flips it and swaps the input type
     * and button label together, so the three stay in step.
     */
    private boolean isShow = false;


    private final static String TAG = LoginPwdActivity.class.getName();
    PushAgent mPushAgent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When setBlackStatusBarColorOnly returns true the bar takes the themeAttr_textBgColor
        // colour; otherwise the default window colour is applied.
        if (StatusBarUtils.setBlackStatusBarColorOnly(this)) {
            StatusBarUtils.setWindowStatusBarThemeColor(this, R.styleable.themeAttr_textBgColor);
        } else {
            StatusBarUtils.setWindowStatusBarColor(this);
        }
        setContentView(R.layout.activity_login_pwd);

        mClose = (ImageView) findViewById(R.id.close_btn);
        mRegist = (TextView) findViewById(R.id.register);
        mPhone = (EditText) findViewById(R.id.phone);
        mPwd = (EditText) findViewById(R.id.pwd);
        mLogin = (Button) findViewById(R.id.login_btn);
        mForget = (TextView) findViewById(R.id.forget);
        mCodeLogin = findViewById(R.id.code_login);
        mShowBtn = findViewById(R.id.show_btn);

        init();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance re-runs init; setOnClickListener replaces any earlier listener, so
        // repeating it does not stack handlers.
        init();
    }

    private void init() {
        mRegist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registerClick();
            }
        });
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeClick();
            }
        });
        mLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        mForget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forgetClick();
            }
        });
        mShowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeShow();
            }
        });
        mCodeLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codeLogin();
            }
        });
    }

    void registerClick() {
        // Request code 259 is matched in onActivityResult, so a registration that ends with 200
        // also closes this screen with 200.
        startActivityForResult(new Intent(this, RegistActivity.class), 259);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 200 under request 259 or 260 is passed back to the caller; any other
        // result leaves this screen open.
        if ((requestCode == 259 || requestCode == 260) && resultCode == 200) {
            setResult(resultCode);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    void closeClick() {
        finish();
    }


    void login() {
        KeyboardUtils.hideKeyboard(mLogin);
        String phone = mPhone.getText().toString();
        String pwd = mPwd.getText().toString();
        // Checks run in order and stop at the first failure, so input with both fields empty shows
        // only the phone message.
        if ("".equals(phone)) {
            ToastUtil.show("手机号不能为空");
            return;
        }
        if ("".equals(pwd)) {
            ToastUtil.show("密码不能为空");
            return;
        }
        // The format check runs only after both fields are non-empty, so the user sees an 'empty'
        // message before a 'wrong number' message.
        if (CheckUtil.isMobileNum(phone) == false) {
            ToastUtil.show("请输入正确的手机号");
            return;
        }
        loginRequest(phone, pwd);
    }


    void forgetClick() {
        startActivity(new Intent(this, ForgetPhoneCheckActivity.class));
    }

    void wechartLogin() {
        WXLogin wxLogin = new WXLogin(this);
        wxLogin.wxLogin();
    }


    /**
     * TYPE_CLASS_TEXT goes with the password variation to hide and with the visible-password
     * variation to show.
     */
    void changeShow() {
        if (isShow) {
            mPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mShowBtn.setText("显示");
            isShow = false;
        } else {
            mPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            mShowBtn.setText("隐藏");
            isShow = true;
        }
    }


    void codeLogin() {
        // 101 is the caller's signal to open code login instead; the server's 2023 reply also ends
        // up here.
        setResult(101);
        finish();
    }


    private void loginRequest(String phone, String pwd) {
        String enPhone = RSAUtil.encode(phone);
        String enPwd = RSAUtil.encode(pwd);
        // If either value fails to encode, a toast is shown and no request is sent.
        if (enPhone == null || enPwd == null) {
            ToastUtil.show("修改失败");
            return;
        }
        // Sends the encoded phone and password, "0", null, the RSA-encoded device id, model and
        // brand; work runs on the io scheduler and the reply is observed on the main thread, so
        // the callback can touch views and finish.
        RetrofitFactory.getInstance(this).getRetrofit(false, false)
                .create(UserService.class)
                .login(enPhone, enPwd, "0", null, RSAUtil.encode(DeviceUtil.getID(LoginPwdActivity.this)), DeviceUtil.getSystemModel(), DeviceUtil.getDeviceBrand())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RetrofitObserver<Result<Object>>(this) {
                    @Override
                    public void onSuccess(Result<Object> cResult) {
                        // Any non-200 reply shows the server message and saves nothing; 2023 first
                        // closes with 101, and 525 first opens registration.
                        if (cResult.getCode() != 200) {
                            if (cResult.getCode() == 2023) {
                                codeLogin();
                            }
                            if (cResult.getCode() == 525) {
                                registerClick();
                            }
                            ToastUtil.show(cResult.getMsg());
                            return;
                        }
                        Object obj = cResult.getData();
                        try {
                            // The Result data comes in as a plain Object, so it is serialised back
                            // to JSON and parsed again as a User.
                            User user = JSON.parseObject(JSONObject.toJSONString(obj), User.class);

                            // All stored users are deleted before the insert, so only the user who
                            // just logged in is kept locally.
                            UserDaoOpe.deleteAllData(LoginPwdActivity.this);
                            UserDaoOpe.insertData(LoginPwdActivity.this, user);

                            // The refresh token field is itself JSON; its "value" entry holds the
                            // RSA-encoded token, while the access token is decoded directly.
                            JSONObject jo = JSON.parseObject(user.getRefreshToken());

                            TokenUtil.saveToken(RSAUtil.decode(user.getAccessToken()), RSAUtil.decode(jo.getString("value")), LoginPwdActivity.this);
                            mPushAgent = PushAgent.getInstance(LoginPwdActivity.this);
                            //给友盟推送注册上别名
                            mPushAgent.addAlias(user.getId(), "UUID", new UTrack.ICallBack() {
                                @Override
                                public void onMessage(boolean b, String s) {
                                    Log.i(TAG, "别名绑定成功");
                                }
                            });
                            RecAgent.setUserId(user.getId());
                            RecAgent.setLogin(true);


                            // 200 tells the caller the login succeeded.
                            setResult(200);
                            finish();
                        } catch (Exception e) {
                            // Any exception in parsing, storing or saving tokens shows the server
                            // message and keeps the screen open; steps already done, such as the
                            // user insert, are not undone.
                            Toast.makeText(LoginPwdActivity.this, cResult.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }


    @Override
    protected void onResume() {
        // A non-empty refresh token means a session already exists, so the screen closes with 200
        // before it is shown again.
        if (!"".equals(TokenUtil.getRefreshToken(this))) {
            setResult(200);
            finish();
        }

        super.onResume();
    }
}
