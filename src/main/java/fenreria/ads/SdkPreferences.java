/*
 * Reads and writes ints and strings in one SharedPreferences file, which every helper opens again
 * through getPrefs. Writes use apply, so the in-memory value updates at once while saving to disk
 * happens asynchronously.
 */
package fenreria.ads;

import android.content.Context;
import android.content.SharedPreferences;

public class SdkPreferences {

    public static int getInt2(Context context, String key, int defaultValue) {
        return getPrefs(context).getInt(key, defaultValue);
    }

    public static String getString2(Context context, String key, String defaultValue) {
        return getPrefs(context).getString(key, defaultValue);
    }

    public static void putInt2(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).apply();
    }

    public static void putString2(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }

    public static SharedPreferences getPrefs(Context context) {
        // Mode 0 is Context.MODE_PRIVATE.
        return context.getSharedPreferences("com.fenreria.sdk_preferences", 0);
    }

}
