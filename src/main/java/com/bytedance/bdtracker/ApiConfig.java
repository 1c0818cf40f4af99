/*
 * Static configuration that init fills once at application start. It reads the build mode, debug
 * flag, environment, server addresses and channel arrays from resources, and in a test build the
 * environment and address also come from AppSettings. env picks one element from each address
 * array, and the other screens read these fields directly.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;

import cn.mivevia.android.clanshelper.app.R;

/**
 * Addresses and flags of the app, read from the shipped config; in a test build (mode not 0)
 * the environment and URL chosen in TestModeDialog take over.
 */
public class ApiConfig {
    /**
     * 0 is the release setting; any other value lets the stored test mode choose env.
     */
    public static int mode;
    /**
     * A 1-based environment number used to index the address arrays; it is always 1 when mode is
     * 0.
     */
    public static int env;
    public static boolean debugMode;
    public static String baseUrl;
    public static String serviceUrl;
    public static String payUrl;
    public static String coordinatorUrl;
    public static String turnInfo;
    /**
     * Indexed by the channel index kept in settings; MainActivity checks the index against this
     * array's length.
     */
    public static String[] channelNames;
    public static String[] channelCodes;

    public static void init(Context context) {
        Resources res = context.getResources();
        AppSettings settings = Injector.get(context, AppSettings.class);
        mode = res.getInteger(R.integer.config_mode);
        debugMode = res.getBoolean(R.bool.config_debug);
        // The stored test mode must lie between 1 and the length of the address arrays. For
        // example, mode 1 with test mode 3 reads element 2 of each array.
        env = mode == 0 ? 1 : settings.getTestMode();
        baseUrl = res.getStringArray(R.array.config_base_urls)[env - 1];
        coordinatorUrl = res.getStringArray(R.array.config_coordinators)[env - 1];
        String testModeUrl = settings.getTestModeUrl();
        if (mode != 0 && env == 3 && !TextUtils.isEmpty(testModeUrl)) {
            baseUrl = testModeUrl;
            // Keeps the configured port and takes the host from the test URL. A test URL with host
            // h and a coordinator ending in ":8000" gives "h:8000". The configured coordinator
            // must contain a colon.
            coordinatorUrl = Uri.parse(testModeUrl).getHost() + coordinatorUrl.substring(coordinatorUrl.lastIndexOf(':'));
        }
        // Service and pay calls share the base address, including a test override.
        serviceUrl = baseUrl;
        payUrl = baseUrl;
        turnInfo = res.getString(R.string.config_turn_info);
        channelNames = res.getStringArray(R.array.channel_names);
        channelCodes = res.getStringArray(R.array.channel_codes);
    }
}
