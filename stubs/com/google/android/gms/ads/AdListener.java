package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK, which this machine cannot reach.
 */
public abstract class AdListener {
    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
