/*
 * End-to-end tests for the game screen against two local stubs. The backend serves the user and
 * stores saves; the coordinator speaks the socket signalling and the WebRTC offer and answer, and
 * logs every message it receives. setUp goes through the home screen to get the real launch
 * intent, then waits for the answer SDP and for the loading dialog to clear. The tests check
 * forwarded touches scaled to the stream, orientation following the stream, the draggable return
 * button, notice dialogs, the idle timeout and a dropped connection. stop destroys the activity
 * before stopping the coordinator, so that the socket close still reaches the stub.
 */
package cn.mivevia.android.clanshelper.activity;

import static cn.mivevia.android.clanshelper.AppTestSupport.settings;
import static cn.mivevia.android.clanshelper.AppTestSupport.startBackend;
import static cn.mivevia.android.clanshelper.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.mivevia.android.clanshelper.app.R;
import cn.mivevia.android.clanshelper.bean.User;

import com.alibaba.fastjson.JSONObject;
import com.bytedance.bdtracker.ApiConfig;
import com.bytedance.bdtracker.SessionHelper;

import io.socket.client.IO;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.webrtc.VideoFrame;

import stub.backend.BackendServer;
import stub.coordinator.CoordinatorServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w540dp-h960dp-mdpi")
public class InGameActivityTest {
    private BackendServer backend;
    private CoordinatorServer coordinator;
    private ActivityController<InGameActivity> controller;
    private InGameActivity game;
    private JSONObject user;

    /** Signed in, channel picked, home's start-game entry: the game connects and gets its room. */
    @Before
    public void startGameFromHome() throws Exception {
        backend = startBackend();
        coordinator = CoordinatorServer.start(0);
        // The stub serves TLS with its own certificate, so socket.io gets a client that accepts it
        // for both websocket and HTTP calls.
        OkHttpClient trusting = coordinator.trustingClient();
        IO.setDefaultOkHttpWebSocketFactory(trusting);
        IO.setDefaultOkHttpCallFactory(trusting);
        // the configured coordinator, on the free port
        ApiConfig.coordinatorUrl = "127.0.0.1:" + coordinator.port();
        user = backend.user("13800138000");
        User signedIn = new User();
        signedIn.setUid(user.getString("uid"));
        signedIn.setToken(user.getString("token"));
        SessionHelper.setUser(signedIn);
        settings().setChannelPkg("com.supercell.clashofclans");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tvStartGame).performClick();
        // The game starts from the exact intent the home screen produced, so its extras are the
        // ones the app sends.
        controller = Robolectric.buildActivity(InGameActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        game = controller.get();
        // setUp ends once the coordinator has logged an SDP message and the loading dialog is
        // gone.
        waitUntil(() -> logged("msg {sdp=") && game.loadingDialog == null);
    }

    @After
    public void stop() {
        // controller is null when a test has already destroyed the activity itself.
        if (controller != null) {
            controller.destroy();
        }
        if (coordinator != null) {
            coordinator.stop();
        }
        backend.stop();
    }

