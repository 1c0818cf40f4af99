/*
 * Lets the user type an SMS code and log in with it, or ask for a new code. onCreate binds the
 * views in initTitleBar, which starts a 60-second countdown, and then opens the keyboard a little
 * later. When the code view reports a full code, the code is saved in smsCode.
 * requestPermissionAndLogin then posts it with phone to /login/phone, but only once
 * READ_PHONE_STATE is held. If the permission is missing it asks for it, and the method runs again
 * after a grant. The resend view stays disabled until the countdown ends; requestSmsCode then asks
 * for a new code and restarts the countdown on success.
 */
package cn.mivevia.android.clanshelper.activity;

import android.Manifest;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.mivevia.android.clanshelper.app.R;
import cn.mivevia.android.clanshelper.bean.ReqPhoneLogin;
import cn.mivevia.android.clanshelper.bean.RespBase;
import cn.mivevia.android.clanshelper.ui.VerifyCodeView;
import cn.mivevia.android.clanshelper.utils.CommonUtil;
import cn.mivevia.android.clanshelper.utils.MyLog;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.bytedance.bdtracker.ApiConfig;
import com.bytedance.bdtracker.LoginActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Screen where the user enters the SMS code. The value of phone is sent both when asking for a new
 * code and when logging in.
 */
public class InputSmsCodeActivity extends LoginActivity implements View.OnClickListener {

    public static final int REQUEST_PERMISSION_CODE = 0x65;
    public TextView keyInputView;
    public TextView hintSmsCodeView;
    public TextView regainSmsCodeView;
    public VerifyCodeView verifyCodeView;

    private void initData() {
    }

