package com.bytedance.bdtracker;

import android.text.TextUtils;
import android.util.Log;

/**
 * Gates Android log output on a static threshold. The default of INFO suppresses verbose and debug
 * output until setLogLevel lowers it. Debug tags get a "Downloader-" prefix through buildTag,
 * while verbose tags are passed on unchanged.
 */
public class DownloaderLogger {

    public static int logLevel = Log.INFO;

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static String buildTag(String tag) {
        // For example "net" becomes "Downloader-net", and a null or empty tag becomes
        // "DownloaderLogger".
        if (!TextUtils.isEmpty(tag)) {
            return "Downloader-" + tag;
        } else {
            return "DownloaderLogger";
        }
    }

    public static boolean isDebugEnabled() {
        return logLevel <= Log.DEBUG;
    }

    public static void verbose(String tag, String msg) {
        if (msg == null) {
            return;
        }
        if (logLevel <= Log.VERBOSE) {
            Log.v(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (msg == null) {
            return;
        }
        if (logLevel <= Log.DEBUG) {
            Log.d(buildTag(tag), msg);
        }
    }

    public static void debugDefault(String msg) {
        // debug runs the tag through buildTag, so the final tag is "Downloader-DownloaderLogger".
        debug("DownloaderLogger", msg);
    }

}
