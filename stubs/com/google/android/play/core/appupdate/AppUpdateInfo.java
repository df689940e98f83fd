package com.google.android.play.core.appupdate;

import com.google.android.play.core.install.model.UpdateAvailability;

/**
 * Stand-in for Play in-app updates, which this machine cannot reach: no update is available.
 */
public class AppUpdateInfo {
    public int updateAvailability() {
        return UpdateAvailability.UPDATE_NOT_AVAILABLE;
    }

    /**
     * This refuses every update type.
     */
    public boolean isUpdateTypeAllowed(int updateType) {
        return false;
    }
}
