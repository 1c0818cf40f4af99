/*
 * Phone-number step of SMS login: the user types a number, and a code can be requested only once
 * CommonUtil.isMobile accepts it. A successful request opens InputSmsCodeActivity with that number
 * and the login target read from the intent. This screen stays open until an EventBus
 * login-success event finishes it. The password-login link hands the same number and target to
 * PwdLoginActivity and then closes this screen. phoneEdit comes from the LoginActivity base.
 */
package cn.mivevia.android.clanshelper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.mivevia.android.clanshelper.app.R;
import cn.mivevia.android.clanshelper.bean.EventMsg;
import cn.mivevia.android.clanshelper.bean.RespBase;
import cn.mivevia.android.clanshelper.utils.CommonUtil;
import cn.mivevia.android.clanshelper.utils.MyLog;

import com.alibaba.fastjson.JSON;
import com.bytedance.bdtracker.ApiConfig;
import com.bytedance.bdtracker.LoginActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SmsCodeLoginActivity extends LoginActivity implements View.OnClickListener {

    /**
     * Trimmed number captured when a code is requested. launchInputSmsCode reads it later, so it
     * must be set before requestSmsCode runs.
     */
    private String phoneNumber;
    /**
     * Value of the "CODE_LOGIN_TO" extra, or 0 when the extra is absent; it is passed unchanged to
     * both next screens.
     */
    private int loginType;
    private TextView requestCodeButton;
    private ImageView clearPhoneButton;
    private TextView phoneErrorView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_code_login);

        initTitleBar();
        fillPhone();
        EventBus.getDefault().register(this);
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        requestCodeButton = findViewById(R.id.tvRequestSmsCode);
        requestCodeButton.setOnClickListener(this);
        clearPhoneButton = findViewById(R.id.ivDelete);
        clearPhoneButton.setOnClickListener(this);
        phoneErrorView = findViewById(R.id.tvPhoneErrorHint);

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, including phoneEdit.setText("") from the clear button, which
                // hides the clear icon and disables the request button.
                String phone = s.toString();
                int length = phone.length();
                if (length > 0) {
                    clearPhoneButton.setVisibility(View.VISIBLE);
                } else {
                    clearPhoneButton.setVisibility(View.GONE);
                }
                // The number is checked only from 11 characters on. Below that the button is
                // disabled, but the error hint keeps its last visibility: 12 digits that fail
                // isMobile show the hint, and deleting back to 10 leaves it shown.
                if (length >= 11) {
                    if (CommonUtil.isMobile(phone)) {
                        requestCodeButton.setEnabled(true);
                        phoneErrorView.setVisibility(View.GONE);
                    } else {
                        requestCodeButton.setEnabled(false);
                        phoneErrorView.setVisibility(View.VISIBLE);
                    }
                } else {
                    requestCodeButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        findViewById(R.id.tvPwdLogin).setOnClickListener(this);
        findViewById(R.id.ivBack).setOnClickListener(this);
    }

    @Override
    public void readIntent() {
        super.readIntent();
        loginType = getIntent().getIntExtra("CODE_LOGIN_TO", 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 跳往账密
            case R.id.tvPwdLogin: {
                // The trimmed number lets the password screen prefill its field; this screen then
                // finishes.
                String phoneNumber = phoneEdit.getText().toString().trim();
                Intent intent = new Intent(this, PwdLoginActivity.class);
                intent.putExtra("CODE_PHONE_NUM", phoneNumber);
                intent.putExtra("CODE_LOGIN_TO", loginType);
                startActivity(intent);
                finish();
                break;
            }
            case R.id.tvRequestSmsCode:
                CommonUtil.hideSoftKeyboard(this);
                phoneNumber = phoneEdit.getText().toString().trim();
                requestSmsCode();
                break;
            case R.id.ivDelete:
                phoneEdit.setText("");
                break;
            case R.id.ivBack:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Sends a GET to baseUrl/sms_code with the phone and template 1. Code 0 opens the code-entry
     * screen. Code 51 shows the server's message and still opens it. Any other code, and any
     * network error, shows the generic failure toast.
     */
    private void requestSmsCode() {
        GetRequest<String> getRequest = OkGo.<String>get(ApiConfig.baseUrl + "/sms_code")
                .params("phone", phoneNumber)
                .params("template", 1);
        getRequest.execute(new StringCallback() {

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                showToast(null);
            }

            @Override
            public void onSuccess(Response<String> response) {
                String s = response.body();
                RespBase respBase = JSON.parseObject(s, RespBase.class);

                if (respBase.getCode() == 0) {
                    // 发送成功
                    launchInputSmsCode();
                } else if (respBase.getCode() == 51) {
                    showToast(respBase.getMsg());
                    launchInputSmsCode();
                } else {
                    showToast(null);
                }
            }
        });
    }

    /**
     * A null or empty message falls back to the sms_code_send_fail_hint string, which is why
     * callers pass null for the generic failure.
     */
    private void showToast(String msg) {
        Toast.makeText(this,
                TextUtils.isEmpty(msg) ? getString(R.string.sms_code_send_fail_hint) : msg,
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Uses the phoneNumber field rather than reading the edit box again, so the next screen
     * receives the same number that was sent to the server.
     */
    private void launchInputSmsCode() {
        Intent intent = new Intent(this, InputSmsCodeActivity.class);
        intent.putExtra("CODE_PHONE_NUM", phoneNumber);
        intent.putExtra("CODE_LOGIN_TO", loginType);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        // Matches the register in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Runs on the main thread. Any login-success post closes this screen; other events are only
     * logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void whenLoginSuccess(EventMsg eventMessage) {
        MyLog.print("[whenLoginSuccess execed]");
        if (eventMessage.getMsgWhat() == EventMsg.MSG_LOGIN_SUCCESS) {
            finish();
        }
    }

}
