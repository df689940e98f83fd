/*
 * Runs one-time setup of the context, session, device, display, environment, screen-state and
 * lifecycle components from a given context, guarded by the initialized flag.
 */
package initializer;

import android.content.Context;

import internal.ContextHolder;
import internal.LifecycleTracker;
import internal.ScreenStateTracker;
import internal.SessionRegistry;

import utils.Checks;
import utils.DeviceUtils;
import utils.DisplayUtils;
import utils.EnvironmentUtils;

/**
 * Class holds the stored state of sdk. If state is initialized, sdk won't be reinitialized.
 */
public class InitState {

    public boolean initialized;

    public void initialize(final Context context) {
        checkContext(context);
        if (!isInitialized()) {
            // The flag is set before the setup calls, so a repeat call, or one made from inside
            // them, skips setup; if one of them throws, the flag stays true and setup isn't
            // retried.
            setInitialized(true);
            ContextHolder.getInstance().init(context);
            SessionRegistry.getInstance().init(context);
            DeviceUtils.init(context);
            DisplayUtils.init(context);
            EnvironmentUtils.init(context);
            ScreenStateTracker.getInstance().init(context);
            LifecycleTracker.getInstance().init(context);
        }
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public final void checkContext(final Context context) {
        Checks.checkNotNull(context, "Application Context cannot be null");
    }

    public boolean isInitialized() {
        return initialized;
    }
}
