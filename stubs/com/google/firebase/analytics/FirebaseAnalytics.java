package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for Firebase Analytics, which this machine cannot reach: an event is written to the
 * device log under the tag "FirebaseAnalytics" instead of being sent.
 */
public final class FirebaseAnalytics {
    private static final FirebaseAnalytics instance = new FirebaseAnalytics();

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Log.i("FirebaseAnalytics", name + " " + params);
    }
}
