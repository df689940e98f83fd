package com.google.android.play.core.appupdate;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Play in-app updates, which this machine cannot reach: the store knows of no newer
 * version, so no update flow starts.
 */
public class AppUpdateManager {
    public Task<AppUpdateInfo> getAppUpdateInfo() {
        return Tasks.forResult(new AppUpdateInfo());
    }

    public boolean startUpdateFlowForResult(AppUpdateInfo info, int updateType, Activity activity, int requestCode) {
        return false;
    }
}
