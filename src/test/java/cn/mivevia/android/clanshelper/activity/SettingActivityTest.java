/*
 * Checks SettingActivity: the masked phone and user ID, the up-to-date toast from the version row,
 * and logout clearing both the session and the stored settings before opening SMS sign-in. It also
 * checks that the channel and other entries open the right screens depending on the kept hang-up
 * state, and that a channel event updates the shown channel. The @Before method puts one
 * registered user into both SessionHelper and settings, so every test starts signed in. onEvent
 * records event codes only while a test has the class registered on EventBus.
 */
package cn.mivevia.android.clanshelper.activity;

import static cn.mivevia.android.clanshelper.AppTestSupport.app;
import static cn.mivevia.android.clanshelper.AppTestSupport.settings;
import static cn.mivevia.android.clanshelper.AppTestSupport.startBackend;
import static cn.mivevia.android.clanshelper.AppTestSupport.text;
import static cn.mivevia.android.clanshelper.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.mivevia.android.clanshelper.app.R;
import cn.mivevia.android.clanshelper.bean.EventMsg;
import cn.mivevia.android.clanshelper.bean.Local;
import cn.mivevia.android.clanshelper.bean.User;

import com.bytedance.bdtracker.ApiConfig;
import com.bytedance.bdtracker.SessionHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendServer;

/** Settings and its version row. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * Holds only the msgWhat codes of events posted while the test is registered.
     */
    private final List<Integer> events = new ArrayList<>();

    @Before
    public void signIn() {
        User user = new User();
        user.setUid("7");
        user.setToken("t7");
        user.setPhone("13800138000");
        user.setRegistered(true);
        SessionHelper.setUser(user);
        settings().setUser(user);
    }

    @Subscribe
    public void onEvent(EventMsg msg) {
        events.add(msg.getMsgWhat());
    }

    @Test
    public void showsTheUserAndLogsOut() throws Exception {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The middle four digits of 13800138000 are masked.
        assertEquals("138****8000", text(activity, R.id.tvPhoneNum));
        assertEquals("用户ID： 7", text(activity, R.id.tvUserId));

        // The server runs only for the version check and is stopped in finally, before logout is
        // tried.
        BackendServer server = startBackend();
        try {
            // With the default update entry's newVersion set to 1, the version check must answer
            // with the up-to-date toast.
            server.data.getJSONObject("updates").getJSONObject("default").put("newVersion", 1);
            activity.findViewById(R.id.layoutVersion).performClick();
            waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("已是最新版", ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop();
        }

        // Registered only around the logout click, so events[0] is the event that logout posted.
        EventBus.getDefault().register(this);
        try {
            activity.findViewById(R.id.tvLogout).performClick();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // Logout must clear both places the user was put in signIn, the session and the stored
        // settings.
        assertNull(SessionHelper.getUser());
        assertNull(settings().getUser());
        assertEquals(EventMsg.MSG_LOGOUT, (int) events.get(0));
        assertEquals(SmsCodeLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void entriesFollowTheUserAndTheHangUpState() {
        // home hands on the kept hang-up state: while it runs, the channel can't be changed
        Local local = new Local();
        local.setLastState(1);
        settings().setLocal(local);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tvGoSetting).performClick();
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        activity.findViewById(R.id.layoutPickChannel).performClick();
        // While the kept state is 1, the pick-channel row shows a dialog and starts no activity.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.layoutSetPwd).performClick();
        Intent setPwd = shadowOf(activity).getNextStartedActivity();
        assertEquals(SetPasswordActivity.class.getName(), setPwd.getComponent().getClassName());
        // The set-password screen gets the signed-in user's phone under CODE_PHONE_NUM.
        assertEquals("13800138000", setPwd.getStringExtra("CODE_PHONE_NUM"));
        activity.findViewById(R.id.layoutMyOrders).performClick();
        assertEquals(MyOrdersActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // With no kept Local, a fresh SettingActivity opens PickChannelActivity directly.
        settings().setLocal(null);
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        activity.findViewById(R.id.layoutPickChannel).performClick();
        assertEquals(PickChannelActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void channelEventChangesTheChannel() {
        // CODE_CHANNEL_INDEX 0 picks the channel name shown before the event arrives.
        Intent intent = new Intent(app(), SettingActivity.class).putExtra("CODE_CHANNEL_INDEX", 0);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        assertEquals(ApiConfig.channelNames[0], text(activity, R.id.tvChannel));
        EventMsg msg = new EventMsg(EventMsg.MSG_CHANNEL);
        msg.setValue(1);
        // Posting on the default bus must update both the shown name and channelCode to index 1.
        EventBus.getDefault().post(msg);
        assertEquals(ApiConfig.channelNames[1], text(activity, R.id.tvChannel));
        assertEquals(ApiConfig.channelCodes[1], activity.channelCode);
    }
}
