/*
 * Reads the system release and the app's version name once, when the shared instance is first
 * built; getInstance creates it lazily under the class lock, so the first caller builds it.
 */
package core;

import android.content.Context;
import android.os.Build;

import sdkcore.AdSdk;

/**
 * The system and app versions the SDK's log records carry.
 */
public class DeviceInfo {
    public static DeviceInfo instance;

    public String osVersion;
    public String appVersion;

    public static synchronized DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo();
        }
        return instance;
    }

    public DeviceInfo() {
        osVersion = Build.VERSION.RELEASE;
        Context context = AdSdk.getInstance().getContext();
        // With no SDK context yet, or when the package lookup throws, appVersion stays null.
        if (context != null) {
            try {
                appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (Exception e) {
            }
        }
    }
}
