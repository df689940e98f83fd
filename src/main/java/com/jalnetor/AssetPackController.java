package com.jalnetor;

import packdelivery.PackDelivery;

/**
 * Tracks the asset pack that holds the games not installed with the app.
 */
public class AssetPackController {
    public static final String PACK_FOLDER = "games";

    public enum State { NOT_REQUESTED, PENDING, DOWNLOADING, READY, FAILED }

    public State getState() {
        if (!PackDelivery.isRequested(PACK_FOLDER)) return State.NOT_REQUESTED;
        // A delivered pack reports READY whatever its progress says.
        if (PackDelivery.isDelivered(PACK_FOLDER)) return State.READY;
        // A pack that is requested but shows no progress yet counts as PENDING.
        return getProgress() == 0 ? State.PENDING : State.DOWNLOADING;
    }

    /**
     * Download percentage, 0 to 100.
     */
    public int getProgress() {
        return PackDelivery.progress(PACK_FOLDER);
    }

    public void requestDownload() {
        PackDelivery.request(PACK_FOLDER);
    }
}
