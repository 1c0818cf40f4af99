/*
 * Sets up the process-wide pieces at start: the configuration, the OkGo HTTP client, the signed-in
 * user and the ad helper.
 */
package cn.mivevia.android.clanshelper.app;

import android.app.Application;

import com.bytedance.bdtracker.ApiConfig;
import com.bytedance.bdtracker.AppSettings;
import com.bytedance.bdtracker.Injector;
import com.bytedance.bdtracker.SessionHelper;
import com.bytedance.bdtracker.TTAdHelper;
import com.lzy.okgo.OkGo;

public class ClansHelperApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before any screen exists, so baseUrl, coordinatorUrl and channelNames are filled by
        // the time MainActivity reads them.
        ApiConfig.init(this);
        OkGo.getInstance().init(this);
        // Restores the stored user into SessionHelper, which MainActivity's signedIn checks
        // against.
        SessionHelper.setUser(Injector.get(this, AppSettings.class).getUser());
        TTAdHelper.init(this);
    }
}
