/*
 * Holds an app id and key that are fixed once constructed; the nested builder collects them
 * through chained setters and builds an AdConfig.
 */
package sdkcore;

/**
 * The app's id and key with the ad SDK.
 */
public class AdConfig {
    public final String appId;
    public final String appKey;

    public AdConfig(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public static class AdConfigBuilder {
        public String appId;
        public String appKey;

        public AdConfigBuilder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public AdConfigBuilder appKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        /**
         * Fields never set are passed on as null, since build makes no checks.
         */
        public AdConfig build() {
            return new AdConfig(appId, appKey);
        }
    }
}
