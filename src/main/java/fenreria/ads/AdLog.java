package fenreria.ads;

import android.util.Log;

/**
 * The ad SDK's debug and error log.
 */
public class AdLog {
    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    /**
     * The throwable is passed on so its stack trace is logged with the message.
     */
    public static void error(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
