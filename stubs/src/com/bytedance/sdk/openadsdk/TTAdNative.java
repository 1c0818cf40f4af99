// Plain stand-in for the Pangle ad SDK that serves no ads: every load ends in an error.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

/** Each splash load reports "no ad" to the listener on the main thread, never an ad. */
public final class TTAdNative {

    /** Error code passed to onError: no ad is available. */
    private static final int NO_AD = -1;

    TTAdNative() {
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public void loadSplashAd(final AdSlot slot, final SplashAdListener listener, int timeoutMs) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(NO_AD, "no ad for slot " + slot.getCodeId() + ": this build serves no ads");
            }
        });
    }
}
