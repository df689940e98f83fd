package com.google.android.gms.ads.appopen;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.LoadAdError;

/**
 * Stand-in for the Google Mobile Ads SDK, which this machine cannot reach: a request loads a
 * plain app-open ad and hands it to the callback on the main thread.
 */
public class AppOpenAd extends FullScreenAd {
    AppOpenAd(String adUnitId) {
        super(adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest request, int orientation, AppOpenAdLoadCallback callback) {
        // This always loads, while the SDK may call onAdFailedToLoad instead.
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(new AppOpenAd(adUnitId)));
    }

    public abstract static class AppOpenAdLoadCallback {
        public void onAdLoaded(AppOpenAd ad) {
        }

        public void onAdFailedToLoad(LoadAdError error) {
        }
    }
}
