package initializer;

import android.content.Context;

/**
 * Class holds the stored state of sdk. If state is initialized, sdk won't be reinitialized.
 */
public final class SdkInitializer {

    public static InitState state = new InitState();

    public static void init(Context context) {
        // The application context is stored, so that a short-lived Activity passed in is not kept
        // alive.
        state.initialize(context.getApplicationContext());
    }

    public static boolean isInitialized() {
        return state.isInitialized();
    }
}
