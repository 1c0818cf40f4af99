package com.bytedance.bdtracker;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;

import cn.mivevia.android.clanshelper.app.R;
import cn.mivevia.android.clanshelper.bean.EventMsg;
import cn.mivevia.android.clanshelper.bean.LoginSucBean;
import cn.mivevia.android.clanshelper.bean.RespBase;
import cn.mivevia.android.clanshelper.bean.User;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the sign-in screens: the phone field, the phone passed in CODE_PHONE_NUM, and the
 * handling of the login answer.
 */
public class LoginActivity extends BaseDialogActivity {

    public EditText phoneEdit;
    public String phone;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntent();
    }

    public void readIntent() {
        phone = getIntent().getStringExtra("CODE_PHONE_NUM");
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        phoneEdit = findViewById(R.id.etPhoneNum);
    }

    public void fillPhone() {
        if (!TextUtils.isEmpty(phone)) {
            phoneEdit.setText(phone);
        }
    }

    /** A null or empty msg (network error) shows the generic failure text. */
    public void onLoginError(String msg) {
        Toast.makeText(this, TextUtils.isEmpty(msg) ? getString(R.string.login_fail) : msg, Toast.LENGTH_SHORT).show();
    }

    /** Code 0 keeps the user in the session and the settings, tells the other screens and closes this one. */
    public void onLoginResponse(String body) {
        RespBase<LoginSucBean> resp = JSON.parseObject(body, new TypeReference<RespBase<LoginSucBean>>() {}.getType());
        if (resp == null || resp.getCode() != 0 || resp.getData() == null) {
            onLoginError(resp == null ? null : resp.getMsg());
            return;
        }
        User user = new User();
        user.setUid(resp.getData().getUid());
        user.setToken(resp.getData().getToken());
        user.setPhone(phone);
        user.setRegistered(resp.getData().isPhone());
        SessionHelper.setUser(user);
        Injector.get(getApplicationContext(), AppSettings.class).setUser(user);
        EventBus.getDefault().post(new EventMsg(EventMsg.MSG_LOGIN_SUCCESS));
        finish();
    }
}
