package com.jalnetor;

import packdelivery.PackDelivery;

/**
 * Tracks the asset pack that holds the games not installed with the app.
 */
public class AssetPackController {
    public static final String PACK_FOLDER = "games";

    public enum State { NOT_REQUESTED, PENDING, DOWNLOADING, READY, FAILED }

    private State state = State.NOT_REQUESTED;

    public State getState() {
        if (state != State.READY && PackDelivery.isDelivered(PACK_FOLDER)) state = State.READY;
        return state;
    }

    /**
     * Download percentage, 0 to 100.
     */
    public int getProgress() {
        return getState() == State.READY ? 100 : 0;
    }

    public void requestDownload() {
        if (getState() == State.NOT_REQUESTED || state == State.FAILED) state = State.PENDING;
    }
}
