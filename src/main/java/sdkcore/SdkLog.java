package sdkcore;

import android.util.Log;

/**
 * The SDK's log, one line per message under its tag.
 */
public class SdkLog {
    public static void log(String tag, String message) {
        // Every message goes out at info level.
        Log.i(tag, message);
    }
}
