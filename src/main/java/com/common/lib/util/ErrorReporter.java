/*
 * All four methods end in Logger.log as "report[tag] message", so they print nothing while
 * Logger's showLog is off. The variants differ only in name.
 */
package com.common.lib.util;

/** Reports an error, event or figure under a tag to the SDK's log. */
public class ErrorReporter {

    public static void report(String message, String tag) {
        Logger.log("report[" + tag + "] " + message);
    }

    public static void reportError(String message, String tag) {
        report(message, tag);
    }

    public static void reportEvent(String message, String tag) {
        report(message, tag);
    }

    public static void reportStat(String message, String tag) {
        report(message, tag);
    }
}
