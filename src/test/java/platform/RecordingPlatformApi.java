package platform;

import CalmeVo.GDX;

import java.util.List;

/**
 * The device side for tests of the older build: no ads, no network, the defaults of every remote
 * setting; logged events go to the list, and a full-screen ad shows as "replay".
 */
public class RecordingPlatformApi implements PlatformApi {
    /**
     * Shared with the test, which reads the calls back in order.
     */
    private final List<String> events;

    public RecordingPlatformApi(List<String> events) {
        this.events = events;
    }

    /**
     * Reports at once, on the caller's thread, that no app-open ad was shown.
     */
    public void showAppOpen(AdCallback cb) { cb.OnEvent(false); }
    /**
     * Full-screen ads are recorded under the name the tests look for.
     */
    public void showFullscreen() { events.add("replay"); }
    public void updateBanner(Boolean visible, float x, float y) { }
    public void setMuted(boolean val) { }
    /**
     * Remote settings always return the caller's default.
     */
    public int getRemoteInt(String key, int defaultVal) { return defaultVal; }
    public String getRemoteString(String key, String defaultVal) { return defaultVal; }
    public void activateExperiment(String experiment) { }
    public boolean isExperimentActive(String experiment) { return false; }
    /**
     * Never calls either callback.
     */
    public void fetchExperimentVariant(String experiment, GDX.Runnable<Integer> intCaller, GDX.Runnable<String> stringCaller) { }
    public String getLocale() { return "en"; }
    public void logEvent(String name) { events.add(name); }
    public boolean isNetworkConnected() { return false; }
    public void rateApp() { }
}
