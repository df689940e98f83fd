package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK, which this machine cannot reach: every ad comes
 * from AdMob itself.
 */
public class AdapterResponseInfo {
    /**
     * The name is fixed, while the SDK reports the serving source.
     */
    public String getAdSourceName() {
        return "AdMob Network";
    }
}
