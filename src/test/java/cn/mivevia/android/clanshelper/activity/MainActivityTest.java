/*
 * Tests for the home screen. Each entry starts the right screen for the current state: no channel
 * picked, nobody signed in, or signed in. The silent update check reaches the stub backend, and
 * the lucky draw stores its minutes in settings and shows them on the screen. Settings and the
 * session change between clicks on the same activity, so each click acts on the state at the
 * moment it happens.
 */
package cn.mivevia.android.clanshelper.activity;

import static cn.mivevia.android.clanshelper.AppTestSupport.app;
import static cn.mivevia.android.clanshelper.AppTestSupport.settings;
import static cn.mivevia.android.clanshelper.AppTestSupport.startBackend;
import static cn.mivevia.android.clanshelper.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.TextView;

import cn.mivevia.android.clanshelper.app.R;
import cn.mivevia.android.clanshelper.bean.Local;
import cn.mivevia.android.clanshelper.bean.User;
import cn.mivevia.android.clanshelper.ui.RandomTextView;

import com.bytedance.bdtracker.RandomMinutesDialog;
import com.bytedance.bdtracker.SessionHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void entriesStartTheirScreens() throws Exception {
        BackendServer server = startBackend();
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // the silent update check reaches the backend
            waitUntil(() -> main.appUpdate != null);
            // The stub backend answers the update check with new version 2.
            assertEquals(2, main.appUpdate.getNewVersion());

            main.findViewById(R.id.tvChannel).performClick();
            assertEquals(PickChannelActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            // no channel yet: starting the game asks for one first
            main.findViewById(R.id.tvStartGame).performClick();
            // With no channel picked, the start entry leads to the channel picker, the same screen
            // as the channel entry.
            assertEquals(PickChannelActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

            settings().setChannelPkg("com.supercell.clashofclans");
            // nobody signed in: the sign-in comes first
            SessionHelper.setUser(null);
            main.findViewById(R.id.tvStartGame).performClick();
            // With a channel but no session, the start entry leads to SMS sign-in.
            assertEquals(SmsCodeLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            User user = new User();
            user.setUid("7");
            user.setToken("token-7");
            SessionHelper.setUser(user);
            Local local = new Local();
            // The saved lastState is the value passed to the history screen as its CODE_STATE
            // extra.
            local.setLastState(1);
            settings().setLocal(local);
            main.findViewById(R.id.tvHookHistory).performClick();
            Intent history = shadowOf(main).getNextStartedActivity();
            assertEquals(HookHistoryActivity.class.getName(), history.getComponent().getClassName());
            assertEquals(1, history.getIntExtra("CODE_STATE", -1));
            main.findViewById(R.id.tvMyGameData).performClick();
            assertEquals(MyCocActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            main.findViewById(R.id.tvStartGame).performClick();
            Intent game = shadowOf(main).getNextStartedActivity();
            assertEquals(InGameActivity.class.getName(), game.getComponent().getClassName());
            // With a channel and a session, the game starts and its intent carries the coordinator
            // address from the app's configuration.
            assertEquals("https://127.0.0.1:8443", game.getStringExtra("coordinator"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void luckyDrawStoresTheMinutes() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tvGoLuckyDraw).performClick();
        // The click on the lucky-draw entry must leave a showing RandomMinutesDialog as the latest
        // dialog.
        RandomMinutesDialog dialog = (RandomMinutesDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tvLuckyDraw).performClick();
        RandomTextView spinner = dialog.findViewById(R.id.randomTextView);
        // An offscreen 100x100 canvas gives the spinner somewhere to draw, and each draw advances
        // its animation.
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        // the spinner turns frame by frame until the draw's minutes come up
        for (int i = 0; i < 500 && dialog.isShowing(); i++) {
            // At most 500 rounds of 50 ms, or 25 seconds of looper time; the loop stops early once
            // the dialog closes.
            spinner.draw(canvas);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        int minutes = settings().getAdPlusMinutes();
        // The stored minutes lie between 10 and 59 inclusive and match the spinner's result.
        assertTrue(minutes >= 10 && minutes <= 59);
        assertEquals(minutes, spinner.getResult());
        // The home label must show the same number.
        assertTrue(((TextView) main.findViewById(R.id.tvAdPlusMinutes)).getText().toString().contains("" + minutes));
    }
}
