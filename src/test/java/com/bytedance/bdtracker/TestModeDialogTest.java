/*
 * Checks the test-mode dialog of the settings screen: a confirmed URL is trimmed and stored with
 * test mode 3, the user is signed out of both session and settings, the screen finishes and the
 * process is killed, and ApiConfig takes the URL on its next init; a blank entry only closes the
 * dialog.
 */
package com.bytedance.bdtracker;

import static cn.mivevia.android.clanshelper.AppTestSupport.app;
import static cn.mivevia.android.clanshelper.AppTestSupport.settings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Process;

import cn.mivevia.android.clanshelper.activity.SettingActivity;
import cn.mivevia.android.clanshelper.app.R;
import cn.mivevia.android.clanshelper.bean.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

/** Test mode, opened by a long press on the settings title. */
@RunWith(RobolectricTestRunner.class)
public class TestModeDialogTest {
    private SettingActivity activity;
    private TestModeDialog dialog;

    @Before
    public void open() {
        User user = new User();
        user.setToken("t1");
        SessionHelper.setUser(user);
        settings().setUser(user);
        settings().setTestMode(1);
        // Clears kills recorded by earlier tests, so wasKilled reflects only this test.
        ShadowProcess.clearKilledProcesses();
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        activity.findViewById(R.id.tvTitle).performLongClick();
        // The long press must leave a TestModeDialog as the newest dialog, or this cast throws.
        dialog = (TestModeDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void urlIsStoredWithModeThreeAndRestarts() {
        // Spaces on both sides are trimmed before the URL is stored.
        dialog.urlInput.setText(" http://127.0.0.1:9000 ");
        dialog.confirmButton.performClick();
        assertEquals(3, settings().getTestMode());
        assertEquals("http://127.0.0.1:9000", settings().getTestModeUrl());
        assertNull(SessionHelper.getUser());
        assertNull(settings().getUser());
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // the next start reads the choice
        ApiConfig.init(app());
        assertEquals("http://127.0.0.1:9000", ApiConfig.baseUrl);
    }

    @Test
    public void emptyUrlOnlyCloses() {
        // Whitespace counts as empty: mode 1 and the user are kept and nothing restarts.
        dialog.urlInput.setText("  ");
        dialog.confirmButton.performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, settings().getTestMode());
        assertNotNull(settings().getUser());
        assertFalse(activity.isFinishing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }
}
