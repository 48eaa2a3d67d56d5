/*
 * Every overload funnels into log(String), which prints at debug level under CommonSDK only while
 * showLog is true. The tag variants just prefix the tag and a space.
 */
package com.common.lib.util;

import android.util.Log;

/** The SDK's log, on unless the manifest's SHOW_LOG is 0. */
public class Logger {
    private static final String TAG = "CommonSDK";
    /**
     * Starts as true, so messages logged before setShowLog is called are printed.
     */
    private static boolean showLog = true;

    public static void setShowLog(boolean show) {
        showLog = show;
    }

    public static void log(String message) {
        if (showLog) {
            // String.valueOf turns a null message into the text "null".
            Log.d(TAG, String.valueOf(message));
        }
    }

    public static void log(String tag, String message) {
        log(tag + " " + message);
    }

    public static void debug(String tag, String message) {
        log(tag + " " + message);
    }

    public static void info(String tag, String message) {
        log(tag + " " + message);
    }

    public static void logWithTag(String tag, String message) {
        log(tag + " " + message);
    }

    public static void logMessage(String message) {
        log(message);
    }
}
