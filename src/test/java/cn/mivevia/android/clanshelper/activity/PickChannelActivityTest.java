/*
 * Checks that tapping a row in PickChannelActivity's channel list saves that channel's index and
 * code in the settings, posts a channel EventMsg and opens MainActivity with the new channel name.
 * The test registers itself on the default EventBus only around the click and unregisters in
 * finally, so events holds only what the click posted.
 */
package cn.mivevia.android.clanshelper.activity;

import static cn.mivevia.android.clanshelper.AppTestSupport.settings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.mivevia.android.clanshelper.app.R;
import cn.mivevia.android.clanshelper.bean.EventMsg;

import com.bytedance.bdtracker.ApiConfig;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PickChannelActivityTest {
    /**
     * Filled by onEvent only while the test is registered on the bus.
     */
    private final List<EventMsg> events = new ArrayList<>();

    @Subscribe
    public void onEvent(EventMsg msg) {
        events.add(msg);
    }

    @Test
    public void pickStoresTheChannelAndGoesHome() {
        PickChannelActivity activity = Robolectric.buildActivity(PickChannelActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Both specs of 0 mean UNSPECIFIED with size 0; with the fixed layout after it, the
        // assertion expects one row for each channel name.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(ApiConfig.channelNames.length, list.getChildCount());
        assertEquals(ApiConfig.channelNames[1], ((TextView) list.getChildAt(1)).getText().toString());

        EventBus.getDefault().register(this);
        try {
            // Row 1 is tapped, so each check below expects index 1.
            list.getChildAt(1).performClick();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals(1, settings().getChannelIndex());
        assertEquals(ApiConfig.channelCodes[1], settings().getChannelPkg());
        assertEquals(EventMsg.MSG_CHANNEL, events.get(0).getMsgWhat());
        assertEquals(1, events.get(0).getValue());

        // The intent the click started is fed into a new MainActivity to see what home shows
        // afterwards.
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        // Idling the main looper runs work posted to it before tvChannel is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((TextView) main.findViewById(R.id.tvChannel)).getText().toString().contains(ApiConfig.channelNames[1]));
    }
}