    @Override
    public void initTitleBar() {
        findViewById(R.id.ivBack).setOnClickListener(this);

        keyInputView = findViewById(R.id.tvKeyInputSmsCode);
        hintSmsCodeView = findViewById(R.id.tvHintSmsCode);
        regainSmsCodeView = findViewById(R.id.tvRegainSmsCode);
        regainSmsCodeView.setOnClickListener(this);
        verifyCodeView = findViewById(R.id.verifyCodeView);

        // The code is saved into smsCode because requestPermissionAndLogin may run later, from the
        // permission callback, and reads it from there.
        verifyCodeView.setInputCompleteListener(new VerifyCodeView.InputCompleteListener() {
            @Override
            public void onInputComplete() {
                smsCode = verifyCodeView.getEditContent();
                MyLog.print("inputCode: <hidden>");
                CommonUtil.hideSoftKeyboard(InputSmsCodeActivity.this);
                requestPermissionAndLogin();
            }

            @Override
            public void onInputIncomplete() {
            }
        });

        // Runs after regainSmsCodeView and hintSmsCodeView are bound, since startCountdown writes
        // to both.
        startCountdown();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvRegainSmsCode:
                // This view is disabled while a countdown runs, so a new code can only be
                // requested between countdowns.
                requestSmsCode();
                break;
            default:
                break;
        }
    }

    private void cleanup() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_sms_code);
        initData();
        initTitleBar();
        // The keyboard opens 300 ms after creation rather than right away. It needs
        // verifyCodeView, which initTitleBar() has already bound.
        new Handler().postDelayed(new Runnable() {

            public void run() {
                CommonUtil.showKeyboard(InputSmsCodeActivity.this,
                        verifyCodeView.getEditText());
            }

        }, 300);
    }

    @Override
    public void onDestroy() {
        // Drops any pending tick so the handler does not update regainSmsCodeView after the
        // activity is gone.
        countdownHandler.removeMessages(0);
        super.onDestroy();
    }

    /**
     * 重新获取验证码的倒计时
     */
    public Handler countdownHandler;
    /**
     * Seconds still to show. handleMessage displays the value first and then decrements it.
     */
    public int countdown = 60;
    public final int maxCountdown = 60;
    public String smsCode;

    {
        // The handler is created in an instance initializer, so it uses the Looper of the thread
        // that constructs the activity. Each message 0 shows the count, decrements it and
        // schedules the next tick one second later. Trace from 60: the first tick shows 60 at
        // once, and later ticks show 59 down to 1. At 60 seconds the tick shows 0 and drops the
        // count to -1, then at once swaps in the regain label and re-enables the view.
        countdownHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    regainSmsCodeView.setText(
                            String.format(
                                    getString(R.string.regain_smscode_left_seconds_format),
                                    countdown));
                    countdown--;
                    if (countdown < 0) {
                        regainSmsCodeView.setText(R.string.regain);
                        regainSmsCodeView.setEnabled(true);
                        countdownHandler.removeMessages(0);
                    } else {
                        // 1秒后继续倒计时
                        countdownHandler.sendEmptyMessageDelayed(0, 1000);
                    }
                }
            }
        };
    }

    private void startCountdown() {
        // Reset to the full 60 so a new code request restarts the count. Any tick still pending is
        // dropped first, so only one tick chain is pending at a time.
        countdown = maxCountdown;
        hintSmsCodeView.setText(String.format(getString(R.string.sms_code_send_text_format), phone));
        // The view is disabled here and re-enabled only by the final tick in handleMessage.
        regainSmsCodeView.setEnabled(false);
        countdownHandler.removeMessages(0);
        countdownHandler.sendEmptyMessage(0);
    }

    private void requestSmsCode() {

        // GET request carrying the phone and template 1. The reply body is parsed as a RespBase
        // JSON object.
        OkGo.<String>get(ApiConfig.baseUrl + "/sms_code")
                .params("phone", phone)
                .params("template", 1)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // A transport failure shows the generic text and does not restart the
                        // countdown, so the regain view stays enabled for another try.
                        showToast(null);
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        String json = response.body();
                        RespBase smsCodeResp = JSON.parseObject(json, RespBase.class);
                        // Code 0 means a new code was sent, and the countdown restarts. Code 51
                        // shows the server's own message. Any other code falls back to the generic
                        // text.
                        if (smsCodeResp.getCode() == 0) {
                            startCountdown();
                        } else if (smsCodeResp.getCode() == 51) {
                            showToast(smsCodeResp.getMsg());
                        } else {
                            showToast(null);
                        }
                    }
                });

    }

    private void showToast(String msg) {
        // A null or empty msg falls back to the sms_code_send_fail_hint string.
        Toast.makeText(InputSmsCodeActivity.this, TextUtils
                .isEmpty(msg) ? getString(R.string.sms_code_send_fail_hint) : msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 检测是否拥有相应的permission权限
     * <p>
     * return 是否拥有相应的permission权限
     */
    private boolean hasPhoneStatePermission() {
        return EasyPermissions.hasPermissions(this, Manifest.permission.READ_PHONE_STATE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // BaseActivity hands the result to EasyPermissions.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The annotation carries the same request code (0x65 = 101) that is passed to
     * EasyPermissions.requestPermissions when permission is missing.
     */
    @AfterPermissionGranted(REQUEST_PERMISSION_CODE)
    public void requestPermissionAndLogin() {
        MyLog.print("[requestPermissionAndLogin: execed]");
        // The login request, which carries a device id from CommonUtil.getDeviceID, is only built
        // once this permission is held.
        if (hasPhoneStatePermission()) {
            MyLog.print("has permission readPhoneState, continue exec.");

            ReqPhoneLogin login = new ReqPhoneLogin();
            login.setPhone(phone);
            login.setSms_code(smsCode);
            login.setDevice_id(CommonUtil.getDeviceID(getApplicationContext()));
            login.setDevice_type("Android");
            // The body is the ReqPhoneLogin serialized to JSON. A network error passes null to the
            // inherited onLoginError, and a reply passes its raw body to onLoginResponse.
            OkGo.<String>post(ApiConfig.baseUrl + "/login/phone")
                    .upString(JSON.toJSONString(login))
                    .execute(new StringCallback() {

                        @Override
                        public void onError(Response<String> response) {
                            InputSmsCodeActivity.this.onLoginError(null);
                        }

                        @Override
                        public void onSuccess(Response<String> response) {
                            String json = response.body();
                            InputSmsCodeActivity.this.onLoginResponse(json);
                        }

                    });
        } else {
            // After a grant, EasyPermissions reruns this method through the annotation, and
            // smsCode still holds the entered code.
            EasyPermissions.requestPermissions(this,
                    getString(R.string.rationale_permission), REQUEST_PERMISSION_CODE,
                    Manifest.permission.READ_PHONE_STATE);
        }
    }

}
