/*
 * Drives three flows against a BackendServer: sign-in by SMS code through SmsCodeLoginActivity and
 * InputSmsCodeActivity, sign-in by password through PwdLoginActivity, and setting a password by
 * SMS code through SetPasswordActivity. The tests read the server's smsCodes map to type a correct
 * code. setUp clears the session and stored user and registers the test on EventBus for the whole
 * test, so onEvent sees every event. tearDown unregisters and stops the server. type fills a
 * field, toastAfter clicks and returns the next toast, and requestCode walks the phone check and
 * the code request.
 */
package cn.mivevia.android.clanshelper.activity;

import static cn.mivevia.android.clanshelper.AppTestSupport.app;
import static cn.mivevia.android.clanshelper.AppTestSupport.settings;
import static cn.mivevia.android.clanshelper.AppTestSupport.startBackend;
import static cn.mivevia.android.clanshelper.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.mivevia.android.clanshelper.app.R;
import cn.mivevia.android.clanshelper.bean.EventMsg;
import cn.mivevia.android.clanshelper.bean.User;

import com.bytedance.bdtracker.SessionHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendServer;

/** Sign in by SMS code or password, and set the password by SMS code. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private static final String PHONE = "13800138000";
    private BackendServer server;
    /**
     * Event codes from the whole test; the SMS sign-in test expects exactly one.
     */
    private final List<Integer> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = startBackend();
        SessionHelper.setUser(null);
        settings().setUser(null);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    @Subscribe
    public void onEvent(EventMsg msg) {
        events.add(msg.getMsgWhat());
    }

    /**
     * Uses setText so the screen's own reaction to text changes runs, which the checks after each
     * call rely on.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String toastAfter(Activity activity, int id) throws Exception {
        // Cleared first so the returned text cannot be a toast left from an earlier step.
        ShadowToast.reset();
        activity.findViewById(id).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Types the number and asks for a code; returns the code entry screen's intent. */
    private Intent requestCode(SmsCodeLoginActivity login) throws Exception {
        // An 11-digit number the screen rejects: the request button is off and the error hint is
        // shown until PHONE replaces it.
        type(login, R.id.etPhoneNum, "12345678901");
        assertFalse(login.findViewById(R.id.tvRequestSmsCode).isEnabled());
        assertEquals(View.VISIBLE, login.findViewById(R.id.tvPhoneErrorHint).getVisibility());
        type(login, R.id.etPhoneNum, PHONE);
        assertEquals(View.GONE, login.findViewById(R.id.tvPhoneErrorHint).getVisibility());
        login.findViewById(R.id.tvRequestSmsCode).performClick();
        // peek waits without taking the intent; the get below takes it, so later checks see only
        // newer starts.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(InputSmsCodeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(PHONE, next.getStringExtra("CODE_PHONE_NUM"));
        return next;
    }

    @Test
    public void smsCodeRequestChecksThePhoneAndOpensCodeEntry() throws Exception {
        SmsCodeLoginActivity login = Robolectric.buildActivity(SmsCodeLoginActivity.class).setup().get();
        requestCode(login);
        // asked again within the minute: the server's message, and code entry still opens
        assertEquals("验证码已发送，请稍后再试", toastAfter(login, R.id.tvRequestSmsCode));
        // Even after the server's refusal toast, code entry is started again.
        assertEquals(InputSmsCodeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void smsCodeSignsInAfterThePermission() throws Exception {
        SmsCodeLoginActivity login = Robolectric.buildActivity(SmsCodeLoginActivity.class).setup().get();
        InputSmsCodeActivity input = Robolectric.buildActivity(InputSmsCodeActivity.class, requestCode(login)).setup().get();
        assertEquals("验证码已发送至" + PHONE, ((TextView) input.findViewById(R.id.tvHintSmsCode)).getText().toString());
        // The resend button starts off right after a code was sent.
        assertFalse(input.findViewById(R.id.tvRegainSmsCode).isEnabled());

        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowToast.reset();
        // Setting six digits alone starts the check, with no button tap; 000000 gets the
        // wrong-code toast.
        input.verifyCodeView.getEditText().setText("000000");
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

        // without the permission the login waits for it, then runs once
        shadowOf(app()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        // The code sent by this flow is stored under PHONE plus ":1"; the set-password flow uses
        // ":3".
        input.verifyCodeView.getEditText().setText(server.smsCodes.get(PHONE + ":1"));
        // With the permission denied, typing the right code asks for READ_PHONE_STATE instead of
        // signing in.
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(input).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowToast.reset();
        // The test passes the grant with the activity's own request code, which lets the held-back
        // sign-in run.
        input.onRequestPermissionsResult(InputSmsCodeActivity.REQUEST_PERMISSION_CODE,
                new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_GRANTED});
        waitUntil(() -> SessionHelper.getUser() != null);
        // The sleep and looper idle give any late toast time to appear, so the null check shows
        // that no error toast came.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());

        User user = settings().getUser();
        // The stored user carries the token the server holds for PHONE.
        assertEquals(server.users.get(PHONE).getString("token"), user.getToken());
        assertEquals(PHONE, user.getPhone());
        assertTrue(user.isRegistered());
        // One MSG_LOGIN_SUCCESS only: the sign-in that waited for the permission ran once.
        assertEquals(1, events.size());
        assertEquals(EventMsg.MSG_LOGIN_SUCCESS, (int) events.get(0));
        assertTrue(input.isFinishing());
        // Both sign-in screens finish once the user is signed in.
        assertTrue(login.isFinishing());
    }

    @Test
    public void passwordSignIn() throws Exception {
        server.user(PHONE).put("password", "secret1");
        // The preset number "1380013" has 7 digits, so the first tap shows the too-short hint.
        Intent intent = new Intent(app(), PwdLoginActivity.class).putExtra("CODE_PHONE_NUM", "1380013");
        PwdLoginActivity login = Robolectric.buildActivity(PwdLoginActivity.class, intent).setup().get();
        login.findViewById(R.id.tvLogin).performClick();
        assertEquals("手机号不足11位", ((TextView) login.findViewById(R.id.tvPhoneErrorHint)).getText().toString());

        type(login, R.id.etPhoneNum, PHONE);
        login.findViewById(R.id.tvLogin).performClick();
        assertEquals(View.GONE, login.findViewById(R.id.tvPhoneErrorHint).getVisibility());
        TextView pwdError = login.findViewById(R.id.tvPhoneOrPwdError);
        // With the phone valid, an empty password is the next check and shows its own error.
        assertEquals(View.VISIBLE, pwdError.getVisibility());
        assertEquals("密码不能为空", pwdError.getText().toString());

        type(login, R.id.etPwd, "wrong1");
        // A wrong password reaches the server, and its refusal comes back as a toast.
        assertEquals("手机号或密码错误", toastAfter(login, R.id.tvLogin));
        type(login, R.id.etPwd, "secret1");
        login.findViewById(R.id.tvLogin).performClick();
        waitUntil(() -> SessionHelper.getUser() != null);
        // The stored user's uid matches the server's record for PHONE.
        assertEquals(server.users.get(PHONE).getString("uid"), settings().getUser().getUid());
        assertTrue(login.isFinishing());
    }

    @Test
    public void setPasswordBySmsCode() throws Exception {
        Intent intent = new Intent(app(), SetPasswordActivity.class).putExtra("CODE_PHONE_NUM", PHONE);
        SetPasswordActivity set = Robolectric.buildActivity(SetPasswordActivity.class, intent).setup().get();
        // The button starts enabled because the intent already supplies a valid phone.
        assertTrue(set.requestSmsButton.isEnabled());
        set.requestSmsButton.performClick();
        // This flow's code is stored under PHONE plus ":3".
        waitUntil(() -> server.smsCodes.containsKey(PHONE + ":3"));
        // The button turns off once sending succeeds, while the countdown runs.
        waitUntil(() -> !set.requestSmsButton.isEnabled());
        // the number edited while the count runs: the button stays off
        type(set, R.id.etPhoneNum, PHONE);
        assertFalse(set.requestSmsButton.isEnabled());

        // Three digits fail the 6-digit code check before the password is looked at.
        type(set, R.id.etSmsCode, "123");
        assertEquals("请输入6位验证码", toastAfter(set, R.id.tvBeSure));
        type(set, R.id.etSmsCode, server.smsCodes.get(PHONE + ":3"));
        type(set, R.id.etPwd, "abc");
        // A 3-character password fails the minimum of 6.
        assertEquals("密码长度不能少于6位", toastAfter(set, R.id.tvBeSure));
        type(set, R.id.etPwd, "secret2");
        // secret2 and secret3 differ, so the match check fails.
        type(set, R.id.etPwdAgain, "secret3");
        assertEquals("两次输入的密码不一致", toastAfter(set, R.id.tvBeSure));
        type(set, R.id.etPwdAgain, "secret2");
        assertEquals("设置成功", toastAfter(set, R.id.tvBeSure));
        assertTrue(set.isFinishing());
        // The server now holds the new password for PHONE.
        assertEquals("secret2", server.users.get(PHONE).getString("password"));
    }
}
