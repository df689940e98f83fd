/*
 * Supplies a cached user-agent string: resolveUserAgent returns the in-memory value, falling back
 * to a copy saved in the app's files directory, and on its first call in a process starts a thread
 * that reads the WebView default and saves it to memory and file. So a first call on a fresh
 * install can return null, and later calls see the refreshed value.
 */
package fenreria.ads;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;

import java.io.File;
import java.io.IOException;

public class UserAgent {
    public static String userAgent;
    public static boolean userAgentLoaded;

    public static String getUserAgent() {
        return userAgent;
    }

    public static String getDefaultUserAgent(Context context) {
        return readWebViewUserAgent(context);
    }

    public static String setUserAgent(String value) {
        userAgent = value;
        return value;
    }

    public static boolean saveUserAgent(Context context, String value) {
        return writeUserAgentFile(context, value);
    }

    public synchronized static String resolveUserAgent(Context context) {
        System.currentTimeMillis();
        if (TextUtils.isEmpty(userAgent)) {
            userAgent = readUserAgentFile(context);
        }
        // The flag makes the background refresh run once per process, however often this is
        // called.
        if (!userAgentLoaded) {
            userAgentLoaded = true;
            // Refresh the cached value from WebView in the background
            new Thread() {
                @Override
                public void run() {
                    UserAgent.setUserAgent(UserAgent.getDefaultUserAgent(context));
                    UserAgent.saveUserAgent(context, UserAgent.getUserAgent());
                    UserAgent.getUserAgent();
                }
            }.start();
        }
        System.currentTimeMillis();
        return userAgent;
    }

    public static boolean writeUserAgentFile(Context context, String value) {
        File file = new File(context.getFilesDir(), "fenreria.useragent");
        if (!file.exists()) {
            try {
                // createNewFile returning false ends the write with false; an IOException here is
                // only printed and the write is still attempted.
                if (!file.createNewFile()) {
                    return false;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            FileUtils.writeString(file, value, "utf-8");
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String readUserAgentFile(Context context) {
        File file = new File(context.getFilesDir(), "fenreria.useragent");
        if (file.exists()) {
            try {
                return FileUtils.readString(file, "utf-8");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static String readWebViewUserAgent(Context context) {
        // WebSettings.getDefaultUserAgent exists from API 17; older devices, or a failure here,
        // fall back to the http.agent system property.
        if (Build.VERSION.SDK_INT >= 17) {
            try {
                return WebSettings.getDefaultUserAgent(context);
            } catch (Exception e) {
            }
        }
        return System.getProperty("http.agent");
    }
}
