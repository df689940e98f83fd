/*
 * Checks the Play store for a newer version and starts the full-screen immediate update when one
 * is available and allowed. The store answers asynchronously, and the update flow's result comes
 * back to the activity's onActivityResult under REQUEST_CODE.
 */
package com.game;

import android.app.Activity;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

/**
 * Asks the store for a newer version of the app and, when there is one, starts its update.
 */
public class InAppUpdateManager {
    public static final int REQUEST_CODE = 1001;
    public final Activity activity;
    public final AppUpdateManager appUpdateManager;

    public InAppUpdateManager(Activity activity) {
        this.activity = activity;
        appUpdateManager = AppUpdateManagerFactory.create(activity);
    }

    public void checkForUpdate() {
        // Only a success listener is attached, bound to the activity, so a failed query starts
        // nothing.
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(activity, info -> {
            if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    && info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                appUpdateManager.startUpdateFlowForResult(info, AppUpdateType.IMMEDIATE, activity, REQUEST_CODE);
            }
        });
    }
}
