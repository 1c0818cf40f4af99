// Plain stand-in for the Bugly crash reporting SDK: logs caught exceptions, sends nothing.
package com.tencent.bugly.crashreport;

import android.util.Log;

/** Caught exceptions handed over for reporting are written to the warning log. */
public final class CrashReport {

    private static final String TAG = "CrashReport";

    private CrashReport() {
    }

    public static void postCatchedException(Throwable throwable) {
        Log.w(TAG, "caught exception", throwable);
    }
}
