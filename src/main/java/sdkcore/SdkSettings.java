package sdkcore;

/**
 * Settings the server can give the SDK: the API host for the feedback list and a filter of the ad
 * units that may load. Both are unset until a configuration sets them.
 */
public class SdkSettings {
    public static final SdkSettings instance = new SdkSettings();

    public String apiHost;
    /**
     * Null until a configuration sets it, so readers must allow for null.
     */
    public UnitFilter unitFilter;

    public interface UnitFilter {
        boolean accepts(String unitId);
    }

    public static SdkSettings getInstance() {
        return instance;
    }
}
