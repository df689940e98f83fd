package com.google.android.play.core.install.model;

/**
 * Stand-in for Play in-app updates, which this machine cannot reach.
 */
public final class AppUpdateType {
    public static final int IMMEDIATE = 1;

    private AppUpdateType() {
    }
}
