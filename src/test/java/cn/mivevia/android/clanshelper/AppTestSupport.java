package cn.mivevia.android.clanshelper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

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

    /** Signs the app in as the backend stand-in's user of this phone. */
    public static void signIn(BackendServer server, String phone) {
        JSONObject account = server.user(phone);
        User user = new User();
        user.setUid(account.getString("uid"));
        user.setToken(account.getString("token"));
        user.setPhone(phone);
        user.setRegistered(true);
        SessionHelper.setUser(user);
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
}
