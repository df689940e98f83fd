package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the User Messaging Platform (consent) SDK, which this machine cannot reach: the consent
 * information updates on the main thread, after which ads may be requested.
 */
public class ConsentInformation {
    private boolean updated;

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener success, OnConsentInfoUpdateFailureListener failure) {
        // This always succeeds, so the failure listener is never called.
        new Handler(Looper.getMainLooper()).post(() -> {
            updated = true;
            success.onConsentInfoUpdateSuccess();
        });
    }

    public boolean canRequestAds() {
        return updated;
    }
}
