/*
 * Wraps Android logging behind ApiConfig.debugMode. There are short methods that log under this
 * class's tag, methods that take a caller's tag, and writeLog, which also appends timestamped
 * lines to a text file on external storage. init must run before writeLog to set logFile. Until
 * then, writeLog logs an error message and skips the file.
 */
package cn.mivevia.android.clanshelper.utils;

import android.content.Context;
import android.util.Log;

import com.bytedance.bdtracker.ApiConfig;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Every method here does nothing unless ApiConfig.debugMode is true.
 */
public class MyLog {
    public static final String TAG = MyLog.class.getSimpleName();

    public static File logFile;

    /**
     * logFile stays null when ApiConfig.debugMode is false or the directory check fails. writeLog then logs only
     * to logcat.
     */
    public static void init(Context context) {
        if (!ApiConfig.debugMode) {
            return;
        }
        // The directory is built from CommonUtil.getSdcardPath. The file is only set when
        // CommonUtil.checkDirs reports success for that path.
        String path = CommonUtil.getSdcardPath(context)
                + File.separator + "YunMaoWan"
                + File.separator + "log";

        if (CommonUtil.checkDirs(path)) {
            logFile = new File(path + File.separator + "yunmaowan.txt");
        }
    }

    /**
     * 测试日志打印
     *
     * @param message 测试日志传入.
     */
    public static void print(String message) {
        if (ApiConfig.debugMode) {
            Log.d(TAG, message);
        }
    }

    /**
     * e测试日志打印
     *
     * @param message 测试日志传入.
     */
    public static void e(String message) {
        if (ApiConfig.debugMode) {
            Log.e(TAG, message);
        }
    }

    /**
     * 测试日志打印
     *
     * @param message 测试日志传入.
     */
    public static void d(String message) {
        if (ApiConfig.debugMode) {
            Log.d(TAG, message);
        }
    }

    /**
     * 测试日志打印
     *
     * @param message 测试日志传入.
     */
    public static void i(String message) {
        if (ApiConfig.debugMode) {
            Log.i(TAG, message);
        }
    }

    /**
     * 测试日志打印
     *
     * @param exception 传入异常.
     */
    public static void printError(Exception exception) {
        if (ApiConfig.debugMode) {
            // Writes to standard error rather than through the Log class, so no tag is attached.
            exception.printStackTrace();
        }
    }

    public static void debug(String tag, String message) {
        if (ApiConfig.debugMode) {
            Log.d(tag, message);
        }
    }

    public static void info(String tag, String message) {
        if (ApiConfig.debugMode) {
            Log.i(tag, message);
        }
    }

    public static void error(String tag, String message) {
        if (ApiConfig.debugMode) {
            Log.e(tag, message);
        }
    }

    public static void writeLog(String message) {
        writeLog(message, false);
    }

    /**
     * The message always goes to logcat first, as an error or a debug line, so it still shows
     * there when logFile is null.
     */
    public static void writeLog(String message, boolean error) {
        if (!ApiConfig.debugMode) {
            return;
        }
        if (error) {
            e(message);
        } else {
            print(message);
        }
        if (logFile == null) {
            e("请初始化log打印");
            return;
        }

        // Each entry is one line: the text from CommonUtil.getStringDateTime, a space, then the
        // message.
        String line = CommonUtil.getStringDateTime() + " " + message + "\n";

        FileWriter fw = null;

        try {
            // Opening in append mode adds each entry to the end of the file instead of truncating
            // it.
            fw = new FileWriter(logFile, true);
            BufferedWriter bw = new BufferedWriter(fw);
            bw.write(line);
            // Closing bw also closes fw. The finally block closes fw again, which covers the case
            // where write throws before this line.
            bw.close();
        } catch (IOException e) {
            e.printStackTrace();
            printError(e);
        } finally {
            try {
                if (fw != null) fw.close();
            } catch (IOException ignored) {
            }
        }
    }
}
