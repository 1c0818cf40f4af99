package cn.mivevia.android.clanshelper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.mivevia.android.clanshelper.bean.User;

import com.alibaba.fastjson.JSONObject;
import com.bytedance.bdtracker.ApiConfig;
import com.bytedance.bdtracker.AppSettings;
import com.bytedance.bdtracker.Injector;
import com.bytedance.bdtracker.SessionHelper;

import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

import stub.backend.BackendServer;

/**
 * Starts the backend stand-in on a free port and points the app at it, as the test-mode URL does.
 */
public class AppTestSupport {

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static AppSettings settings() {
        return Injector.get(app(), AppSettings.class);
    }

    public static BackendServer startBackend() throws Exception {
        BackendServer server = BackendServer.start(0);
        settings().setTestModeUrl(server.baseUrl());
        ApiConfig.init(app());
        return server;
    }

    /** The text of the activity's TextView with this id. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs the main looper until the condition holds, as answers arrive from other threads. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!condition.call()) {
            throw new AssertionError("timed out");
        }
    }

    /** Signs the phone's user in: made on the backend stand-in, then set as the app's session. */
    public static User signIn(BackendServer server, String phone) {
        JSONObject u = server.user(phone);
        User user = new User();
        user.setUid(u.getString("uid"));
        user.setToken(u.getString("token"));
        user.setPhone(phone);
        user.setRegistered(true);
        SessionHelper.setUser(user);
        return user;
    }

    /** Lays the view out on a tall screen, so that a list binds all its rows. */
    public static <T extends View> T laidOut(T view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 5000);
        return view;
    }
}
