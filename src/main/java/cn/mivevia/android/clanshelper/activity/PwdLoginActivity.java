/*
 * Signs the user in with a phone number and password. onCreate reads the intent (the inherited
 * part plus CODE_LOGIN_TO), binds the views and calls the inherited fillPhone. The phone field is
 * checked on focus loss and whenever it holds 11 or more characters, with errors shown in
 * phoneErrorView. The login button rechecks phone and password locally and only then posts a JSON
 * ReqLoginByPwd to /login/password. The outcome goes to the inherited onLoginError or
 * onLoginResponse. The other two links pass the typed phone and loginTarget on to the
 * forgot-password and SMS-login screens.
 */
package cn.mivevia.android.clanshelper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.mivevia.android.clanshelper.app.R;
import cn.mivevia.android.clanshelper.bean.ReqLoginByPwd;
import cn.mivevia.android.clanshelper.utils.CommonUtil;
import cn.mivevia.android.clanshelper.utils.MyLog;

import com.alibaba.fastjson.JSON;
import com.bytedance.bdtracker.ApiConfig;
import com.bytedance.bdtracker.LoginActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

public class PwdLoginActivity extends LoginActivity implements View.OnClickListener {

    public TextView titleView;
    public TextView hintView;
    public EditText passwordInput;
    public TextView forgetPwdView;
    public TextView smsLoginView;
    public TextView loginButton;
    public TextView passwordErrorView;
    public TextView phoneErrorView;

    /**
     * Value of the CODE_LOGIN_TO extra, 0 when it is absent. This class only forwards it to the
     * next login screens.
     */
    public int loginTarget;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pwd_login);
        // readIntent() reads the intent first, so loginTarget is set before any click can forward it.
        readIntent();
        initTitleBar();
        fillPhone();
    }

    @Override
    public void initTitleBar() {
        // phoneEdit is not assigned in this class, yet the listeners below use it, so it must
        // already be bound when they are attached.
        super.initTitleBar();
        findViewById(R.id.ivBack).setOnClickListener(this);

        titleView = findViewById(R.id.tvTitlePwdLogin);
        hintView = findViewById(R.id.tvPwdLoginHint);
        passwordInput = findViewById(R.id.etPwd);
        loginButton = findViewById(R.id.tvLogin);
        loginButton.setOnClickListener(this);
        forgetPwdView = findViewById(R.id.tvForgetPwd);
        forgetPwdView.setOnClickListener(this);
        smsLoginView = findViewById(R.id.tvSmsLogin);
        smsLoginView.setOnClickListener(this);

        phoneErrorView = findViewById(R.id.tvPhoneErrorHint);
        passwordErrorView = findViewById(R.id.tvPhoneOrPwdError);

        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            public void onFocusChange(View v, boolean hasFocus) {
                // Checks the trimmed text when the field loses focus, so a short or malformed
                // number is flagged as soon as the user moves on.
                if (!hasFocus) {
                    MyLog.print("etPhoneNum 失去焦点");
                    String phoneNum = phoneEdit.getText().toString()
                            .trim();
                    validatePhone(phoneNum);
                }
            }

        });

        phoneEdit.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only checks once 11 characters are present, so typing the first 10 digits shows
                // no length error. Here the text is checked without trimming.
                if (s.length() >= 11) {
                    validatePhone(s.toString());
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }

        });

    }

    @Override
    public void readIntent() {
        super.readIntent();
        Intent intent = getIntent();
        loginTarget = intent.getIntExtra("CODE_LOGIN_TO", 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvLogin:
                // phone is assigned before validation, so it holds the entered text even when
                // validation fails.
                phone = phoneEdit.getText().toString().trim();
                String password = passwordInput.getText().toString().trim();

                // 客户端验证用户名和密码, 不走网络如果验证不通过
                if (!validateInput(phone, password)) {
                    return;
                }

                // The phone number is sent as the user name.
                ReqLoginByPwd apiReq = new ReqLoginByPwd();
                apiReq.setPassword(password);
                apiReq.setUserName(phone);
                // Sent only after both checks pass. A network error passes null to onLoginError. A
                // success passes the raw body to onLoginResponse.
                OkGo.<String>post(ApiConfig.baseUrl + "/login/password")
                        .upString(JSON.toJSONString(apiReq))
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Response<String> response) {
                                super.onError(response);
                                PwdLoginActivity.this.onLoginError(null);
                            }

                            @Override
                            public void onSuccess(Response<String> response) {
                                String json = response.body();
                                PwdLoginActivity.this.onLoginResponse(json);
                            }
                        });
                break;
            // Opens the password reset screen without finishing this one, so pressing back returns
            // here. The SMS-login branch below finishes this screen instead.
            case R.id.tvForgetPwd:
                String phoneNumForForget = phoneEdit
                        .getText().toString().trim();
                Intent forgetIntent = new Intent(this,
                        SetPasswordActivity.class);
                forgetIntent.putExtra("CODE_PHONE_NUM",
                        phoneNumForForget);
                forgetIntent.putExtra("CODE_LOGIN_TO", loginTarget);
                startActivity(forgetIntent);
                break;
            case R.id.tvSmsLogin:
                String phoneNumForSmsLogin = phoneEdit
                        .getText().toString().trim();
                Intent smsLoginIntent = new Intent(this,
                        SmsCodeLoginActivity.class);
                smsLoginIntent.putExtra("CODE_PHONE_NUM",
                        phoneNumForSmsLogin);
                smsLoginIntent.putExtra("CODE_LOGIN_TO", loginTarget);
                startActivity(smsLoginIntent);
                finish();
                break;
            case R.id.ivBack:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Stops at the first failure, so the password error only appears once the phone passes. The
     * caller trims the password, so one made only of spaces arrives empty and fails here.
     */
    private boolean validateInput(String phone, String password) {
        if (!validatePhone(phone)) {
            return false;
        }
        if (TextUtils.isEmpty(password)) {
            passwordErrorView.setVisibility(View.VISIBLE);
            passwordErrorView.setText(R.string.password_cannot_empty_hint);
            return false;
        }
        passwordErrorView.setVisibility(View.GONE);
        return true;
    }

    /**
     * Length is checked before format. Null or fewer than 11 characters, such as a 7-digit entry,
     * shows the length hint. Eleven or more goes on to CommonUtil.isMobile, and a pass hides the
     * error.
     */
    private boolean validatePhone(String phone) {
        if (phone == null || phone.length() < 11) {
            phoneErrorView.setVisibility(View.VISIBLE);
            phoneErrorView.setText(R.string.phone_num_less_than_eleven_hint);
            return false;
        }
        if (!CommonUtil.isMobile(phone)) {
            phoneErrorView.setVisibility(View.VISIBLE);
            phoneErrorView.setText(R.string.phone_format_error_hint);
            return false;
        }
        phoneErrorView.setVisibility(View.GONE);
        return true;
    }

}