    @Test
    public void playsAgainstTheCoordinator() throws Exception {
        // The coordinator logs the hello with the user's uid and the game, and assigns room-1.
        assertTrue(logged("hello_user3 user " + user.getString("uid") + " game com.supercell.clashofclans -> room-1"));
        assertTrue(logged("register {roomid=room-1, clientid=1111111}"));
        // the answer to the offer
        assertTrue(logged("msg {sdp=v=0") && coordinator.log.toString().contains(", type=answer}"));

        // 540x960 shows the 720x1280 stream at 0.75
        touch(MotionEvent.ACTION_DOWN, 300, 600);
        touch(MotionEvent.ACTION_MOVE, 303, 612);
        touch(MotionEvent.ACTION_UP, 303, 612);
        // Each point is divided by 0.75: 300,600 becomes 400,800 and 303,612 becomes 404,816. The
        // test waits for the up event because touches travel over the data channel asynchronously.
        waitUntil(() -> logged("datachannel touch>Touch end:0,404,816"));
        assertTrue(logged("datachannel touch>Touch start:0,400,800"));
        assertTrue(logged("datachannel touch>Touch move:0,404,816"));

        // the stream turns landscape: rotation "1"
        game.peerClient.rotationWatcher.onFrame(new VideoFrame(1280, 720));
        waitUntil(() -> game.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // the device turns; a second later the return button's guide shows, the first time only
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        // 1100 ms of idle main looper passes the one-second delay before the guide appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(game.guideOverlay != null && !settings().isGuideGameReturn());

        // the return button is dragged; a tap on it leaves the game
        View back = game.findViewById(R.id.ivGoBack);
        int left = back.getLeft();
        int top = back.getTop();
        // The events use the button's own coordinates, so moving from 10,10 to 4,40 is a drag of
        // -6 across and +30 down.
        back.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        back.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 4, 40, 0));
        back.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 4, 40, 0));
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) back.getLayoutParams();
        // The new margins are clamped: left to no less than 0, top to no more than maxY.
        assertEquals(Math.max(0, left - 6), params.leftMargin);
        assertEquals(Math.min(game.maxY, top + 30), params.topMargin);
        assertFalse(game.isFinishing());
        // This pair of events shifts by only five pixels between down and up, and the game still
        // closes, so it is taken as a tap, not a drag.
        back.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
        back.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 55, 45, 0));
        assertTrue(game.isFinishing());
    }

    @Test
    public void noticesShowTheirDialogsAndTheSaveIsSent() throws Exception {
        // A queue_size notice carries a code and a count, and it shows as a toast with that count.
        Map<String, Object> queue = new HashMap<>();
        queue.put("code", 0);
        queue.put("data", Collections.singletonMap("count", 3));
        coordinator.send("queue_size", queue);
        waitUntil(() -> "排队数量3".equals(ShadowToast.getTextOfLatestToast()));

        String tooMany = game.getString(R.string.online_people_too_many);
        coordinator.send("getout", "kicked");
        // getout shows the too-many-online dialog; no_free_android shows the same text with [8]
        // appended.
        waitUntil(() -> dialogText().equals(tooMany));
        coordinator.send("no_free_android", "all phones busy");
        waitUntil(() -> dialogText().equals(tooMany + "[8]"));

        // graceful_delete makes the app ask the backend to save this user's game, then shows the
        // closing message.
        coordinator.send("graceful_delete", Collections.singletonMap("msg", "maintenance"));
        waitUntil(() -> backend.savedGames.containsKey(user.getString("uid")));
        assertEquals("com.supercell.clashofclans", backend.savedGames.get(user.getString("uid")));
        assertEquals("服务器繁忙，即将退出，并自动保存您的数据。", dialogText());

        Map<String, Object> clientMsg = new HashMap<>();
        clientMsg.put("gamePkg", "com.supercell.clashofclans");
        clientMsg.put("isNewUser", true);
        coordinator.send("client_msg", clientMsg);
        // For a new user, client_msg shows the first-play hint, which is compared as the plain
        // text of its HTML string.
        String firstLogin = Html.fromHtml(game.getString(R.string.play_game_hint_html_text)).toString();
        waitUntil(() -> dialogText().equals(firstLogin));
    }

    @Test
    public void idleGameWarnsAtFiveSecondsThenCloses() {
        // With no touches, 35.5 seconds of main-looper time bring up the countdown at 5 seconds,
        // and six more seconds close the game.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(35500));
        assertEquals(String.format(game.getString(R.string.close_in_game_hint_format), 5), dialogText());
        assertFalse(game.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(game.isFinishing());
    }

    @Test
    public void aDroppedConnectionClosesTheGameAndItsCoordinatorSocket() throws Exception {
        // Calls the disconnect callback directly, as the peer client would. The idle runs whatever
        // the callback posted to the main thread.
        game.onDisconnected(game.peerClient);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.isFinishing());
        // Destroying the activity closes its coordinator socket, which the stub logs as
        // disconnect. controller is cleared so that stop does not destroy the activity a second
        // time.
        controller.destroy();
        controller = null;
        waitUntil(() -> logged("disconnect"));
    }

    private String dialogText() {
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tvMessage);
        // If the latest dialog has no tvMessage view, its text counts as empty.
        return message == null ? "" : message.getText().toString();
    }

    private void touch(int action, float x, float y) {
        // Each call sends one event to the game's touch view, with zero times.
        game.findViewById(R.id.gameTouchView).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /**
     * True when any coordinator log line starts with the given text.
     */
    private boolean logged(String start) {
        for (String line : coordinator.log) {
            if (line.startsWith(start)) {
                return true;
            }
        }
        return false;
    }
}
