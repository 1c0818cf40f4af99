/*
 * Checks that CommonUtil.openUrl starts WebviewActivity, and that the activity built from that
 * same intent loads the URL unchanged into its web view, query string included.
 */
package cn.mivevia.android.clanshelper.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cn.mivevia.android.clanshelper.utils.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebviewActivityTest {

    @Test
    public void openUrlShowsThePage() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        CommonUtil.openUrl(from, "http://127.0.0.1:8080/InviteRegister/index.html?UserId=7");
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), intent.getComponent().getClassName());
        // Building from the captured intent hands the new activity whatever openUrl put in it.
        WebviewActivity activity = Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
        assertEquals("http://127.0.0.1:8080/InviteRegister/index.html?UserId=7",
                shadowOf(activity.webView).getLastLoadedUrl());
    }
}
