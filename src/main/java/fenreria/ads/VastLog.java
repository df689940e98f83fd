/*
 * Sends warnings and errors to Android's Log with the fixed tag "VAST", writing each message as
 * "tag-msg". The debug and info methods produce no output.
 */
package fenreria.ads;

import android.util.Log;

public class VastLog {
    public static void logError(String tag, String msg) {
        Log.e(LOG_PREFIX, tag + "-" + msg);
    }

    public static void logError(String tag, String msg, Throwable e) {
        Log.e(LOG_PREFIX, tag + "-" + msg, e);
    }

    public static void logDebug(String tag, String msg) {
    }

    public static void logWarning(String tag, String msg) {
        Log.w(LOG_PREFIX, tag + "-" + msg);
    }

    public static void logWarning(String tag, String msg, Throwable e) {
        Log.w(LOG_PREFIX, tag + "-" + msg, e);
    }

    public static void logInfo(String tag, String msg) {
    }

    /**
     * Used as the Android log tag, while the caller's tag becomes the first part of the message
     * text.
     */
    private static final String LOG_PREFIX = "VAST";
}
