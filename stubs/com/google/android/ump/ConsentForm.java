package com.google.android.ump;

/**
 * Stand-in for the User Messaging Platform (consent) SDK, which this machine cannot reach.
 */
public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}
