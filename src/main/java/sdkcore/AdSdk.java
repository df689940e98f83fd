package sdkcore;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad SDK's entry: it keeps the application context and the app's config, and tells the waiting
 * listeners on the main thread once it is initialized.
 */
public class AdSdk {
    public static final AdSdk instance = new AdSdk();

    public Context context;
    public AdConfig config;
    public boolean initialized;
    public final List<InitListener> initListeners = new ArrayList<>();

    public static AdSdk getInstance() {
        return instance;
    }

    /**
     * The listener is queued before initialize runs, so it is told in the same post as any
     * listeners already waiting.
     */
    public static void initialize(Application application, AdConfig config, InitListener listener) {
        instance.context = application.getApplicationContext();
        instance.config = config;
        instance.addInitListener(listener);
        instance.initialize();
    }

    public static boolean isInitialized() {
        return instance.initialized;
    }

    /**
     * Does nothing before initialize(Application, ...) has given the SDK its context and config.
     */
    public void initialize() {
        // Until both are set, listeners stay queued; a later call of the static initialize sends
        // them.
        if (context == null || config == null) {
            return;
        }
        // Listeners are told later, on the main thread, never during this call.
        new Handler(Looper.getMainLooper()).post(() -> {
            initialized = true;
            // The queue is copied and emptied before the calls, so listeners that add or remove
            // listeners do not disturb the loop, and each is told once.
            List<InitListener> listeners = new ArrayList<>(initListeners);
            initListeners.clear();
            for (InitListener l : listeners) {
                l.onInitialized();
            }
        });
    }

    public void addInitListener(InitListener listener) {
        // Once initialized, a new listener is posted at once and is never queued.
        if (listener != null && initialized) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onInitialized());
            return;
        }
        // A listener added twice is queued only once.
        if (listener != null && !initListeners.contains(listener)) {
            initListeners.add(listener);
        }
    }

    public void removeInitListener(InitListener listener) {
        initListeners.remove(listener);
    }

    public Context getContext() {
        return context;
    }
}
