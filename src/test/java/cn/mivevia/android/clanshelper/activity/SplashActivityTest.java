/*
 * Checks where the splash screen sends the app from stored start settings: the guide until
 * afterStart is set, else the main screen, with the start count and last ad time deciding whether
 * an ad is requested first.
 */
package cn.mivevia.android.clanshelper.activity;

import static cn.mivevia.android.clanshelper.AppTestSupport.settings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.bytedance.bdtracker.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Runs the splash through resume and the main looper until idle, then returns the intent it
     * started next, or null if it started none.
     */
    private Intent launch() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstRunGoesToTheGuide() {
        assertEquals(GuideActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void firstThreeStartsSkipTheAd() {
        // Past the guide, a count of 0 is still an ad-free start: the count goes to 1 and no ad
        // time is stored.
        settings().setAfterStart(true);
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
        assertEquals(1, settings().getStartTimes());
        assertEquals(0, settings().getLastStartAdTime());
    }

    @Test
    public void laterStartTriesOneAdPerFourHours() {
        AppSettings settings = settings();
        settings.setAfterStart(true);
        settings.setStartTimes(3);
        // An ad time one hour back is too recent, so it stays as set.
        long recent = System.currentTimeMillis() - 3600 * 1000;
        settings.setLastStartAdTime(recent);
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
        assertEquals(recent, settings.getLastStartAdTime());

        // Five hours back no longer blocks the ad, so its time becomes now; the count stays 3
        // through both launches.
        settings.setLastStartAdTime(System.currentTimeMillis() - 5 * 3600 * 1000);
        // the ad is requested; none comes, and the error sends the app home
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
        assertTrue(System.currentTimeMillis() - settings.getLastStartAdTime() < 60000);
        assertEquals(3, settings.getStartTimes());
    }
}
