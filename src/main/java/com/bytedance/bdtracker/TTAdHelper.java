/*
 * Handles one-time setup of TTAdSdk and guarded access to its ad manager. initSdk, which init also
 * reaches, builds a config from the context, initializes the SDK and sets a static flag.
 * getAdManager throws until that flag is set, so init must run first.
 */
package com.bytedance.bdtracker;

import android.content.Context;

import cn.mivevia.android.clanshelper.app.R;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

public class TTAdHelper {

    /**
     * The flag is set only after TTAdSdk.init returns, so if init throws, the flag stays false and
     * a later call tries again.
     */
    public static boolean initialized;

    public static TTAdManager getAdManager() {
        if (!initialized) {
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }
        return TTAdSdk.getAdManager();
    }

    public static TTAdConfig buildConfig(Context context) {
        // Debug mode follows ApiConfig.debugMode as it stands when the config is built.
        return new TTAdConfig.Builder()
                .appId("YOUR_APP_ID")
                .useTextureView(false)
                .appName(context.getString(R.string.app_name))
                .titleBarTheme(1)
                .allowShowNotify(false)
                .allowShowPageWhenScreenLock(false)
                .debug(ApiConfig.debugMode)
                .directDownloadNetworkType(4, 3, 5)
                .supportMultiProcess(false)
                .needClearTaskReset()
                .build();
    }

    public static void initSdk(Context context) {
        if (!initialized) {
            TTAdSdk.init(context, buildConfig(context));
            initialized = true;
        }
    }

    public static void init(Context context) {
        initSdk(context);
    }

}
