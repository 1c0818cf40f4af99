// Plain stand-in for the Pangle ad SDK that serves no ads: SDK entry point.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

/** Nothing to set up, since no ad is ever requested; the manager is always available. */
public final class TTAdSdk {

    private static final TTAdManager MANAGER = new TTAdManager();

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig config) {
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
