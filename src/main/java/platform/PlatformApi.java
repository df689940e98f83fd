package platform;

/**
 * What the game asks of the device it runs on; ads2.PlatformBridge is the Android side.
 */
public interface PlatformApi {
    interface AdCallback {
        void OnEvent(boolean result);
    }

    /**
     * Shows the app-open ad when one is due; the callback gets the answer either way.
     */
    void showAppOpen(AdCallback cb);

    String getRemoteString(String key, String defaultVal);

    /**
     * The device locale, "language_COUNTRY".
     */
    String getLocale();

    void logEvent(String name);

    boolean isNetworkConnected();

    /**
     * Moves the ad view to a point of the device screen.
     */
    void moveTo(boolean visible, float x, float y);

    /**
     * Opens the store page to rate the game.
     */
    void rateApp();

    /**
     * Shows the full-screen ad when one is due.
     */
    void showFullscreen();
}
