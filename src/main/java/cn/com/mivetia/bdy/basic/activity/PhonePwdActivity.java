package cn.com.mivetia.bdy.basic.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.mivetia.bdy.basic.R;
import cn.com.mivetia.bdy.basic.common.tools.CheckUtil;
import cn.com.mivetia.bdy.basic.common.tools.KeyboardUtils;
import cn.com.mivetia.bdy.basic.common.tools.RSAUtil;
import cn.com.mivetia.bdy.basic.common.tools.StatusBarUtils;
import cn.com.mivetia.bdy.basic.common.tools.ToastUtil;

/**
 * The form RegistActivity and ForgetPhoneCheckActivity share: a title bar, a phone and a password
 * field, and a button that checks them as the login screen does and hands them on RSA-encoded.
 */
abstract class PhonePwdActivity extends BaseActivity {
    /**
     * Set by setUpForm. Subclasses must call it in onCreate before the form is used.
     */
    EditText mPhone, mPwd;

    /** Shows the layout with its title; the view buttonId submits the form. */
    void setUpForm(int layout, String title, final int buttonId) {
        setContentView(layout);
        if (StatusBarUtils.setBlackStatusBarColorOnly(this)) {
            StatusBarUtils.setWindowStatusBarThemeColor(this, R.styleable.themeAttr_textBgColor);
        } else {
            StatusBarUtils.setWindowStatusBarColor(this);
        }
        ((TextView) findViewById(R.id.title)).setText(title);
        mPhone = (EditText) findViewById(R.id.phone);
        mPwd = (EditText) findViewById(R.id.pwd);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(v);
                check();
            }
        });
    }

    private void check() {
        String phone = mPhone.getText().toString();
        String pwd = mPwd.getText().toString();
        // The checks run in order: empty phone, empty password, then phone format. The first
        // failure shows its toast and stops.
        if ("".equals(phone)) {
            ToastUtil.show("手机号不能为空");
            return;
        }
        if ("".equals(pwd)) {
            ToastUtil.show("密码不能为空");
            return;
        }
        // Only the phone's format is checked. A password passes when it is not empty.
        if (CheckUtil.isMobileNum(phone) == false) {
            ToastUtil.show("请输入正确的手机号");
            return;
        }
        String enPhone = RSAUtil.encode(phone);
        String enPwd = RSAUtil.encode(pwd);
        // A null from either encoding shows failure() and sends nothing.
        if (enPhone == null || enPwd == null) {
            ToastUtil.show(failure());
            return;
        }
        submit(enPhone, enPwd);
    }

    /** The toast when the fields can't be encoded. */
    abstract String failure();

    /** Sends the RSA-encoded phone and password. */
    abstract void submit(String enPhone, String enPwd);
}
