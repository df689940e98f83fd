package util;

import com.badlogic.gdx.Gdx;

/**
 * Records what players do. Events go to the application log as "event key=value ...".
 */
public final class Analytics {
    private Analytics() {
    }

    /**
     * @param keyValuePairs alternating parameter names and values
     */
    public static void logEvent(String event, Object... keyValuePairs) {
        StringBuilder line = new StringBuilder(event);
        // A trailing name without a value is dropped: ("buy", "tile", 5, "x") logs "buy tile=5".
        // With no pairs, only the event is logged.
        for (int i = 0; i + 1 < keyValuePairs.length; i += 2) {
            line.append(' ').append(keyValuePairs[i]).append('=').append(keyValuePairs[i + 1]);
        }
        Gdx.app.log("Analytics", line.toString());
    }
}
