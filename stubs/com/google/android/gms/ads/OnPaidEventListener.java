package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK, which this machine cannot reach: no ad is paid
 * for here, so the listener is never called.
 */
public interface OnPaidEventListener {
    void onPaidEvent(AdValue value);
}
