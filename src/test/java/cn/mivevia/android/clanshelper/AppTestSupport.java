package cn.mivevia.android.clanshelper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.bytedance.bdtracker.ApiConfig;
import com.bytedance.bdtracker.AppSettings;
import com.bytedance.bdtracker.Injector;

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
