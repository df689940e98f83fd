package com.google.android.play.core.install.model;

/**
 * Stand-in for Play in-app updates, which this machine cannot reach.
 */
public final class UpdateAvailability {
    public static final int UPDATE_NOT_AVAILABLE = 1;
    public static final int UPDATE_AVAILABLE = 2;

    private UpdateAvailability() {
    }
}
