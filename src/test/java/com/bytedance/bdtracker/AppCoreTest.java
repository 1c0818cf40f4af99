/*
 * Checks the addresses ApiConfig settles on, with and without a stored test URL, and that the
 * application restores the saved user into SessionHelper on create.
 */
package com.bytedance.bdtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import cn.mivevia.android.clanshelper.bean.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppCoreTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void apiConfigFollowsShippedConfigAndTestModeUrl() {
        // Without a stored URL, environment 3 uses port 8080 for the API and 8443 for the
        // coordinator, both on 127.0.0.1.
        assertEquals("http://127.0.0.1:8080", ApiConfig.baseUrl);
        assertEquals("127.0.0.1:8443", ApiConfig.coordinatorUrl);
        assertEquals(3, ApiConfig.env);

        AppSettings settings = Injector.get(app, AppSettings.class);
        settings.setTestModeUrl("http://localhost:9000");
        // A stored test URL becomes both the base and the service URL, and the coordinator keeps
        // port 8443 on that URL's host.
        ApiConfig.init(app);
        assertEquals("http://localhost:9000", ApiConfig.baseUrl);
        assertEquals("http://localhost:9000", ApiConfig.serviceUrl);
        assertEquals("localhost:8443", ApiConfig.coordinatorUrl);

        // only environment 3 takes the stored URL
        settings.setTestMode(1);
        ApiConfig.init(app);
        assertEquals(1, ApiConfig.env);
        assertEquals("http://127.0.0.1:8080", ApiConfig.baseUrl);
    }

    @Test
    public void sessionIsRestoredAtApplicationStart() {
        // The session is empty until onCreate, run again here, restores the user saved in the
        // settings.
        assertNull(SessionHelper.getUser());
        User user = new User();
        user.setUid("7");
        user.setToken("token-7");
        Injector.get(app, AppSettings.class).setUser(user);

        app.onCreate();
        assertEquals("7", SessionHelper.getUser().getUid());
        assertEquals("token-7", SessionHelper.getUser().getToken());
    }
}
