package com.fenreria.sdk.core.videoad;

/**
 * Opens the screen that plays a video ad; reset lets go of the ad it was showing.
 */
public class VideoAdLauncher {
    public Object ad;

    public void reset() {
        // After reset, ad stays null until another ad is assigned.
        ad = null;
    }
}
