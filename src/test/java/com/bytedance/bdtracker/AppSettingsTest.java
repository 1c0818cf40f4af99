/*
 * Checks that the user and Local saved in AppSettings are read back by a later lookup, that
 * clearUser removes the user, and the defaults a fresh install starts with.
 */
package com.bytedance.bdtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import cn.mivevia.android.clanshelper.bean.Local;
import cn.mivevia.android.clanshelper.bean.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void userAndLocalSurviveANewInstance() {
        User user = new User();
        user.setUid("42");
        user.setToken("t-1");
        user.setPhone("13800000000");
        user.setRegistered(true);
        Local local = new Local();
        local.setRemainingTime(26700);
        local.setLastMillis(1565238902022L);
        // Values are written through one lookup and read through others, so the test holds whether
        // Injector hands back a cached instance or a new one.
        AppSettings settings = Injector.get(context, AppSettings.class);
        settings.setUser(user);
        settings.setLocal(local);

        AppSettings again = Injector.get(context, AppSettings.class);
        User read = again.getUser();
        assertEquals("42", read.getUid());
        assertEquals("t-1", read.getToken());
        assertEquals("13800000000", read.getPhone());
        assertEquals(true, read.isRegistered());
        assertEquals(26700, again.getLocal().getRemainingTime());
        assertEquals(1565238902022L, again.getLocal().getLastMillis());

        // Clearing through one lookup leaves a null user for the next.
        again.clearUser();
        assertNull(Injector.get(context, AppSettings.class).getUser());
    }

    @Test
    public void defaultsTheScreensRelyOn() {
        AppSettings settings = Injector.get(context, AppSettings.class);
        // On a fresh install: no starts counted, afterStart false so the splash shows the guide,
        // test mode 3, channel index -1 and no user.
        assertEquals(0, settings.getStartTimes());
        assertFalse(settings.isAfterStart());
        assertEquals(3, settings.getTestMode());
        assertEquals(-1, settings.getChannelIndex());
        assertNull(settings.getUser());
    }
}
