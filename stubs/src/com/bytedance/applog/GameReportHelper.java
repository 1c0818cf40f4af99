// Plain stand-in for the AppLog game event SDK (not served): sends nothing anywhere, only logs.
package com.bytedance.applog;

import android.util.Log;

/** Purchase events are written to the debug log and go nowhere else. */
public final class GameReportHelper {

    private GameReportHelper() {
    }

    public static void onEventPurchase(String type, String name, String contentId, int num, String channel,
                                       String currency, boolean success, int amount) {
        Log.d("GameReportHelper", "purchase " + type + " " + name + " " + contentId + " x" + num + " "
                + channel + " " + currency + amount + (success ? " ok" : " failed"));
    }
}
