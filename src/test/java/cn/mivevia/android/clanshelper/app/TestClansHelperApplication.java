package cn.mivevia.android.clanshelper.app;

import com.lzy.okgo.OkGo;

import java.lang.reflect.Method;

import org.robolectric.TestLifecycleApplication;

/**
 * The app under test: after each test it cancels the HTTP calls still under way, so that a late
 * answer reaches no screen of the next test.
 */
public class TestClansHelperApplication extends ClansHelperApplication implements TestLifecycleApplication {

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        OkGo.getInstance().getOkHttpClient().dispatcher().cancelAll();
    }
}
