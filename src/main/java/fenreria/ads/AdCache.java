/*
 * Records the ad links handed to preload in insertion order without duplicates, and tells the
 * callback about each one at once; getInstance keeps one shared cache built from an application
 * context.
 */
package fenreria.ads;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The ad links whose pages are kept for showing offline, one cache per app.
 */
public class AdCache {
    public static AdCache instance;

    public final Context context;
    public final Set<String> pages = new LinkedHashSet<>();

    public interface PreloadCallback {
        void onPreloaded(String url);
    }

    public AdCache(Context context) {
        this.context = context;
    }

    public static synchronized AdCache getInstance(Context context) {
        if (instance == null) {
            // Later calls ignore their context argument; the first caller's application context is
            // kept.
            instance = new AdCache(context.getApplicationContext());
        }
        return instance;
    }

    public void preload(String url, PreloadCallback callback) {
        pages.add(url);
        if (callback != null) {
            callback.onPreloaded(url);
        }
    }
}
