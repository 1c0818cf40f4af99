/*
 * Tests for the guide screen. Entering the app is gated on the phone-state permission, and the
 * next button and the page dots move the pager and keep the dots in step. The permission flow is
 * driven by hand: the grant goes through the shadow application, then onRequestPermissionsResult
 * is called directly, because Robolectric shows no real prompt to answer.
 */
package cn.mivevia.android.clanshelper.activity;

import static cn.mivevia.android.clanshelper.AppTestSupport.app;
import static cn.mivevia.android.clanshelper.AppTestSupport.settings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Test
    public void grantedPermissionLetsEnterGoHome() {
        ActivityController<GuideActivity> controller = Robolectric.buildActivity(GuideActivity.class).setup();
        GuideActivity guide = controller.get();
        // opening the guide asks for the phone state; without it, enter asks again
        assertEquals(Manifest.permission.READ_PHONE_STATE,
                shadowOf(guide).getLastRequestedPermission().requestedPermissions[0]);
        // the system's permission prompt
        shadowOf(guide).getNextStartedActivity();
        // Without the grant, enter starts no screen and leaves the after-start flag unset.
        guide.enterButton.performClick();
        assertNull(shadowOf(guide).getNextStartedActivity());
        assertFalse(settings().isAfterStart());

        // The grant is made on the application before the callback, so that any later permission
        // check by the activity sees it as granted.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        guide.onRequestPermissionsResult(GuideActivity.REQUEST_CODE,
                new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_GRANTED});
        guide.enterButton.performClick();
        // A granted enter records that the start has happened, opens the main screen and finishes
        // the guide.
        assertTrue(settings().isAfterStart());
        assertEquals(MainActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void nextAndDotsMovePages() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // A dot's enabled state marks the current page: only the current page's dot is enabled.
        assertTrue(guide.indicators[0].isEnabled());
        guide.nextButton.performClick();
        assertEquals(1, guide.viewPager.getCurrentItem());
        assertTrue(guide.indicators[1].isEnabled());
        assertFalse(guide.indicators[0].isEnabled());

        // A dot jumps straight to its page. On page 3 the next button is hidden, and a click on it
        // leaves the pager where it is.
        guide.indicators[3].performClick();
        assertEquals(3, guide.viewPager.getCurrentItem());
        assertEquals(View.GONE, guide.nextButton.getVisibility());
        guide.nextButton.performClick();
        assertEquals(3, guide.viewPager.getCurrentItem());
    }
}
