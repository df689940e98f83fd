package com.google.android.gms.ads.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

/**
 * Stand-in for the Google Mobile Ads SDK, which this machine cannot reach: a request loads a
 * plain interstitial and hands it to the callback on the main thread.
 */
public class InterstitialAd extends FullScreenAd {
    InterstitialAd(String adUnitId) {
        super(adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        // This always loads, unlike the SDK, which can fail.
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(new InterstitialAd(adUnitId)));
    }
}
