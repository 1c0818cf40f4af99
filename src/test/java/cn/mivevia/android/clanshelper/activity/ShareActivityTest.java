/*
 * Checks the invite screen opened from MainActivity. It shows the invite count and reward fetched
 * from the server, sends a signed-out user to SMS sign-in, and shares to WeChat straight away but
 * to QQ only after storage permission is granted. openFromHome keeps the ActivityController in a
 * field so tearDown can destroy the share screen before stopping the server; all three tests call
 * it. setUp signs PHONE in and clears earlier toasts, so a test sees only its own.
 */
package cn.mivevia.android.clanshelper.activity;

import static cn.mivevia.android.clanshelper.AppTestSupport.app;
import static cn.mivevia.android.clanshelper.AppTestSupport.signIn;
import static cn.mivevia.android.clanshelper.AppTestSupport.startBackend;
import static cn.mivevia.android.clanshelper.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.widget.TextView;

import cn.mivevia.android.clanshelper.app.R;

import com.bytedance.bdtracker.SessionHelper;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendServer;

/** Invite friends: invite info from the backend stand-in, share through the share stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
    private static final String PHONE = "13800138000";
    private BackendServer server;
    /**
     * Set by openFromHome; tearDown destroys it, so a test that never opens the screen would fail
     * there.
     */
    private ActivityController<ShareActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = startBackend();
        signIn(server, PHONE);
        ShadowToast.reset();
    }

    @After
    public void tearDown() {
        controller.destroy();
        server.stop();
    }

    private ShareActivity openFromHome() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the update check's answer may start a permission prompt: let it come first
        waitUntil(() -> main.appUpdate != null);
        main.findViewById(R.id.tvGoInvite).performClick();
        // The share screen is built from the intent home started, so it gets whatever extras home
        // passes.
        controller = Robolectric.buildActivity(ShareActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        return controller.get();
    }

    /** Opens the share board and taps the platform. */
    private static void shareTo(ShareActivity share, SHARE_MEDIA platform) {
        share.findViewById(R.id.tvInviteFirend).performClick();
        // Each platform entry in the share board is found by a view tag equal to its SHARE_MEDIA
        // value.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(platform).performClick();
    }

    @Test
    public void showsInviteCountAndReward() throws Exception {
        ShareActivity share = openFromHome();
        TextView reward = share.findViewById(R.id.tvReward);
        // The reward is filled only once the server has answered, so the test waits for non-empty
        // text before reading either field.
        waitUntil(() -> reward.getText().length() > 0);
        assertEquals("3人", ((TextView) share.findViewById(R.id.tvInviteNumber)).getText().toString());
        assertEquals("6小时", reward.getText().toString());
    }

    @Test
    public void signedOutOpensSignIn() throws Exception {
        SessionHelper.setUser(null);
        ShareActivity share = openFromHome();
        assertEquals(SmsCodeLoginActivity.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sharesToWeChatAndToQqOnceStorageIsGranted() throws Exception {
        ShareActivity share = openFromHome();
        shareTo(share, SHARE_MEDIA.WEIXIN);
        assertEquals("WEIXIN 分享成功啦", ShadowToast.getTextOfLatestToast());

        // Cleared so the null check below covers only the QQ attempt.
        ShadowToast.reset();
        // With storage denied, the QQ share must ask for the permission first and show no toast
        // yet.
        shadowOf(app()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shareTo(share, SHARE_MEDIA.QQ);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(share).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The test passes the grant itself, with request code 101, since the permission result is
        // not delivered to the activity without this call.
        share.onRequestPermissionsResult(101, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Exactly one toast: the held-back QQ share ran once after the grant.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("QQ 分享成功啦", ShadowToast.getTextOfLatestToast());
    }
}
