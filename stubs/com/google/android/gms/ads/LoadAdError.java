package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK, which this machine cannot reach.
 */
public class LoadAdError extends AdError {
    public LoadAdError(String message) {
        super(message);
    }
}
