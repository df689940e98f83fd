package com.fenreria.sdk.interactive;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The ad SDK's banner view. g(width, height, highDpi, placementId) sizes it for the placement's
 * ad.
 */
public class InteractiveAdView extends FrameLayout {
    public String placementId;
    public boolean highDpi;

    public InteractiveAdView(Context context) {
        super(context);
    }

    public void g(int width, int height, boolean highDpi, String placementId) {
        this.placementId = placementId;
        this.highDpi = highDpi;
        // Only the minimum size is set, so the parent layout may still make the view larger.
        setMinimumWidth(width);
        setMinimumHeight(height);
    }
}
