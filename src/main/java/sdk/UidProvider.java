package sdk;

import android.content.Context;

import fenreria.ads.SdkPreferences;

import java.util.UUID;

/**
 * The install's id with the ad server, made once and kept in the SDK's preferences.
 */
public class UidProvider {
    /**
     * Synchronized so that two first calls cannot each create and store a different id.
     */
    public static synchronized String getUid(Context context) {
        String uid = SdkPreferences.getString2(context, "uid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString();
            SdkPreferences.putString2(context, "uid", uid);
        }
        return uid;
    }
}
