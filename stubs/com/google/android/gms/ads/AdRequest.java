package com.google.android.gms.ads;

import android.os.Bundle;

/**
 * Stand-in for the Google Mobile Ads SDK, which this machine cannot reach: a request
 * carries its network extras and nothing else.
 */
public class AdRequest {
    public final Bundle networkExtras;

    AdRequest(Bundle networkExtras) {
        this.networkExtras = networkExtras;
    }

    public static class Builder {
        private final Bundle networkExtras = new Bundle();

        /**
         * This ignores the adapter class, while the SDK keeps extras per adapter.
         */
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            networkExtras.putAll(extras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(networkExtras);
        }
    }
}
