package platform;

import CalmeVo.GDX;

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

    /**
     * Shows a fullscreen ad when one is loaded and its cooldown has passed.
     */
    void showFullscreen();

    /**
     * Shows or hides the ad view, its centre at a point of the device screen.
     */
    void updateBanner(Boolean visible, float x, float y);

    void setMuted(boolean val);

    int getRemoteInt(String key, int defaultVal);

    String getRemoteString(String key, String defaultVal);

    /**
     * It forwards to getRemoteString, so implementations need only provide that.
     */
    default String getString(String key, String defaultVal) {
        return getRemoteString(key, defaultVal);
    }

    void activateExperiment(String experiment);

    boolean isExperimentActive(String experiment);

    /**
     * The experiment's variant goes to intCaller as a number, or to stringCaller when it is not
     * one.
     */
    void fetchExperimentVariant(String experiment, GDX.Runnable<Integer> intCaller, GDX.Runnable<String> stringCaller);

    /**
     * The device locale, "language_COUNTRY".
     */
    String getLocale();

    void logEvent(String name);

    boolean isNetworkConnected();

    /**
     * Opens the app's page in the store.
     */
    void rateApp();
}
