/*
 * Lets a user set a new login password after proving ownership of a phone number with an SMS code.
 * onCreate binds the views and wires the listeners, then calls the inherited fillPhone. Tapping
 * the request button validates the phone, calls /sms_code, and on success starts a 60-second
 * countdown driven by countdownHandler. While a message of type 0 is pending, the phone-field
 * watcher keeps the button disabled. The confirm button checks the code, the password and its
 * repeat, then posts a ReqSetPwd to /reset/pwd and closes the screen on success.
 */
package cn.mivevia.android.clanshelper.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.mivevia.android.clanshelper.app.R;
import cn.mivevia.android.clanshelper.bean.ReqSetPwd;
import cn.mivevia.android.clanshelper.bean.RespBase;
import cn.mivevia.android.clanshelper.utils.CommonUtil;

import com.alibaba.fastjson.JSON;
import com.bytedance.bdtracker.ApiConfig;
import com.bytedance.bdtracker.LoginActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

public class SetPasswordActivity extends LoginActivity implements View.OnClickListener {
    public TextView keyHint, pwdHint;
    public EditText smsCodeInput;
    public TextView requestSmsButton;
    public EditText pwdInput;
    public EditText pwdAgainInput;
    public TextView confirmButton;

    /**
     * Length of the resend countdown in seconds; remainingSeconds is reset to it each time a
     * countdown begins.
     */
    public final int countdownSeconds = 60;
    public int remainingSeconds = countdownSeconds;
    //验证码倒计时，每秒刷新一次按钮文字，结束后恢复可点击
    public Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // The button shows the value first and decrements after, so the first tick
                    // reads 60.
                    requestSmsButton.setText(String.format(getString(R.string.regain_smscode_left_seconds_format), remainingSeconds));
                    remainingSeconds--;
                    // Trace: ticks at 0s, 1s … 59s show 60 down to 1. The tick at 60s briefly sets
                    // 0, drops remainingSeconds to -1, and lands here, so the button reads the
                    // "regain" text after 60 seconds.
                    if(remainingSeconds < 0) {
                        requestSmsButton.setText(R.string.regain);
                        requestSmsButton.setEnabled(true);
                        // Clears any stray tick so hasMessages(0) turns false, which the phone
                        // watcher reads as the countdown having ended.
                        removeMessages(0);
                    } else {
                        sendEmptyMessageDelayed(0, 1000);
                    }
                    break;
            }
        }
    };

    private void doNothing(){
    }

    private void requestSmsCode() {
        // Uses the inherited phone field that onClick has just set to the trimmed, validated
        // number.
        OkGo.<String>get(ApiConfig.baseUrl + "/sms_code").params("phone", phone).params("template", 3)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        showSmsSendFailure();
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        RespBase respBase = JSON.parseObject(response.body(), RespBase.class);
                        // Only code 0 counts as sent; any other code gets the same toast as a
                        // network error.
                        if (respBase.getCode() == 0) {
                            beginCountdown();
                        } else {
                            showSmsSendFailure();
                        }
                    }
                });
    }

    private void showSmsSendFailure() {
        Toast.makeText(SetPasswordActivity.this, R.string.sms_code_send_fail_hint, Toast.LENGTH_SHORT).show();
    }

    private void beginCountdown() {
        remainingSeconds = countdownSeconds;
        requestSmsButton.setEnabled(false);
        // Dropping any pending tick first keeps a single message chain. Two chains would each
        // decrement remainingSeconds, so the count would fall twice per second.
        countdownHandler.removeMessages(0);
        countdownHandler.sendEmptyMessage(0);
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();

        keyHint = findViewById(R.id.tvKeySetPwd);
        pwdHint = findViewById(R.id.tvPwdHint);

        smsCodeInput = findViewById(R.id.etSmsCode);
        requestSmsButton = findViewById(R.id.tvRequestSmsCode);
        requestSmsButton.setOnClickListener(this);
        pwdInput = findViewById(R.id.etPwd);
        pwdAgainInput = findViewById(R.id.etPwdAgain);
        confirmButton = findViewById(R.id.tvBeSure);
        confirmButton.setOnClickListener(this);

        findViewById(R.id.ivBack).setOnClickListener(this);

        // This only gates the button, on the raw untrimmed length: 10 characters leave it disabled
        // and 11 or more enable it, unless a countdown is running. onClick checks the trimmed
        // number again.
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() >= 11 && !countdownHandler.hasMessages(0)) {
                    requestSmsButton.setEnabled(true);
                } else {
                    requestSmsButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvRequestSmsCode:
                // Stores the trimmed number in the inherited phone field, which requestSmsCode and
                // the confirm branch both read.
                phone = phoneEdit.getText().toString().trim();
                if (phone.length() < 11) {
                    Toast.makeText(this, R.string.phone_num_less_than_eleven_hint, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!CommonUtil.isMobile(phone)) {
                    Toast.makeText(this, getString(R.string.phone_format_error_hint), Toast.LENGTH_SHORT).show();
                    return;
                }
                requestSmsCode();
                break;
            case R.id.tvBeSure:
                ReqSetPwd reqSetPwd = new ReqSetPwd();
                // The user name is the inherited phone value, not a fresh read of phoneEdit, so it
                // holds whatever the last SMS request or the superclass put there.
                reqSetPwd.setUserName(phone);
                String smsCode = smsCodeInput.getText().toString().trim();
                // The length test alone already rejects empty input. Codes longer than six
                // characters are passed on unchanged.
                if (TextUtils.isEmpty(smsCode) || smsCode.length() < 6) {
                    Toast.makeText(this, R.string.please_input_six_sms_code, Toast.LENGTH_SHORT).show();
                    return;
                }
                reqSetPwd.setSmsCode(smsCode);
                String pwd = pwdInput.getText().toString().trim();
                // Trimming happens before the length check, so "  abc12  " counts as 5 and is
                // rejected. The repeat is trimmed too before the comparison.
                if (pwd.length() < 6) {
                    Toast.makeText(this, R.string.password_rule, Toast.LENGTH_SHORT).show();
                    return;
                }
                String pwdAgain = pwdAgainInput.getText().toString().trim();
                if (!pwdAgain.equals(pwd)) {
                    Toast.makeText(this, R.string.pwd_twice_input_different, Toast.LENGTH_SHORT).show();
                    return;
                }
                reqSetPwd.setNewPwd(pwd);

                // The body is the JSON form of reqSetPwd. Only code 0 finishes the screen; any
                // other code shows the server's message.
                OkGo.<String>post(ApiConfig.baseUrl + "/reset/pwd").upString(JSON.toJSONString(reqSetPwd)).execute(new StringCallback() {
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Passing null makes showToast fall back to the generic failure text.
                        showToast(null);
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        RespBase respBase = JSON.parseObject(response.body(), RespBase.class);
                        if (respBase.getCode() == 0) {
                            Toast.makeText(SetPasswordActivity.this, R.string.set_success, Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            showToast(respBase.getMsg());
                        }
                    }
                });

                break;
            default:
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);
        // Views and the phone watcher must be bound before fillPhone runs, because the watcher and
        // the click handlers read them.
        initTitleBar();
        fillPhone();
    }

    @Override
    public void onDestroy() {
        // Removing pending ticks stops the handler from touching the button after the activity is
        // gone.
        countdownHandler.removeMessages(0);
        super.onDestroy();
    }

    private void showToast(String tip) {
        // A null or empty tip falls back to the generic "set failed" string.
        Toast.makeText(SetPasswordActivity.this, TextUtils.isEmpty(tip) ? getString(R.string.set_fail) : tip, Toast.LENGTH_SHORT).show();
    }
}
