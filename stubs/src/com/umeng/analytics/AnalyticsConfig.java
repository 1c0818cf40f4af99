// Plain stand-in for the Umeng analytics SDK: reads the build channel from the manifest.
package com.umeng.analytics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/** The channel comes from the application's UMENG_CHANNEL meta-data, or "official" without it. */
public final class AnalyticsConfig {

    private static final String CHANNEL_KEY = "UMENG_CHANNEL";
    private static final String DEFAULT_CHANNEL = "official";

    private AnalyticsConfig() {
    }

    @SuppressWarnings("deprecation") // Bundle.get: the value may be a String or a number
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                // The manifest parser stores a purely numeric value as a number, not a String.
                Object value = info.metaData.get(CHANNEL_KEY);
                if (value != null && !value.toString().trim().isEmpty()) {
                    return value.toString().trim();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Fall through to the default.
        }
        return DEFAULT_CHANNEL;
    }
}
