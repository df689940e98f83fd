package config;

/**
 * The remote config's settings: how long fetched values are kept before the next fetch.
 */
public class RemoteConfigSettings {
    public final long fetchIntervalSeconds;

    /**
     * Package-private: settings outside config come from the builder.
     */
    RemoteConfigSettings(long fetchIntervalSeconds) {
        this.fetchIntervalSeconds = fetchIntervalSeconds;
    }

    public static class RemoteConfigSettingsBuilder {
        /**
         * 0 until it is set.
         */
        private long fetchIntervalSeconds;

        public RemoteConfigSettingsBuilder setFetchIntervalSeconds(long seconds) {
            fetchIntervalSeconds = seconds;
            return this;
        }

        public RemoteConfigSettings build() {
            return new RemoteConfigSettings(fetchIntervalSeconds);
        }
    }
}
